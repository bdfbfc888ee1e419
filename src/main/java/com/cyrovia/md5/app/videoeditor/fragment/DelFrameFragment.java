/*
 * Removes a user-chosen number of randomly picked frames from a video. initView wires the seek bar
 * and at once opens a Matisse picker for a single video. onVideoReady counts the frames and uses
 * the count as the seek bar maximum. buildOutputPath extracts every frame into a cache folder,
 * deletes the picked ones, renumbers the rest in order, encodes them back into a video, and merges
 * that with the source video into the final output. The FFmpeg return code goes into the supplied
 * Bundle, and the output path is returned.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import crypto.StringCrypto;
import base.lib.app.editor.media.listener.FrameSeekBarListener;
import base.lib.app.editor.media.tool.FFmpegCommands;
import media.FileUtils;
import app.context.Constants;
import app.util.FileHelper;
import app.common.ToastUtils;

import app.App;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.R;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class DelFrameFragment extends EditorBaseFragment {
   public SeekBar seekBar;
   public TextView frameTv;
   public int frameCount;

   public static TextView getFrameTv(DelFrameFragment fragment) {
      return fragment.frameTv;
   }

   @Override
   public void onVideoReady() {
      infoView.setText(StringCrypto.decrypt(new byte[]{}, new byte[]{}) + FileHelper.getFileName(videoPath));
      // The count sets both the seek bar range and the range of the random picks in
      // buildOutputPath. A count of 30 or fewer sets progress to 3, a count above 50 sets it to 6,
      // and a count from 31 to 50 keeps the current progress.
      frameCount = FFmpegCommands.getFrameCount(videoPath);
      if (frameCount <= 30) {
         frameTv.setText(StringCrypto.decrypt(new byte[]{}, new byte[]{}));
         seekBar.setProgress(3);
      } else if (frameCount > 50) {
         frameTv.setText(StringCrypto.decrypt(new byte[]{}, new byte[]{}));
         seekBar.setProgress(6);
      }

      // Capping progress at frameCount keeps the deletion count no larger than the number of
      // frames, and the distinct-number loop in buildOutputPath needs that to finish.
      seekBar.setMax(frameCount);
   }

   @Override
   public void initData() {

   }

   @Override
   public void initView() {
      setHasOptionsMenu(true);

      infoView = mRootView.findViewById(R.id.filePathTv);
      frameTv = mRootView.findViewById(R.id.frameTv);
      seekBar = mRootView.findViewById(R.id.seekBar);

      seekBar.setProgress(3);

      // Allows one video and no camera capture; the pick returns under requestCode.
      SelectionCreator k = Matisse.from(this)
       .choose(MimeType.ofVideo(), false);
      k.countable(true);
      k.capture(false);
      k.maxSelectable(1);
      k.restrictOrientation(1);
      k.thumbnailScale(0.85f);
      k.imageEngine(new GlideEngine());
      k.forResult(requestCode);

      seekBar.setOnSeekBarChangeListener(new FrameSeekBarListener(this));
   }

   @Override
   public int getLayoutId() {
      return R.layout.fragment_del_frame;
   }

   @Override
   public String buildOutputPath(Bundle bundle) {
      // The seek bar progress is the number of frames to remove.
      int deleteFrame = seekBar.getProgress();

      File destDir = App.context.getExternalCacheDir();
      // The working folder is named after the absolute hash of the video path, so runs on the same
      // video reuse the same folder and clear it first.
      File srcFile = new File(destDir, "" + Math.abs(videoPath.hashCode()));
      if (srcFile.exists()) FileUtils.deleteDir(srcFile);
      else srcFile.mkdirs();

      String outVideoPath;

      // Writes every frame as an image file into the folder; only exit code 0 goes on to deletion.
      int ret = FFmpeg.execute(FFmpegCommands.extractFrames(videoPath, srcFile.getPath(), frameCount));
      if (ret == 0) {
         try {
            ArrayList<Integer> nums = new ArrayList<>();
            Random r = new Random();
            // Draws distinct numbers from 1 to frameCount until deleteFrame of them are collected;
            // for example, frameCount 120 and progress 6 give six unique numbers such as 7, 33,
            // 58, 60, 91 and 118.
            while (nums.size() < deleteFrame) {
               int n = r.nextInt(frameCount) + 1;
               if (!nums.contains(n)) {
                  nums.add(n);
               }
            }
            // Each file name has two decrypted fragments removed, and the rest is parsed as the
            // frame index; the file is chosen for deletion when that index modulo frameCount is
            // among the picks.
            File[] fs = srcFile.listFiles((dir, name) -> {
               String n = name.replace(StringCrypto.decrypt(new byte[]{}, new byte[]{}), "").replace(StringCrypto.decrypt(new byte[]{}, new byte[]{}), "");
               int i = Integer.valueOf(n);
               return nums.contains(i % frameCount);
            });
            if (fs != null) {
               for (File f : fs) f.delete();
            }

            // The remaining files are sorted by name and renamed to consecutive numbers starting
            // at 1, using a DecimalFormat pattern, so the encoder gets a sequence with no gaps
            // from the deleted frames.
            ArrayList<File> fs1 = new ArrayList<>();
            File[] fs2 = srcFile.listFiles();
            for (File f : fs2) fs1.add(f);
            Collections.sort(fs1, (o1, o2) -> o1.getName().compareTo(o2.getName()));
            for (int i = 0; i < fs1.size(); i++) {
               File n = fs1.get(i);
               DecimalFormat pictureFormat = new DecimalFormat(StringCrypto.decrypt(new byte[]{}, new byte[]{}));
               String pictureNumber = pictureFormat.format(i + 1);
               File newName = new File(n.getParent(), StringCrypto.decrypt(new byte[]{}, new byte[]{}) + pictureNumber + StringCrypto.decrypt(new byte[]{}, new byte[]{}));
               n.renameTo(newName);
            }

            // The frames are encoded into a temporary video, with frameCount minus deleteFrame
            // passed as the float argument; only the later merge return code is kept in ret.
            String outPIC = FileUtils.newVideoPath();
            // 图片转换为视频
            FFmpeg.execute(FFmpegCommands.framesToVideo(srcFile.getPath(), outPIC, (float) (frameCount - deleteFrame)));

            outVideoPath = FileUtils.newVideoPath();
            // The merge combines the frame-only video with the source video into the final path,
            // and the temporary video is deleted afterward.
            String[] mergeCmd = FFmpegCommands.merge(outPIC, videoPath, outVideoPath);
            ret = FFmpeg.execute(mergeCmd);

            File del = new File(outPIC);
            del.delete();
         } finally {
            FileUtils.deleteDir(srcFile);
         }
      } else {
         // A failed extraction returns an empty path, and exit code 0xff (255) also shows a toast.
         if (ret == 0xff) {
            ToastUtils.showShort(StringCrypto.decrypt(new byte[]{}, new byte[]{}));
         }
         outVideoPath = "";
         FileUtils.deleteDir(srcFile);
      }

      // Stores the return code under a decrypted key for the caller, whichever branch ran.
      bundle.putInt(StringCrypto.decrypt(new byte[]{}, new byte[]{}), ret);
      return outVideoPath;
   }

   @Override
   public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.menu_intro, menu);
   }

   @Override
   public boolean onOptionsItemSelected(@NonNull MenuItem item) {
      boolean ret;
      // Any menu item opens the WebView activity with two extras, one of them
      // Constants.DEL_FRAME_INTRO, and then the superclass handles the item.
      Intent intent = new Intent(getActivity(), WebviewActivity.class);
      intent.putExtra(StringCrypto.decrypt(new byte[]{}, new byte[]{}), StringCrypto.decrypt(new byte[]{}, new byte[]{}));
      intent.putExtra(StringCrypto.decrypt(new byte[]{}, new byte[]{}), Constants.DEL_FRAME_INTRO);
      startActivity(intent);
      ret = super.onOptionsItemSelected(item);
      return ret;
   }
}
