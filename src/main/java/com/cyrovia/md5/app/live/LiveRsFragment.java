package com.cyrovia.md5.app.live;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.ads.AdHelper;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.m3u8.event.ParseLiveEvent;
import com.cyrovia.md5.model.dao.entity.SimpleEntity;

import app.common.PrefsHelper;
import app.common.ToastUtils;

import java.util.List;

import mvp.BasePresenter;

import app.common.ShareHelper;

import r5.StringDecoder;

/**
 * Stream-source picker. Lets the user pick one of the parsed FLV or M3U8 sources and run the
 * action against it.
 */
public class LiveRsFragment extends BaseFragment {

    /** Argument key of the {@link ParseLiveEvent} handed to this fragment. */
    public static final String ARG_EVENT = StringDecoder.decode("", "");

    /** Parsed result with its FLV and M3U8 source lists. */
    public ParseLiveEvent event;

    /** URL input field. */
    public EditText urlInput;

    /** RadioGroup switching between the FLV and the M3U8 sources. */
    public RadioGroup flvGroup;

    /** RadioGroup listing the entries of the current source. */
    public RadioGroup qualityGroup;

    /** Action button; its text depends on the stored mode. */
    public Button actionButton;

    /** Click target of the action. */
    public View actionView;

    /** The currently-selected entity; chosen by checking the highlighted quality button. */
    public SimpleEntity selectedEntity;

    /**
     * Source switch handler. Lists the entries of the chosen source and selects the first one.
     *
     * @param radioGroup RadioGroup whose button was just toggled (always {@link #flvGroup}).
     * @param i          Toggled button id.
     */
    private void onSourceChecked(RadioGroup radioGroup, int i) {
        if (i == R.id.rb_flv) {
            // FLV mode shows FLV options; snap onto the first one as a sensible default.
            if (event.flvList == null || event.flvList.isEmpty()) {
                qualityGroup.removeAllViews();
                selectedEntity = null;
            } else {
                populateButtons(event.flvList);
                selectedEntity = event.flvList.get(0);
            }
        } else {
            // M3U8 mode shows M3U8 options; select the first one.
            populateButtons(event.m3u8List);
            selectedEntity = event.m3u8List.get(0);
        }
    }

    /**
     * Quality-button handler. Reads the SimpleEntity stored as tag of the checked RadioButton
     * and stores it as {@link #selectedEntity}.
     *
     * @param group       RadioGroup whose button was toggled.
     * @param renditionId Id of the newly-selected RadioButton.
     */
    private void onEntityChecked(RadioGroup group, int renditionId) {
        try {
            if (group.getChildCount() > 0) {
                RadioButton button = group.findViewById(renditionId);
                this.selectedEntity = (SimpleEntity) button.getTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return 2131493113;
    }

    /**
     * Factory that wraps a parsed {@link ParseLiveEvent} into a fresh picker instance.
     *
     * @param event Parsed live event.
     * @return A picker fragment with the event in its arguments.
     */
    public static LiveRsFragment newInstance(ParseLiveEvent event) {
        LiveRsFragment fragment = new LiveRsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EVENT, event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Click handler of the action. Falls back to the first FLV entry or the live URL when
     * nothing is selected and hands the link to {@link ShareHelper}, or shows a toast instead.
     *
     * @param view Trigger view that fired the click.
     * @return Always {@code true}.
     */
    public final boolean onActionClicked(View view) {
        if (selectedEntity == null) {
            if (event.flvList != null && event.flvList.size() > 0) {
                selectedEntity = event.flvList.get(0);
            } else {
                selectedEntity = new SimpleEntity(event.title, event.liveUrl);
            }
        }
        String url = selectedEntity.getLink();
        if (url.contains(StringDecoder.decode("", ""))) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return true;
        }
        String title = selectedEntity.getTitle();
        new ShareHelper().share(getActivity(), url, title);
        return true;
    }

    /**
     * Sets the action text from the stored mode, lists the FLV entries or runs the action
     * directly when there are none, and hides the M3U8 option when there are no M3U8 entries.
     */
    @Override
    public void initData() {
        int type = (int) PrefsHelper.get(StringDecoder.decode("", ""), 1);
        if (type == 1) {
            actionButton.setText(StringDecoder.decode("", ""));
        } else if (type == 2) {
            actionButton.setText(StringDecoder.decode("", ""));
        } else if (type == 3) {
            actionButton.setText(StringDecoder.decode("", ""));
        }

        // Without FLV entries the action runs directly.
        List<SimpleEntity> flvList = event.flvList;
        if (flvList != null && !flvList.isEmpty()) {
            populateButtons(flvList);
        } else {
            actionView.performClick();
        }

        // Hide this view when there are no M3U8 entries.
        List<SimpleEntity> m3u8List = event.m3u8List;
        if (m3u8List == null || m3u8List.isEmpty()) {
            mRootView.findViewById(R.id.flv_m3u8_action).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        actionView.setOnClickListener(v -> onActionClicked(v));
        flvGroup.setOnCheckedChangeListener((group, checkedId) -> onSourceChecked(group, checkedId));
        qualityGroup.setOnCheckedChangeListener((group, checkedId) -> onEntityChecked(group, checkedId));
    }

    @Override
    public void initView() {
        urlInput = mRootView.findViewById(R.id.edt_url);
        flvGroup = mRootView.findViewById(R.id.rg_flv_m3u8);
        qualityGroup = mRootView.findViewById(R.id.rg_qua);
        actionButton = mRootView.findViewById(R.id.btn_parse);
        actionView = mRootView.findViewById(R.id.btn_parse);
        ViewGroup adContainer = mRootView.findViewById(R.id.layout_ad);
        AdHelper loader = new AdHelper(getActivity());
        loader.showBannerAd(adContainer);
    }

    /**
     * Build a series of RadioButtons from the given entities; each carries its SimpleEntity as
     * tag-data so a quality click can resolve back to the right URL.
     *
     * @param entities Quality entries to surface as radio options.
     */
    public final void populateButtons(List<SimpleEntity> entities) {
        qualityGroup.removeAllViews();
        for (int i = 0; i < entities.size(); i++) {
            SimpleEntity entity = entities.get(i);
            RadioButton button = new RadioButton(getActivity());
            button.setText(entity.getTitle());
            button.setTag(entity);
            button.setId(i);
            button.setChecked(i == 0);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            qualityGroup.addView(button, params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            event = (ParseLiveEvent) getArguments().getSerializable(ARG_EVENT);
        }
    }

    @Override
    public boolean useEventBus() {
        return false;
    }
}
