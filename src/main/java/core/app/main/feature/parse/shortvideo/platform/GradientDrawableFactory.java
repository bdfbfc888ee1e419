package core.app.main.feature.parse.shortvideo.platform;

import androidx.fragment.app.DialogFragment;

/**
 * The platform parse page for a short-video link. The site markers that tell platforms apart
 * are hidden (showPlatformFragment matches links against the same hidden markers), so no link
 * is known to belong to a platform page here: the answer is none (null), and the caller opens
 * the general parser.
 */
public class GradientDrawableFactory {

    public static DialogFragment getInstance(String url) {
        return null;
    }
}
