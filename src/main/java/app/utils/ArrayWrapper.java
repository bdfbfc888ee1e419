/*
 * Presents any Java array, primitive arrays included, as a read-only List by reading elements and
 * length reflectively through java.lang.reflect.Array.
 */
package app.utils;

import java.lang.reflect.Array;
import java.util.AbstractList;

public class ArrayWrapper extends AbstractList {

	public final Object value;

	public ArrayWrapper(Object value){
		this.value = value;
	}

	public static ArrayWrapper wrap(Object object){
		// Null maps to null rather than to an empty list, and a non-array argument fails with
		// IllegalArgumentException.
		if (object == null) {
			return null;
		} else {
			Preconditions.checkArgument(object.getClass().isArray(), "The object to wrap should be an array");
			return new ArrayWrapper(object);
		}
	}

	public final void checkIndex(int index) {
		int size = size();

		// For a 3-element array the message reads between 0 and 2.
		if (index < 0 || index >= size()) {
			String err = String.format("Index should be between 0 and %d (inclusive,) but was %d", size - 1, index);

			throw new IndexOutOfBoundsException(err);
		}
	}

	@Override
	public Object get(int index) {
		checkIndex(index);

		return Array.get(value, index);
	}

	@Override
	public int size() {
		return Array.getLength(value);
	}

}
