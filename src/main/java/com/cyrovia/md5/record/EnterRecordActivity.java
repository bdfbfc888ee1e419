/*
 * Menu screen that lists nine decoded labels in a vertical RecyclerView with dividers, and opens a
 * recording or template screen based on the tapped row's position. openItem() maps positions 0 to
 * 8 to activities, and positions 3 and 4 both open RecordVideoIntroActivity. Row 2 is opened with
 * a plain startActivity, while every other row goes through ToastUtils.startActivity with the
 * tapped view. scanRecordedFile() stops a capture started through MediaService and adds the result
 * to the media store.
 */
package com.cyrovia.md5.record;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.FJ;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.RecordAdapter;
import com.cyrovia.md5.record.ks.KksParamActivity;
import com.cyrovia.md5.record.service.MediaService;
import com.cyrovia.md5.record.template.NiHongActivity;

import app.bridevan.ScreenRecorder;

import java.io.File;
import java.util.ArrayList;

import app.common.ToastUtils;

import r5.StringDecoder;

import app.common.AppInfoUtil;

public class EnterRecordActivity extends FJ {
  public RecyclerView recyclerView;

  @Override
  public int getLayoutId() {
    return R.layout.activity_record;
  }

  @Override
  public void initView() {
    recyclerView = findViewById(R.id.recyclerView);

    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
    decoration.setDrawable(getResources().getDrawable(R.drawable.shape_rv_divider_10, null));
    recyclerView.addItemDecoration(decoration);
    // The order of these labels must match the case numbers in openItem(); reordering them changes
    // which screen each row opens.
    ArrayList<String> list = new ArrayList<>();
    list.add(StringDecoder.decode("", ""));
    list.add(StringDecoder.decode("", ""));
    list.add(StringDecoder.decode("", ""));
    list.add(StringDecoder.decode("", ""));
    list.add(StringDecoder.decode("", ""));
    list.add(StringDecoder.decode("", ""));
    list.add(StringDecoder.decode("", ""));
    list.add(StringDecoder.decode("", ""));
    list.add(StringDecoder.decode("", ""));
    RecordAdapter adapter = new RecordAdapter(R.layout.item_record, list);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter1, view, position));
  }

  @Override
  public void initListener() {
  }

  @Override
  public void initData() {
  }

  private void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
    openItem(view, position);
  }

  public final void openItem(View view, int position) {
    // Positions outside 0 to 8 fall through the switch and do nothing.
    switch (position) {
      case 0:
        ToastUtils.startActivity(this, view, DyParamActivity.class);
        break;
      case 1:
        ToastUtils.startActivity(this, view, KksParamActivity.class);
        break;
      case 2:
        // 跳转视频模板拍摄
        startActivity(new Intent(this, NiHongActivity.class));
        break;
      case 3:
      case 4:
        ToastUtils.startActivity(this, view, RecordVideoIntroActivity.class);
        break;
      case 5:
        ToastUtils.startActivity(this, view, RecordAnimalSetActivity.class);
        break;
      case 6:
        ToastUtils.startActivity(this, view, RecordPicSetActivity.class);
        break;
      case 7:
        ToastUtils.startActivity(this, view, Record4Activity.class);
        break;
      case 8:
        ToastUtils.startActivity(this, view, RecordScreenActivity.class);
        break;
    }
  }

  @Override
  public void scanRecordedFile(Intent data) {
    try {
      // Acts only while MediaService is running, which this code treats as a capture being in
      // progress.
      boolean flag = AppInfoUtil.isServiceRunning(getApplicationContext(), MediaService.class.getName());
      if (flag) {
        File recordedFile = ScreenRecorder.getInstance().stopRecord();
        // A missing file, or one under 100 bytes, is treated as no recording and skipped without a
        // toast.
        if (recordedFile == null || !recordedFile.exists() || recordedFile.length() < 100) {
          return;
        }
        MediaScannerConnection.scanFile(App.context, new String[]{recordedFile.toString()}, null, null);
        ToastUtils.showShort(StringDecoder.decode("", ""));
      }
    } catch (Exception e) {
      // Any failure while stopping or scanning is only printed, so this callback never throws.
      e.printStackTrace();
    }
  }
}
