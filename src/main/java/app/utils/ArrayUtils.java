/*
 * Null and emptiness checks for object arrays; isEmpty dereferences its argument, so only
 * isNullOrEmpty accepts null.
 */
package app.utils;

/**
 * 类似于commons-lang3的ArrayUtils类
 */
@SuppressWarnings("rawtypes")
public abstract class ArrayUtils {

	/**
	 * 判断数组不为null但长度为0，则返回true
	 */
	public static boolean isEmpty(Object[] arr){
		return arr.length == 0;
	}

	/**
	 * 判断数组为null或为空，则返回true
	 */
	public static boolean isNullOrEmpty(Object[] args) {
		return args == null || isEmpty(args);
	}
}
