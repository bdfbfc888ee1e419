package core.app.main.ui.parse;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyrovia.md5.app.parse.DeepParseActivity;
import com.cyrovia.md5.app.parse.IqiyiActivity;

/**
 * Keeps the parse screen's url in step with the site field as the user types.
 */
public class SiteTextWatcher implements TextWatcher {
    private IqiyiActivity iqiyiActivity;
    private DeepParseActivity deepParseActivity;

    public SiteTextWatcher(IqiyiActivity activity) {
        this.iqiyiActivity = activity;
    }

    public SiteTextWatcher(DeepParseActivity activity) {
        this.deepParseActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String url = s.toString().trim();
        if (iqiyiActivity != null) {
            IqiyiActivity.setUrl(iqiyiActivity, url);
        } else {
            deepParseActivity.url = url;
        }
    }
}
