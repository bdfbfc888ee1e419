/*
 * Collects images plus animation choices and starts RecordPicActivity with them. Picked images
 * (request 123) are appended to imagePaths and shown in a three-column grid. selectAnim (request
 * 200) stores a shared animIndex, and tapping an image (request 201) records that image's
 * animation in animMap under its path. go sends the paths, the map, the checkbox state and a zero,
 * and checking the box asks for a permission if it is not yet granted.
 */
package com.cyrovia.md5.record;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.FJ;
import com.cyrovia.md5.adapter.GridImgAdapter;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.util.GridSpacingItemDecoration;
import com.umeng.analytics.MobclickAgent;

import d5.PermissionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.ToastUtils;

import com.zhihu.matisse.Matisse;

import r5.StringDecoder;

/**
 * 图片录制选择
 */
public class Record4Activity extends FJ {
    public GridImgAdapter imgAdapter;
    public RecyclerView imgList;
    /**
     * Raw list of path strings; grid positions index into it in openAnimSelector and in the 201
     * result.
     */
    public ArrayList imagePaths = new ArrayList<String>();
    /**
     * Set from the request 200 result and sent on minus one, so a stored 3 is passed as 2.
     */
    public int animIndex = 0;
    public CheckBox checkBox;
    /**
     * Maps an image path to its animation index; go also adds one shared entry under a fixed key.
     */
    public HashMap animMap = new HashMap();

    @Override
    public void initIntent(Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return 2131493004;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        imgList = (RecyclerView) findViewById(2131297263);
        imgList.setLayoutManager(new GridLayoutManager(this, 3));
        // Three columns with 16 spacing, matching the grid layout's span count.
        imgList.addItemDecoration(new GridSpacingItemDecoration(3, 16, false));
        imgAdapter = new GridImgAdapter(2131493183, imagePaths);
        imgList.setAdapter(imgAdapter);
        imgAdapter.setOnItemClickListener((adapter, view, position) -> openAnimSelector(adapter, view, position));
        checkBox = (CheckBox) findViewById(2131296884);
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> onCheckedChange(compoundButton, b));
    }

    private void onCheckedChange(CompoundButton compoundButton, boolean b) {
        // Only acts when the box is checked and the permission is not already held; unchecking
        // does nothing.
        if (b) {
            RxPermissions permissionRequester = new RxPermissions(this);
            if (!permissionRequester.isGranted(StringDecoder.decode("", ""))) {
                new PermissionChecker().hasPermission(this);
                permissionRequester.request(
                        StringDecoder.decode("", "")
                )
                        .subscribe();
            }
        }
    }

    private void openAnimSelector(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, SelectAnimActivity.class);
        // Sends the shared choice, the tapped position and its path, so the 201 result can name
        // the image again.
        intent.putExtra(StringDecoder.decode("", ""), animIndex - 1);
        intent.putExtra(StringDecoder.decode("", ""), position);
        intent.putExtra(StringDecoder.decode("", ""), (String) imagePaths.get(position));
        ToastUtils.startActivityForResult(Record4Activity.this,
                view, intent, 201);
    }

    public void go(View view) {
        // An empty selection shows a message and starts nothing.
        if (imagePaths.isEmpty()) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        MobclickAgent.onEvent(getApplicationContext(), StringDecoder.decode("", ""));
        Intent intent = new Intent(this, RecordPicActivity.class);
        // Rewritten on each go call, so it always holds the latest animIndex minus one.
        animMap.put(StringDecoder.decode("", ""), animIndex - 1);
        intent.putExtra(StringDecoder.decode("", ""), imagePaths);
        intent.putExtra(StringDecoder.decode("", ""), animMap);
        intent.putExtra(StringDecoder.decode("", ""), checkBox.isChecked());
        intent.putExtra(StringDecoder.decode("", ""), 0);
        ToastUtils.startActivity(Record4Activity.this, view, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs RESULT_OK, so a cancelled picker leaves every field unchanged.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            List pathList = Matisse.obtainPathResult(data);
            if (pathList != null) {
                // Appends, so repeated picks add up and a path picked twice appears twice.
                imagePaths.addAll(pathList);
                imgAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) { //动画选择
            // Falls back to 0 when the extra is absent.
            int index = data.getIntExtra(StringDecoder.decode("", ""), 0);
            animIndex = index;
        } else if (requestCode == 201 && resultCode == RESULT_OK) { //图片动画选择
            int index = data.getIntExtra(StringDecoder.decode("", ""), 0);
            int position = data.getIntExtra(StringDecoder.decode("", ""), 0);
            // The returned position is mapped back through imagePaths; duplicate paths share one
            // map key, so the later choice wins.
            String path = (String) imagePaths.get(position);
            animMap.put(path, index);
        }
    }

    public void selectAnim(View view) {
        Intent intent = new Intent(this, SelectAnimActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), animIndex);
        ToastUtils.startActivityForResult(Record4Activity.this,
                view, intent, 200);
    }

    public void selectImg(View view) {
        // Request code 123 matches the image branch in onActivityResult.
        MediaSelectActivity.selectMultiImg(this, 123, 999);
    }
}
