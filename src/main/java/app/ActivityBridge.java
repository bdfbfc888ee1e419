package app;

public class ActivityBridge {
}
