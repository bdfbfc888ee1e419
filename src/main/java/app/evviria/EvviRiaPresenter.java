/*
 * Reads, changes and undoes changes to a file's MD5 through the model, then reports the results to
 * the view. Each background job passes through onScreen, so file work runs on the io scheduler,
 * results come back on the main thread, and the subscription ends with the lifecycle provider.
 * Single-file changes go through buildResultBundle and then notifyModified. Batch work starts in
 * startBatchScan, which asks the view to confirm, and continues in batchModify, which runs
 * classifyFiles and reports counts when it completes.
 */
package app.evviria;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.App;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import lifecycle.RxLifecycleUtils;
import md5.Md5Calculator;
import app.media.MediaTabActivity;
import mvp.Presenter;
import app.net.BaseObserver;
import app.util.FileHelper;
import app.util.FileTypeUtils;
import app.common.ToastUtils;
import app.media5.VideoUtils;

import com.cyrovia.md5.app.home.ui.notifications.MeFragment;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.json.JSONObject;
import record.RecordManager;

import java.io.File;
import java.util.LinkedList;
import java.util.Random;

public class EvviRiaPresenter extends Presenter {

  public File[] files = null;
  public int mode;
  public String summary = "";

  @Override
  public EvviRiaModel createModel() {
    return new EvviRiaModelImpl();
  }

  /**
   * An empty hash means failure and only shows a toast. Otherwise the file is passed to the media
   * scanner so the gallery picks up the changed content before the new hash is shown.
   */
  private void notifyModified(File file, String md5Str) {
    if (!TextUtils.isEmpty(md5Str)) {
      MediaScannerConnection.scanFile(MeFragment.appContext,
          new String[] {file.getPath()}, null, null);
      ((EvviRiaView) getView()).showModifyMd5(md5Str);
    } else {
      ToastUtils.showShort("转换失败");
    }
  }

  /**
   * When rewriteTag returns -1 the result is the literal "error" rather than a hash. Any exception
   * gives an empty string, which notifyModified treats as failure.
   */
  private String modifyAndHash(String path, String unused) {
    try {
      var file = new File(path);
      var rs = ((EvviRiaModel) getModel()).rewriteTag(file);
      if (rs == -1) return "error";

      return FileHelper.computeMd5(file);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return "";
  }

  /**
   * Emits one Bundle holding the hash taken after modifyByPlan, plus its success flag. The hash is
   * computed even when the plan reports failure, so callers must check "rs" first.
   */
  private void buildResultBundle(File file, ObservableEmitter e) {
    try {
      var bn = new Bundle();
      var rs = ((EvviRiaModel) getModel()).modifyByPlan(file);
      bn.putString("rsMd5", FileHelper.computeMd5(file));
      bn.putBoolean("rs", rs);
      e.onNext(bn);
      e.onComplete();
    } catch (Exception ee) {
      e.onError(ee);
    }
  }

  /** 保存图片 */
  public static void compressBitmap(Bitmap.CompressFormat compressFormat, Bitmap bitmap,
      ObservableEmitter e) {
    try {
      Uri uri = null;
      if (compressFormat == Bitmap.CompressFormat.PNG) {
        uri = MediaFiles.insertImageUri(null, ".png");

        // For PNG, one random pixel on the bottom row is swapped for another colour so the encoded
        // bytes differ from the source. Across the three branches the new colour never equals the
        // old one.
        var x = new Random().nextInt(bitmap.getWidth());
        var oldColor = bitmap.getPixel(x, bitmap.getHeight() - 1);
        int newColor;
        if (oldColor == 0) { //透明
          newColor = Color.parseColor("#01444444");
        } else if (oldColor == -12303292) { //深色
          newColor = -3355444; //浅色
        } else {
          newColor = -12303292; //深色
        }
        bitmap.setPixel(x, bitmap.getHeight() - 1, newColor);
      } else if (compressFormat == Bitmap.CompressFormat.WEBP) {
        uri = MediaFiles.insertImageUri(null, ".webp");
      } else if (compressFormat == Bitmap.CompressFormat.JPEG) {
        uri = MediaFiles.insertImageUri(null, ".jpg");
      }
      try (var fos = App.context.getContentResolver().openOutputStream(uri)) {
        bitmap.compress(compressFormat, 99, fos);
      }
      // Any failure is only logged, so the subscriber then gets onComplete with no Uri.
      e.onNext(uri);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    e.onComplete();
  }

  /** 计算是否能修改或者修改 */
  private void classifyFiles(File[] files, int mode, LinkedList matched, LinkedList unmatched,
      ObservableEmitter e) {
    // Files are handled in order by the action that mode picks: 0 applies the plan, 1 rewrites a
    // tag and counts only a positive result, 2 marks EXIF, and any other mode marks the file
    // unmatched. The index is emitted after each file as progress, and both lists are filled
    // before onComplete.
    for (int i = 0; i < files.length; i++) {
      var file = files[i];
      boolean rs;
      if (mode == 0) {
        rs = ((EvviRiaModel) getModel()).modifyByPlan(file);
      } else if (mode == 1) {
        var rs2 = ((EvviRiaModel) getModel()).rewriteTag(file);
        rs = rs2 > 0;
      } else if (mode == 2) {
        rs = ((EvviRiaModel) getModel()).markFileExif(file);
      } else {
        rs = false;
      }

      if (rs) {
        matched.add(file);
      } else {
        unmatched.add(file);
      }
      e.onNext(i);
    }
    e.onComplete();
  }

  /**
   * Copies the file with FFmpeg to its own path with the extension appended again, so a.mp4
   * becomes a.mp4.mp4. Success means return code 0, and "rsMd5" is left empty.
   */
  public static Bundle buildConvertBundle(String path, File unused) {
    var bn = new Bundle();
    var suffix = FileTypeUtils.getFileExtension(path);
    // 类型3为音频
    var rsCode = CommandBuilder.getSessionReturnCode(com.arthenica.ffmpegkit.FFmpegKit
        .executeWithArguments(CommandBuilder.buildCopyArgs(path, path + "." + suffix)));
    bn.putString("rsMd5", "");
    bn.putBoolean("rs", rsCode == 0);
    return bn;
  }

  private <T> Observable<T> onScreen(Observable<T> source) {
    return source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .compose(RxLifecycleUtils.bindToLifecycle(getLifecycleProvider()));
  }

  /** 读取文件的MD5 */
  public void getFileMd5(String path) {
    onScreen(Observable.fromCallable(() -> FileHelper.computeMd5(new File(path))))
        .subscribe(md5 -> ((EvviRiaView) getView()).showGetMd5(md5), Throwable::printStackTrace);
  }

  /** 按方案修改文件的MD5 */
  public void modifyMd5(String path) {
    var file = new File(path);
    // notifyModified gets the new hash only when "rs" is true. Otherwise it gets an empty string,
    // so the user sees the failure toast.
    onScreen(Observable.<Bundle>create(e -> buildResultBundle(file, e)))
        .subscribe(bn -> notifyModified(file, bn.getBoolean("rs") ? bn.getString("rsMd5") : ""),
            Throwable::printStackTrace);
  }

  /** 撤销该文件最近一次的修改（类型2改中间字节，类型3追加数据） */
  public void undoModify(String path) {
    // Acts only on the first record, among up to 1000 listed, whose path matches. Type 2 reverses
    // the middle-byte change using value1 as an int, type 3 truncates the file to value1 as a
    // long, and any other type fails. The record is deleted only on success, so a failed undo can
    // be retried.
    onScreen(Observable.fromCallable(() -> {
      var manager = new RecordManager();
      for (JSONObject item : manager.listRecords(1000)) {
        if (!path.equals(item.optString("path"))) continue;
        var file = new File(path);
        var value = item.optString("value1");
        var type = item.optInt("type");
        var rs = type == 2 ? VideoUtils.unalterFileMiddle(file, Integer.parseInt(value))
            : type == 3 && VideoUtils.truncateFile(file, Long.parseLong(value));
        if (rs) manager.delete(item.optInt("id"));
        return rs;
      }
      return false;
    })).subscribe(rs -> {
      if (!rs) ToastUtils.showShort("没有可撤销的修改");
      // The hash is read again either way, so the view shows the file's current MD5.
      getFileMd5(path);
    }, Throwable::printStackTrace);
  }

  /** 扫描文件夹下的视频（类型2为图片） */
  public void startBatchScan(String dir, int type) {
    var list = new LinkedList<File>();
    // listFiles gives null for a missing or unreadable directory, which is treated as empty. Type
    // 2 keeps files classified as 2 and any other type keeps files classified as 4. Subfolders are
    // skipped.
    var all = new File(dir).listFiles();
    if (all != null) {
      for (File f : all) {
        var fileType = FileTypeUtils.getFileType(f.getPath());
        if (f.isFile() && fileType == (type == 2 ? 2 : 4)) list.add(f);
      }
    }
    if (list.isEmpty()) {
      ToastUtils.showShort("该文件夹下没有可修改的文件");
      return;
    }
    ((EvviRiaView) getView()).showBatchDg(list.toArray(new File[0]), type == 2 ? 2 : 0,
        "共找到" + list.size() + "个文件，确定批量修改它们的MD5吗？");
  }

  /** 批量修改，完成后显示成功与失败的个数 */
  public void batchModify(File[] files, int mode) {
    // The completion callback reads the list sizes only after classifyFiles has filled them, and
    // progress values are ignored. An error skips the result dialog.
    var matched = new LinkedList();
    var unmatched = new LinkedList();
    onScreen(Observable.create(e -> classifyFiles(files, mode, matched, unmatched, e)))
        .subscribe(i -> { }, Throwable::printStackTrace,
            () -> ((EvviRiaView) getView()).showBatchRs(files.length, matched.size(), unmatched.size()));
  }
}
