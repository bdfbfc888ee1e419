package app;

public class ActivityCalls {
}
