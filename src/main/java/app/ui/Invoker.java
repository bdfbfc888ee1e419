package app.ui;

public class Invoker {
}
