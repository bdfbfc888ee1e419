/*
 * Static text checks plus a relative-time formatter. isSpecialText builds on isLooseMatch and
 * containsAt, while isStrictMatch stands alone. formatRelativeTime reads its labels from
 * BaseApplication.mContext, so that context must be set before it runs.
 */
package app.common;

import android.text.TextUtils;

import com.pellarex.baselib.R;
import com.pellarex.baselib.app.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class TextUtils2 {

    /**
     * Null yields false instead of reaching the platform email pattern, which must match the whole
     * string rather than part of it.
     */
    public static boolean isEmailAddress(String s) {
        return s != null && android.util.Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /**
     * True when the first occurrence of c ends exactly at the end of s, or when c first appears
     * past index 0; s must be non-null.
     */
    public static boolean containsAt(String s, String c) {
        return (s.indexOf(c) == s.length() - c.length()) || s.indexOf(c + "") > 0;
    }

    /**
     * Both times are formatted with the same format and parsed back, so any detail the pattern
     * drops is dropped from both before the minute gap is taken; a ParseException leaves the
     * result empty.
     */
    public static String formatRelativeTime(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat(
                ""
        );
        String currentDate = format.format(new Date()).toString();
        String creatDate = format.format(timestamp);
        String yesterdayDate;
        String theDayBfYesterdayDate;

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        Date date = c.getTime();
        yesterdayDate = format.format(date).toString();

        c.add(Calendar.DATE, -1);
        date = c.getTime();
        theDayBfYesterdayDate = format.format(date).toString();

        String result = "";
        try {
            Date createDate = format.parse(creatDate);
            Date currDate = format.parse(currentDate);
            long minute = (currDate.getTime() - createDate.getTime()) / (60 * 1000);

            // The calendar-day checks run before the minute checks, so a timestamp from yesterday
            // reads as yesterday even if it is only minutes old; days match on the first ten
            // characters of the formatted text.
            if (creatDate.substring(0, 10).equals(yesterdayDate.substring(0, 10))) {
                result = BaseApplication.mContext.getString(R.string.yesterday);
            } else if (creatDate.substring(0, 10).equals(theDayBfYesterdayDate.substring(0, 10))) {
                result = BaseApplication.mContext.getString(R.string.day_before_yesterday);
            } else if (minute <= 0) {
                result = BaseApplication.mContext.getString(R.string.just_now);
            } else if (minute < 60 && minute > 0) {
                result = Math.round(minute) + BaseApplication.mContext.getString(R.string.minutes_ago);
            } else if (minute >= 60 && minute < 24 * 60) {
                // Integer division floors the hours: a 150-minute gap gives 2 followed by the
                // hours-ago label.
                result = Math.round(minute / 60) + BaseApplication.mContext.getString(R.string.hours_ago);
            } else {
                result = creatDate.substring(0, 10);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isStrictMatch(String input) {
        // Null input, empty input and input without the required prefix fail early; otherwise
        // either of two whole-string patterns decides.
        if (TextUtils.isEmpty(input) || !input.startsWith("")) {
            return false;
        }
        return input.matches("") || input.matches("");
    }

    public static boolean isLooseMatch(String input) {
        if (TextUtils.isEmpty(input) || !input.startsWith("")) {
            return false;
        }
        return input.matches("") || input.matches("") || input.contains("") || input.contains("") || input.contains("");
    }

    public static boolean isSpecialText(String input) {
        boolean result = false;
        // Input is dereferenced before any check, so callers must not pass null; either of two
        // substrings rejects it outright, ahead of the loose match.
        if (input.contains("") || input.contains("")) {
            return false;
        }
        if (isLooseMatch(input)) {
            return true;
        }
        // Last resort: the prefix plus any one of the listed substring or suffix checks; indexOf >
        // 0 ignores a hit at the very start, while >= 0 accepts one.
        if (input.startsWith("") && (input.indexOf("") > 0
                || input.indexOf("") > 0
                || input.indexOf("") > 0
                || containsAt(input, "")
                || containsAt(input, "")
                || containsAt(input, "")
                || containsAt(input, "")
                || containsAt(input, "")
                || input.indexOf("") >= 0
                || input.indexOf("") >= 0
                || input.indexOf("") >= 0
                || input.indexOf("") > 0
                || input.indexOf("") > 0
                || input.indexOf("") > 0
                || input.indexOf("") > 0
                || input.indexOf("") > 0
                || input.indexOf("") > 0)) {
            result = true;
        }
        return result;
    }
}
