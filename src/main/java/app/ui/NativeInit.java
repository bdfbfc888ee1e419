package app.ui;

public class NativeInit {
}
