/*
 * Shows one plugin's details, lets the user pick a media file for each input slot, and then
 * submits the plugin run through CommandPresenter. The plugin arrives as a JSON string in the
 * launch intent, and initIntent parses it into mData. initData then builds one list row per
 * recognised input type. Tapping a row opens MediaSelectActivity with a request code equal to that
 * row's input type, so onActivityResult can store the chosen path on the row. submitTask checks
 * the deadline and the allowed user before calling runPlugin. In multi-select mode the first row
 * can take many files, and showRs resubmits once for each extra file.
 */
package com.cyrovia.md5.app.videoeditor.batch.plugin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.MyMediaActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.model.dao.entity.AddCmdEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.common.ToastUtils;
import app.util.PrefsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import r5.StringDecoder;

import s4.IntParser;

import app.plugin2.CommandPresenter;
import app.plugin2.PluginListView;

import d5.PermissionChecker;

/**
 * 插件详情
 */
public class PlugDetailActivity extends BaseMvpActivity<CommandPresenter> implements PluginListView {
    public TextView txvTitle;
    public TextView txvDesc;
    public CheckBox ckbMultiSelect;
    public RecyclerView mRecyclerView;
    /**
     * Created by buildAdapter rather than initView, so it stays null until initData has run;
     * onMultiCheckChanged checks for this.
     */
    public BaseQuickAdapter<AddCmdEntity, BaseViewHolder> mAdapter;

    /**
     * Parsed from plgSource in initIntent; every later read assumes it is non-null, so initIntent
     * must run first and parse successfully.
     */
    public JSONObject mData;
    /**
     * 插件源数据，用于提交任务
     */
    public String plgSource;

    public int index = 1;
    /**
     * 多选提交时，当前提交的输入在 clickList 中的下标
     */
    public int playIndex = 0;

    /**
     * 提交任务用的输入媒体路径列表
     */
    public ArrayList<String> distList = new ArrayList<>();
    /**
     * 从用户选择界面获取的输入媒体路径列表
     */
    public LinkedList<String> clickList = new LinkedList<>();

    /**
     * 点击列表上的位置
     */
    public int clickPosition = -1;
    /**
     * 是否多选输入
     */
    public boolean ckbMulti = false;

    @Override
    public void initIntent(Intent extras) {
        plgSource = extras.getStringExtra(StringDecoder.decode("", ""));

        try {
            // If parsing fails, the exception is only logged and mData stays null.
            mData = new JSONObject(plgSource);
            setTitle(mData.optString(StringDecoder.decode("", "")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_workflow;
    }

    @Override
    public void cancelScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initData() {
        String title = mData.optString(StringDecoder.decode("", ""));
        String typeName = mData.optString(StringDecoder.decode("", ""));
        // 标题
        if (TextUtils.isEmpty(title)) {
            txvTitle.setVisibility(View.GONE);
        } else {
            txvTitle.setText(StringDecoder.decode("", "") + title);
        }
        // 插件描述
        if (TextUtils.isEmpty(typeName)) {
            txvDesc.setVisibility(View.GONE);
        } else {
            txvDesc.setText(StringDecoder.decode("", "") + typeName);
        }
        // 构建输入媒体列表
        JSONArray array = mData.optJSONArray(StringDecoder.decode("", ""));
        // A missing or empty input array gets one default entry, so the loop below has at least
        // one type to convert; whether that entry becomes a row depends on buildAdapter
        // recognising its type.
        if (array == null) {
            array = new JSONArray();
        }
        if (array.length() < 1) {
            array.put(StringDecoder.decode("", ""));
        }
        List<Integer> temp = new ArrayList<>();
        // Each entry is converted to an integer input type; buildAdapter keeps only types 4, 3, 2,
        // 6, 42 and 43, so any other value produces no row.
        for (int i = 0; i < array.length(); i++) {
            String media = array.optString(i);
            int type = IntParser.parse(media);
            temp.add(type);
        }
        buildAdapter(temp);
        // Here an expired plugin only gets a toast; submitTask repeats the same check and is what
        // actually blocks the run. A result of 0 means no deadline is set, and the validTo > 0
        // test treats that as unlimited.
        long validTo = parseExpireTime();
        // 当前时间超过截止时间时，不能提交任务
        if (validTo > 0 && validTo < System.currentTimeMillis()) {
            ToastUtils.showLong(StringDecoder.decode("", ""));
        } else {
            // Not being logged in only produces a warning here; submitTask decides whether this
            // plugin needs a login at all.
            if (!PrefsUtils.hasStoredToken()) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
            }
        }
    }

    @Override
    public void initListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick(v);
            }
        };
        ckbMultiSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onMultiCheckChanged(buttonView, isChecked);
        });
        findViewById(R.id.btn_info).setOnClickListener(v -> onInfoClick(v));
        // The start button goes through onSubmitClick, which checks every row for a path before it
        // calls submitTask.
        findViewById(R.id.btn_start).setOnClickListener(onClickListener);
    }

    @Override
    public void initView() {
        txvTitle = findViewById(R.id.txv_title);
        txvDesc = findViewById(R.id.txv_desc);
        ckbMultiSelect = findViewById(R.id.ckb_multi_select);
        // 输入媒体列表
        mRecyclerView = findViewById(R.id.recycler_list);
        // Two-column grid for the input rows; mRecyclerView must exist before buildAdapter
        // attaches its adapter in initData.
        GridLayoutManager layoutManager = new GridLayoutManager(App.context, 2);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes are the input types that onPickMedia passes (4 video, 3 audio, 2
        // image, 6 GIF, 42 file, 43), so results for any other code are ignored.
        if (requestCode == 4 || requestCode == 2 || requestCode == 42 || requestCode == 3 || requestCode == 6 || requestCode == 43) {
            // resultCode 0 is Activity.RESULT_CANCELED, meaning the user left the picker without
            // choosing.
            if (resultCode == 0) {
                ToastUtils.showShort(getString(R.string.selectAtLeastOne));
            } else {
                // Only the first row in multi mode takes a list. All choices go into clickList for
                // the later resubmits, and the row's own path becomes the first choice so the
                // initial submit uses it; choosing three videos gives a clickList of size 3 and
                // row 0 path equal to clickList.get(0).
                if(clickPosition == 0 && ckbMulti) {
                    List<String> selected = MediaSelectActivity.obtainList(data);
                    if(selected != null && !selected.isEmpty()) {
                        clickList.clear();
                        clickList.addAll(selected);
                        ((AddCmdEntity)mAdapter.getItem(0)).setPath(selected.get(0));
                        String fmt = getString(R.string.xxSelected);
                        String msg = String.format(fmt, clickList.size());
                        ToastUtils.showShort(msg);
                    }
                } else {
                    // In every other case the single chosen path is stored on the tapped row. The
                    // row is found through clickPosition because the result arrives in a later
                    // callback.
                    String videoPath = MediaSelectActivity.obtainRs(data);
                    if (!TextUtils.isEmpty(videoPath)) {
                        final AddCmdEntity entity = (AddCmdEntity) mAdapter.getItem(clickPosition);
                        entity.setPath(videoPath);
                    }
                }
            }
        }
    }

    private void onMultiCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning multi mode off drops earlier multi selections, so showRs and showLoading stop
        // seeing a stale count; row 0 keeps whatever path it already has.
        ckbMulti = isChecked;
        if(!isChecked) {
            clickList.clear();
        }
        if(null != mAdapter) {
            List<AddCmdEntity> items = mAdapter.getData();
            if(!items.isEmpty()) {
                String title = items.get(0).getTitle();
                // Depending on the mode, one marker text in the first row's title is swapped for
                // another. buildAdapter applies the same multi-mode swap when rows are rebuilt, so
                // the two places must stay in step.
                if(ckbMulti) {
                    title = title.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                } else {
                    title = title.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
                items.get(0).setTitle(title);
                mAdapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void refreshList(List<JSONObject> items) {

    }

    @Override
    public CommandPresenter createPresenter() {
        return new CommandPresenter();
    }

    @Override
    public void showLoading(String msg) {
        // 多选时显示当前进度
        if (ckbMultiSelect.isChecked()) {
            // In multi mode the format receives the 1-based number of the current run, the total
            // number of selected files and the original message; for playIndex 1 of three files it
            // gets 2 and 3.
            super.showLoading(String.format(Locale.getDefault(),
                    StringDecoder.decode("", ""), playIndex + 1,
                    clickList.size(), msg));
        } else {
            super.showLoading(msg);
        }
    }

    /******************** 点击事件 ***********************/

    private void onInfoClick(View v) {
        showInfoDialog();
    }

    public static boolean isPathEmpty(AddCmdEntity entity) {
        // Only a null path counts as empty; a path set to an empty string passes this check.
        return entity.getPath() == null;
    }

    /**
     * 检查文件列表后提交
     */
    private void onSubmitClick(View v) {
        // When the permission is missing, a tip and a request are shown, but the request's result
        // is not waited for; validation and submission carry on in the same call.
        if(!new PermissionChecker().hasPermission(this)) {
            new PermissionChecker().showPermissionTip(this);
            RxPermissions requester = new RxPermissions(this);
            requester.request(StringDecoder.decode("", "")).subscribe();
        }
        distList.clear();
        // Any row without a path stops the whole submit with a toast, so distList is filled only
        // when every row has a file.
        boolean hasEmpty = mAdapter.getData().stream()
                .anyMatch(item -> isPathEmpty(item));
        if (hasEmpty) {
            ToastUtils.showLong(StringDecoder.decode("", ""));
            return;
        }
        // distList follows adapter order, so index 0 is always the first row, which is the slot
        // showRs replaces in multi mode.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            AddCmdEntity item = (AddCmdEntity) mAdapter.getItem(i);
            distList.add(item.getPath());
        }
        // Resets the multi-run counter so that a new submit starts from the first file in
        // clickList.
        playIndex = 0;
        submitTask();
    }

    /**
     * 选择媒体
     */
    private void onPickMedia(BaseQuickAdapter adapter, View view, int position) {
        // Stored because onActivityResult later needs to know which row the picked file belongs
        // to.
        clickPosition = position;
        // Picking many files is offered only for video (4) and image (2) rows at position 0 in
        // multi mode, capped at 9999. The other types show a single-select tip and then open a
        // single-file picker anyway.
        int inputType = ((AddCmdEntity) mAdapter.getItem(position)).getInputType();
        // 视频
        if (inputType == 4) {
            if(ckbMulti && position == 0) {
                MediaSelectActivity.selectMultiVideo(this, 4, 9999);
            } else {
                MediaSelectActivity.selectVideo(this, 4);
            }
        }
        // 音频
        else if (inputType == 3) {
            if(ckbMulti && position == 0) {
                ToastUtils.showRes(R.string.singleSelectTip);
            }
            MediaSelectActivity.selectAudio(this, 3);
        }
        // 图片
        else if (inputType == 2) {
            if(ckbMulti && position == 0) {
                MediaSelectActivity.selectMultiImg(this, 2, 9999);
            } else {
                MediaSelectActivity.selectImg(this, 2);
            }
        }
        // GIF
        else if (inputType == 6) {
            if(ckbMulti && position == 0) {
                ToastUtils.showRes(R.string.singleSelectTip);
            }
            MediaSelectActivity.selectGif(this, 6);
        }
        // 文件
        else if(inputType == 42) {
            if(ckbMulti && position == 0) {
                ToastUtils.showRes(R.string.singleSelectTip);
            }
            MediaSelectActivity.selectAll(this, 42);
        } else if(inputType == 43) {
            if(ckbMulti && position == 0) {
                ToastUtils.showRes(R.string.singleSelectTip);
            }
            MediaSelectActivity.selectVideoOrAudio(this, 43);
        }
    }

    public final void showInfoDialog() {
        // The view is inflated and filled from mData each time the dialog opens; these local
        // TextViews shadow the activity fields that have the same names.
        View body = LayoutInflater.from(this)
                .inflate(R.layout.dialog_plug_info, null);
        TextView txvTitle = body.findViewById(R.id.dialog_title);
        TextView txvDesc = body.findViewById(R.id.dialog_desc);
        TextView txvTips = body.findViewById(R.id.txv_tips);

        txvTitle.setText(mData.optString(StringDecoder.decode("", "")));
        txvDesc.setText(mData.optString(StringDecoder.decode("", "")));
        txvTips.setText(mData.optString(StringDecoder.decode("", "")));

        new AlertDialog.Builder(this)
            .setTitle(StringDecoder.decode("", ""))
            .setView(body)
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }

    /**
     * 提交任务
     */
    public final void submitTask() {
        // Used only to name the plugin in the expiry toast and in the wrong-user dialog; it
        // defaults to an empty string.
        String plgName = mData.optString(StringDecoder.decode("", ""), "");
        // The deadline is checked again here because showRs calls submitTask directly for each
        // extra file, so a deadline that passes partway through a batch stops the remaining runs.
        long validTo = parseExpireTime();
        // 当前时间超过截止时间时，不能提交任务
        if (validTo > 0 && validTo < System.currentTimeMillis()) {
            ToastUtils.showLong(StringDecoder.decode("", "") + plgName);
            return;
        }
        // 无需登录也可提交
        final String validUser = mData.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if(validUser.equalsIgnoreCase(StringDecoder.decode("", ""))) {
            mPresenter.runPlugin(distList, null, plgSource);
            return;
        }
        // 未登录不能提交
        if (!PrefsUtils.hasStoredToken()) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        // 仅限指定用户提交
        final String currentUser = PrefsUtils.getStoredToken();
        if(!validUser.equalsIgnoreCase(currentUser)) {
            new AlertDialog.Builder(this)
                .setTitle(StringDecoder.decode("", ""))
                .setMessage(String.format(StringDecoder.decode("", ""), plgName))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
            return;
        }
        mPresenter.runPlugin(distList, null, plgSource);
    }

    @Override
    public void showRs() {
        // 当使用要多次提交到插件时
        if(ckbMultiSelect.isChecked() && playIndex < clickList.size() - 1) {
            // playIndex < clickList.size() - 1 means files remain. With three files, playIndex
            // advances to 1 and then 2, and after the third run MyMediaActivity opens. Only slot 0
            // of distList changes, so the other rows' inputs are reused for every run.
            playIndex++;
            // 下一个选中的路径作为第一个输入
            distList.set(0, clickList.get(playIndex));
            submitTask();
        } else {
            startActivity(MyMediaActivity.class);
        }
    }

    /**
     * 解析任务的截止时间，未指定则无限期
     */
    public final long parseExpireTime() {
        // An absent or empty deadline returns 0, which callers read as no deadline.
        String validTime = mData.optString(StringDecoder.decode("", ""), "");
        if (TextUtils.isEmpty(validTime)) {
            return 0;
        }
        // Two date patterns are tried in turn, and if both fail to parse, 0 is returned, so the
        // plugin is treated as never expiring. Both formats use the device's default time zone, so
        // the exact moment of the deadline depends on that setting.
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode("", ""));
        try {
            return sdf.parse(validTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return new SimpleDateFormat(StringDecoder.decode("", "")).parse(validTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 构建输入媒体路径列表
     */
    public final void buildAdapter(List<Integer> temp) {
        // Each row title starts with the 1-based index of its entry in the input array, followed
        // by a label for the type. Unrecognised types are skipped without renumbering, so titles
        // can jump, for example from 1 to 3.
        List<AddCmdEntity> list = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            final int type = temp.get(i);
            if (type == 4) {
                list.add(new AddCmdEntity((i + 1) + StringDecoder.decode("", ""), type));
            } else if (type == 3) {
                list.add(new AddCmdEntity((i + 1) + StringDecoder.decode("", ""), type));
            } else if (type == 2) {
                list.add(new AddCmdEntity((i + 1) + StringDecoder.decode("", ""), type));
            } else if (type == 6) {
                list.add(new AddCmdEntity((i + 1) + StringDecoder.decode("", ""), type));
            } else if (type == 42) {
                list.add(new AddCmdEntity((i + 1) + StringDecoder.decode("", ""), type));
            } else if (type == 43) {
                list.add(new AddCmdEntity((i + 1) + StringDecoder.decode("", ""), type));
            }
        }
        // When rows are rebuilt while multi mode is already on, this applies the same first-row
        // title swap that onMultiCheckChanged does.
        if(ckbMulti && !list.isEmpty()) {
            String title = list.get(0).getTitle();
            title = title.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            list.get(0).setTitle(title);
        }
        // A new adapter replaces any earlier one, so the rows and their picked paths are reset
        // whenever buildAdapter runs.
        mAdapter = new BaseQuickAdapter<AddCmdEntity, BaseViewHolder>(R.layout.item_media_name, list) {
            @Override
            public void convert(BaseViewHolder holder, AddCmdEntity entity) {
                // Only the title view is registered for clicks; tapping it reaches onPickMedia
                // through the item-child click listener set below.
                holder.addOnClickListener(R.id.txv1);
                holder.setText(R.id.txv1, entity.getTitle());
            }
        };
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> onPickMedia(adapter, view, position));
        mRecyclerView.setAdapter(mAdapter);
    }
}
