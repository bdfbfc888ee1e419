package core.app.main.ui.parse;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyrovia.md5.app.buyvip.BuyVipActivity;
import com.cyrovia.md5.app.parse.IqiyiActivity;

/** The members-only notice of the parse screen: confirming it opens the membership screen. */
public class DialogConfirmListener implements DialogInterface.OnClickListener {
    private final IqiyiActivity activity;

    public DialogConfirmListener(IqiyiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, BuyVipActivity.class));
    }
}
