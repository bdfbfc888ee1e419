package core.app.main.ui.parse;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.cyrovia.md5.app.parse.ParseRsActivity;

import shared.app.core.Decryptor;

/** The site picker of the result screen: a newly picked site is remembered and its results shown. */
public class HostSelectedListener implements AdapterView.OnItemSelectedListener {
    private final ParseRsActivity activity;

    public HostSelectedListener(ParseRsActivity activity, ArrayAdapter<String> adapter) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String host = activity.hostList.get(position);
        if (host.equals(activity.host)) {
            return;
        }
        // the key setupSpinner reads the selection back from
        activity.getPreferences(Context.MODE_PRIVATE).edit()
                .putInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), position).apply();
        ParseRsActivity.setHost(activity, host);
        ParseRsActivity.setPage(activity, 1);
        ParseRsActivity.reload(activity);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
