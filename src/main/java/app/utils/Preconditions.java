package app.utils;

public abstract class Preconditions {

	public static void checkArgument(boolean b, String err, Object... formatArgs) {
		if (!b) {
			// err is a format string, so a literal % in it must be written as %%.
			throw new IllegalArgumentException(String.format(err, formatArgs));
		}
	}

	public static Object requireNonNull(Object o) {
		if (o == null) {
			throw new NullPointerException();
		}
		return o;
	}
}
