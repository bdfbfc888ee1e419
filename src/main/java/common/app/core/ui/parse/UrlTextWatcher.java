package common.app.core.ui.parse;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyrovia.md5.app.parse.XiguaActivity;

/**
 * Keeps the Xigua parse screen's url in step with its site field as the user types.
 */
public class UrlTextWatcher implements TextWatcher {
    private final XiguaActivity activity;

    public UrlTextWatcher(XiguaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        XiguaActivity.setUrl(activity, s.toString().trim());
    }
}
