/*
 * Takes a live-room address that the user typed or pasted, cleans it, and opens a
 * ParseLiveFragment dialog for it. When a ParseLiveEvent arrives over EventBus, it opens the
 * result screen in ContentActivity with that event.
 */
package app.live;

import com.cyrovia.md5.R;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.ads.AdHelper;
import mvp.Presenter;
import app.ui.ContentActivity;
import app.util.UrlUtil;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.m3u8.event.ParseLiveEvent;
import com.cyrovia.md5.fragment.ParseLiveFragment;
import com.cyrovia.md5.util.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveParseFragment extends BaseFragment {

    public String argument;
    public EditText urlInput;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_parse;
    }

    @Override
    public void initView() {
        urlInput = rootView.findViewById(R.id.frag_film_name_tv);
        ViewGroup ad_fl = rootView.findViewById(R.id.ad_container);
        AdHelper adHelper = new AdHelper(getActivity());
        adHelper.showBanner(ad_fl);
    }

    @Override
    public void initListener() {
        rootView.findViewById(R.id.get_url).setOnClickListener(this::parseUrl);
        rootView.findViewById(R.id.search_kk).setOnClickListener(this::pasteUrl);
    }


    @Override
    public void initData() {

    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public boolean needEventBus() {
        // Must stay true for open to receive ParseLiveEvent.
        return true;
    }

    private void pasteUrl(View v) {
        Utils.pasteHttp(urlInput);
    }

    public final void parseUrl(View v) {
        String url = urlInput.getText().toString();
        // When the text contains a URL or a space, it is replaced by the URL extracted from it;
        // otherwise it is passed on as typed, even if empty.
        if (UrlUtil.containsUrl(url) || url.contains(" ")) {
            String url1 = UrlUtil.extractUrl(url);
            url = url1;
        }
        ParseLiveFragment pf = ParseLiveFragment.newInstance(url);
        pf.show(getChildFragmentManager(), "m3u8");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument = getArguments().getString("param1");
        }
    }

    /**
     * Runs on the main thread for each posted ParseLiveEvent; the event goes into the bundle under
     * entity, and the frag value liveRoomRs selects the result screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void open(ParseLiveEvent event) {
        Bundle bd = new Bundle();
        bd.putSerializable("entity", event);
        bd.putString("frag", "liveRoomRs");
        bd.putString("title", "解析结果");
        openActivityWithBundle(ContentActivity.class, bd);
        int count = 0;
        if (event.flvList != null) {
            count = event.flvList.size();
        }
    }
}
