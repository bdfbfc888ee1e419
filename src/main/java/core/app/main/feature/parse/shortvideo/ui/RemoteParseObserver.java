package core.app.main.feature.parse.shortvideo.ui;

import com.cyrovia.md5.app.parse.shortvideo.frag.SingleParseFragment;

/** The answer of the third parse interface, read as LocalParseObserver reads it. */
public class RemoteParseObserver extends LocalParseObserver {

    public RemoteParseObserver(SingleParseFragment fragment, SingleParseFragment host) {
        super(fragment, host);
    }
}
