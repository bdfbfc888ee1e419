package upnp;

/**
 * Asks the DLNA device list to search for devices again.
 */
public class RefreshEvent {
}
