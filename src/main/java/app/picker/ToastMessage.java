/*
 * Carries a message with a type that chooses how show2 presents it.
 */
package app.picker;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import l.HT;

public class ToastMessage {

    public int type = 0;
    public String title;
    public String message;

    public ToastMessage(String message) {
        this.message = message;
    }

    public static void show2(Context context, ToastMessage msg) {
        if (msg == null) return;

        // Type 1 passes title and message to HT.newInstance and shows the result through the
        // activity's fragment manager, so context must be a FragmentActivity. Type 0 and unknown
        // types show a short toast of the message only.
        switch (msg.type) {
            case 1:
                HT.newInstance(msg.title, msg.message)
                        .show(((FragmentActivity) context).getSupportFragmentManager(),
                                HT.class.getName());
                break;
            case 2:
                // Type 2 shows nothing.
                break;
            default:
                Toast.makeText(context, msg.message, Toast.LENGTH_SHORT).show();
        }
    }
}
