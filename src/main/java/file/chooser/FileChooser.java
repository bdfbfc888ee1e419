package file.chooser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Folder picking through FileChooserActivity: the options' items are the roots it starts from, and
 * the folder shown when the user picks an entry is the result.
 */
public class FileChooser {

    public static class Result extends PathHolder {
    }

    public static Intent createIntent(Context context, ChooserOptions options) {
        ChooserConfig config = new ChooserConfig();
        config.mode = ChooserConfig.Mode.Open;
        config.title = options.header;
        if (options.items != null && !options.items.isEmpty()) {
            config.initialPath = TextUtils.join(",", options.items);
        }
        return FileChooserActivity.createIntent(context, config);
    }

    /**
     * Null when nothing came back.
     */
    public static Result obtainResult(Intent intent) {
        ChooseResult chooseResult = FileChooserActivity.obtainResult(intent);
        if (chooseResult == null) {
            return null;
        }
        Result result = new Result();
        result.path = chooseResult.sourceDir;
        return result;
    }
}
