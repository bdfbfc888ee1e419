package app.ads;

/**
 * Posted when a reward video has been watched to its reward.
 */
public class RewardEvent {
}
