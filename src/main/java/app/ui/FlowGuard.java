package app.ui;

public class FlowGuard {
}
