package core.app.main.feature.parse.shortvideo.ui;

import com.cyrovia.md5.app.parse.shortvideo.frag.SingleParseFragment;

/** The answer of the second parse interface, read as LocalParseObserver reads it. */
public class ServerParseObserver extends LocalParseObserver {

    public ServerParseObserver(SingleParseFragment fragment, SingleParseFragment host) {
        super(fragment, host);
    }
}
