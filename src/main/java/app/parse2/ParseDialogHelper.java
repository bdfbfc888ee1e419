/*
 * Routes a video link to a parse dialog. Links with at most eight non-space characters between the
 * scheme and an "m." go first through Conv2PcUrlFrag, whose listener hands its result to
 * ParseVideoFragment; all other links open ParseVideoFragment directly.
 */
package app.parse2;

import androidx.fragment.app.FragmentManager;

import com.cyrovia.md5.fragment.Conv2PcUrlFrag;
import com.cyrovia.md5.fragment.ParseVideoFragment;

public class ParseDialogHelper {

    public void showParseChoice(String url,FragmentManager fm){
        if(url.matches("https?://\\S{0,8}m\\.\\S+")){
            Conv2PcUrlFrag c=Conv2PcUrlFrag.newInstance(url);
            c.setListener(url1 -> parseAfterPcCheck(fm, url1));
            c.show(fm,"pcUrl");
        }
        else {
            showParseVideo(url, fm);
        }
    }

    private void parseAfterPcCheck(FragmentManager fm, String url1) {
        showParseVideo(url1,fm);
    }

    public final void showParseVideo(String u, FragmentManager fm){
        ParseVideoFragment.newInstance(u,false).show(fm,"parse_video");
    }
}
