package core.app.main.ui.parse;

import android.text.TextUtils;

import androidx.appcompat.widget.SearchView;

import com.cyrovia.md5.app.parse.ParseRsActivity;

/** The result screen's search box: a submitted text filters the titles, clearing it shows all again. */
public class ParseQueryListener implements SearchView.OnQueryTextListener {
    private final ParseRsActivity activity;

    public ParseQueryListener(ParseRsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ParseRsActivity.runQuery(activity, query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            ParseRsActivity.reload(activity);
        }
        return false;
    }
}
