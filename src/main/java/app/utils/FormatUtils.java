/*
 * Percent-tolerant String.format wrapper and a null-or-empty string check.
 */
package app.utils;

public abstract class FormatUtils {
    /**
     * 安全地格式化字符串
     *
     * @param msg    含%的消息
     * @param objArr %的参数列表
     * @return 格式化后的文本
     */
    public static String formatSafe(String msg, Object... objArr) {
        if (ArrayUtils.isNullOrEmpty(objArr)) {
            // With no arguments, each % not followed by n is doubled, so "50% done" becomes "50%%
            // done" and formats back to "50% done".
            msg = msg.replaceAll("%(?!n)", "%%");
            return String.format(msg);
        } else {
            return String.format(msg, objArr);
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

}
