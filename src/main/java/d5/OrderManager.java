package d5;

import android.text.TextUtils;

import org.json.JSONObject;

import app.common.PrefsHelper;
import app.common.ToastUtils;

/**
 * Keeps the orders the user submitted on the purchase screen (newest first) in the app's preferences.
 * It only records what was sent; it grants nothing.
 */
public class OrderManager {

    private static final String KEY_ORDERS = "submitted_orders";

    /** Records an order number the server acknowledged. */
    public void showOrder(String content, JSONObject data) {
        String list = PrefsHelper.getString(KEY_ORDERS, "");
        PrefsHelper.put(KEY_ORDERS, TextUtils.isEmpty(list) ? content : content + "\n" + list);
    }

    /** Shows the recorded orders. */
    public void openOrderList() {
        String list = PrefsHelper.getString(KEY_ORDERS, "");
        ToastUtils.showLong(list);
    }

    /** The most recently recorded order number, or "" when none. */
    public String getLastOrder() {
        String list = PrefsHelper.getString(KEY_ORDERS, "");
        if (TextUtils.isEmpty(list)) {
            return "";
        }
        return list.split("\n", 2)[0];
    }
}
