package core.app.main.ui.parse;

import androidx.fragment.app.FragmentManager;

import com.cyrovia.md5.fragment.ParseLinkFragment;

import java.util.ArrayList;
import java.util.List;

import core.app.main.ui.parse.model.ParseResult;

/**
 * Parsing a video page, and tidying the titles of deep-parse results.
 */
public class ParseHelper {

    /** Opens the page in the link sniffer; it posts the links it finds with the page title (ListResult). */
    public void parse(String url, FragmentManager fragmentManager) {
        ParseLinkFragment.newInstance(url, false).show(fragmentManager, "parse");
    }

    /** The text every title starts with and the text every title ends with, where there is such text. */
    public List<String> findCommonParts(List<ParseResult> results) {
        String prefix = null;
        String suffix = null;
        int shortest = Integer.MAX_VALUE;
        for (ParseResult result : results) {
            String title = result.getTitle() == null ? "" : result.getTitle();
            shortest = Math.min(shortest, title.length());
            if (prefix == null) {
                prefix = title;
                suffix = title;
                continue;
            }
            int i = 0;
            while (i < prefix.length() && i < title.length() && prefix.charAt(i) == title.charAt(i)) i++;
            prefix = prefix.substring(0, i);
            int j = 0;
            while (j < suffix.length() && j < title.length()
                    && suffix.charAt(suffix.length() - 1 - j) == title.charAt(title.length() - 1 - j)) j++;
            suffix = suffix.substring(suffix.length() - j);
        }
        List<String> parts = new ArrayList<>();
        // a part as long as a whole title would leave that title empty
        if (prefix != null && prefix.length() < shortest) parts.add(prefix);
        if (suffix != null && suffix.length() < shortest && !suffix.equals(prefix)) parts.add(suffix);
        return parts;
    }
}
