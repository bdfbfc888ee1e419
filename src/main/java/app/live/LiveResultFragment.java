/*
 * Shows the parsed sources of one live room and lets the user pick a link and share it. The event
 * comes from the fragment arguments. initData labels the action button from the stored live_action
 * code and fills the episode radio group from the FLV list, while the type group switches between
 * the FLV and m3u8 lists. Each episode button carries its SimpleEntity as a tag, and the episode
 * listener copies that tag into selected, which shareLink sends out.
 */
package app.live;

import com.cyrovia.md5.R;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.ads.AdHelper;
import mvp.Presenter;
import app.common.PrefsHelper;
import app.common.ShareHelper;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.m3u8.event.ParseLiveEvent;
import com.cyrovia.md5.model.dao.entity.SimpleEntity;

import java.util.List;

public class LiveResultFragment extends BaseFragment {

    /**
     * Read in onCreate from the param1 argument; later methods dereference it, so it must be set
     * before the view is built.
     */
    public ParseLiveEvent event;

    public View copyView;
    public EditText urlEdit;
    public Button actionBtn;
    public RadioGroup typeGroup;
    public RadioGroup episodeGroup;
    /**
     * The link the share button sends; it stays null until a list is switched to or an episode is
     * checked, and then shareLink picks a fallback.
     */
    public SimpleEntity selected;



    public static LiveResultFragment newInstance(ParseLiveEvent event) {
        LiveResultFragment fragment = new LiveResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_room;
    }

    @Override
    public void initView() {
        urlEdit = rootView.findViewById(R.id.frag_film_name_tv);
        typeGroup=rootView.findViewById(R.id.type_group);
        episodeGroup=rootView.findViewById(R.id.episode_group);
        // actionBtn and copyView are the same get_url view: one is relabelled and the other gets
        // the click handler.
        actionBtn=rootView.findViewById(R.id.get_url);
        copyView=rootView.findViewById(R.id.get_url);
        ViewGroup ad_fl = rootView.findViewById(R.id.ad_container);
        AdHelper adHelper = new AdHelper(getActivity());
        adHelper.showBannerAd(ad_fl);
    }

    @Override
    public void initListener() {
        copyView.setOnClickListener(this::shareLink);
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The chosen list's first entry is selected; an empty FLV list clears the episodes and
            // leaves nothing chosen. The m3u8 branch is reachable only when frm_sources is visible.
            if (checkedId== R.id.radio_flv){
                if (event.flvList==null||event.flvList.isEmpty()){
                    episodeGroup.removeAllViews();
                    selected=null;
                }else{
                    populateEpisodes(event.flvList);
                    selected=event.flvList.get(0);
                }
            }else{
                populateEpisodes(event.m3u8List);
                selected=event.m3u8List.get(0);
            }
        });
        episodeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            try {
                // The child-count check skips calls made while the group is empty, such as after
                // removeAllViews; any other failure is logged and the previous selection is kept.
                if (group.getChildCount()>0){
                    RadioButton button=group.findViewById(checkedId);
                    selected= (SimpleEntity) button.getTag();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        });
    }

    @Override
    public void initData() {
        // The default of 1 gives the download label when nothing is stored.
        int action= (int) PrefsHelper.get("live_action",1);
        if (action==1){
            actionBtn.setText("下载");
        }else if (action==2){
            actionBtn.setText("播放");
        }else if (action==3){
            actionBtn.setText("复制视频地址");
        }
        if (event.flvList==null||event.flvList.isEmpty()){
            // With no FLV entries the share runs at once, using the event's title and liveUrl as
            // the link.
            copyView.performClick();
        }else {
            List<SimpleEntity> flvList=event.flvList;
            populateEpisodes(flvList);
        }
        if (event.m3u8List==null||event.m3u8List.isEmpty()){
            // Hidden when there is no m3u8 entry to switch to.
            rootView.findViewById(R.id.frm_sources).setVisibility(View.GONE);
        }
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public boolean needEventBus() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            event = (ParseLiveEvent) getArguments().getSerializable("param1");
        }
    }

    public final boolean shareLink(View view) {
        // Fallback order is the current selection, then the first FLV entry, then an entity built
        // from the event's title and liveUrl.
        if (selected==null){
            if (event.flvList!=null&&event.flvList.size()>0){
                selected= event.flvList.get(0);
            }else {
                selected=new SimpleEntity(event.title,event.liveUrl);
            }
        }
        String link = selected.getLink();
        String title = selected.getTitle();
        ShareHelper helper = new ShareHelper();
        helper.share(getActivity(), link, title);
        return true;
    }

    public final void populateEpisodes(List<SimpleEntity> episodes) {
        episodeGroup.removeAllViews();
        for (int i = 0; i < episodes.size(); i++) {
            SimpleEntity episode = episodes.get(i);
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setText(episode.getTitle());
            radioButton.setTag(episode);
            // Ids equal list indexes, so a checkedId of 2 means the third entry; only the first
            // button starts checked.
            radioButton.setId(i);
            radioButton.setChecked(i==0);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
            );
            episodeGroup.addView(radioButton, layoutParams);
        }
    }
}
