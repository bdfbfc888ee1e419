package lib.app.core.record.param;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cyrovia.md5.WebviewActivity;

/** The help link of the repost screen: the span covers the address, which opens in the web page screen. */
public class HelpLinkSpan extends ClickableSpan {
    public final Activity activity;

    public HelpLinkSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Spanned text = (Spanned) ((TextView) widget).getText();
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("url", text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString());
        activity.startActivity(intent);
    }
}
