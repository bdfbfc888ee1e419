/*
 * Static argument and null checks that throw IllegalArgumentException or NullPointerException,
 * plus a null-tolerant equality test.
 */
package app.utils;

public abstract class Preconditions {

	public static void checkArgument(boolean b, String err, Object... formatArgs) {
		if (!b) {
			// The message is only formatted when the check fails.
			throw new IllegalArgumentException(String.format(err, formatArgs));
		}
	}

	public static Object requireNonNull(Object o) {
		if (o == null) {
			throw new NullPointerException();
		}
		return o;
	}

	public static <T> T requireNonNull(T o, String message) {
		if (o == null) {
			throw new NullPointerException(message);
		}
		return o;
	}

	public static <T> T checkNotNull(T o) {
		if (o == null) {
			throw new NullPointerException();
		}
		return o;
	}

	public static boolean equal(Object a, Object b) {
		// Two nulls compare equal, while a null and a non-null never do.
		return a == b || (a != null && a.equals(b));
	}
}
