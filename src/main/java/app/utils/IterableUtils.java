/*
 * Null-or-empty test for any Iterable.
 */
package app.utils;

import java.util.Collection;

/**
 * 类似于apache-collections4的 IterableUtils类
 */
@SuppressWarnings("rawtypes")
public abstract class IterableUtils {

	/**
	 * 判断Iterable为null或为空，则返回true
	 */
	public static boolean isEmpty2(Iterable iterable) {
		if (iterable == null) {
			return true;
		} else if(iterable instanceof Collection && ((Collection) iterable).isEmpty()){
			return true;
		}else{
			return !iterable.iterator().hasNext();
		}

	}
}
