package app.ui;

public class NativeLoader {
}
