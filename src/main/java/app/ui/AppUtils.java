package app.ui;

public class AppUtils {
}
