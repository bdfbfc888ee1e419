/*
 * Takes a Bundle describing a video and runs a command that writes its frames as images into a
 * cache folder. It then deletes a short run of frames at a random offset in every cycle and, in
 * two of the modes, inserts as many copies one second later. Finally it renumbers the images and
 * turns them back into a video file at the source frame rate. Results go back into the same Bundle
 * under rsVideo and exeRs.
 */
package app.editor;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import app.App;

import app.util.FileHelper;
import app.util.SignatureUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import status.MergeStatusCodes;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ReturnCodeParser;
import app.ffmpeg.MediaFiles;

public class DelFrameProcessor {
    /**
     * Set only in black mode and read only by black-mode copies; the name joins width and height,
     * so 1280x720 maps to black1280720.jpg.
     */
    private File blackJpgF;

    public void delFrameAction(Bundle task) {
        String origPath = task.getString("rsVideo", "");
        int delFrameMode = task.getInt("delFrameMode", 0);
        if (delFrameMode == DelFrameDialog.black_mode) {//黑版
            int[] videoSize = CommandBuilder.getFileVideoSize(origPath);
            blackJpgF = new File(App.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "black" + videoSize[0] + videoSize[1] + ".jpg");
            // Generated only when missing or empty, so later runs at the same size reuse it.
            if (!blackJpgF.exists() || blackJpgF.length() <= 0) {
                String[] clist = CommandBuilder.buildDualInputArgs("" + videoSize[0], "" + videoSize[1], blackJpgF.getPath());
                ReturnCodeParser.parseReturnCodeArray(clist);
            }
        }
        int delFrameRatio = task.getInt("delFrameRatio", 3);
        int fileFrameRate = CommandBuilder.getFileFrameRate(origPath);
        File cacheDir = App.context.getExternalCacheDir();
        // Named from the path's hash, so runs on one path reuse it; it is emptied first and
        // removed in finally.
        File picDir = new File(cacheDir, "" + Math.abs(origPath.hashCode()));
        try {
            if (picDir.exists()) {
                MediaFiles.deleteRecursively(picDir);
            }
            picDir.mkdirs();
            String[] clist = CommandBuilder.buildTrimArgs(origPath, picDir.getPath(), fileFrameRate);
            int cc = ReturnCodeParser.parseReturnCodeArray(clist);
            if (cc == MergeStatusCodes.SUCCESS) {
                ArrayList<File> secImgs = new ArrayList<>();
                File[] imgs = picDir.listFiles();
                for (File img : imgs)
                    secImgs.add(img);
                Collections.sort(secImgs, (o1, o2) -> o1.getName().compareTo(o2.getName()));//按照名字排序
                Random random = new Random();
                // nextInt needs fileFrameRate above delFrameRatio; otherwise it throws and the
                // catch ends the action with exeRs unset. At 30 fps with ratio 3 the offset is 0
                // to 26.
                int impEndIndex = random.nextInt(fileFrameRate - delFrameRatio);
                // The copy run sits one second after the deleted run, so offset 10 gives 40.
                int imptStartIndex = impEndIndex + fileFrameRate;
                int firstIndex = imptStartIndex;
                if (delFrameMode == DelFrameDialog.black_mode || delFrameMode == DelFrameDialog.weiyi_mode) {
                    for (int i = 0; i < secImgs.size(); i++) {
                        // Black and weiyi modes work on two-second cycles: at 30 fps, ratio 3 and
                        // offset 10, frames 10-12 of each full 60-frame cycle are deleted and
                        // three copies are added at 40-42, so the count stays the same.
                        int fs = i % (fileFrameRate * 2);
                        boolean isBf = fs >= impEndIndex && fs < impEndIndex + delFrameRatio;
                        boolean isAf = fs >= imptStartIndex && fs < imptStartIndex + delFrameRatio;
                        if (isBf) {
                            File temp = secImgs.get(i);
                            temp.delete();
                        } else if (isAf) {
                            // At the start of each run firstIndex moves to that run's first frame;
                            // every copy in the run duplicates it, or the black image in black
                            // mode, under its name plus _i.
                            if (fs == imptStartIndex) firstIndex = i;
                            File orig = secImgs.get(firstIndex);
                            File newF = new File(orig.getParent(), orig.getName().replace(".jpg", "_" + i + ".jpg"));
                            File copyOriF;
                            if (delFrameMode == DelFrameDialog.black_mode) {
                                copyOriF = blackJpgF;
                            } else copyOriF = orig;
                            FileHelper.copyFile(copyOriF, newF);
                        }
                    }
                } else {
                    for (int i = 0; i < secImgs.size(); i++) {
                        // Ignore mode uses one-second cycles and only deletes, so every
                        // fileFrameRate frames lose delFrameRatio and the video gets shorter.
                        int fs = i % fileFrameRate;
                        boolean isBf = fs >= impEndIndex && fs < impEndIndex + delFrameRatio;
                        if (isBf) {
                            File temp = secImgs.get(i);
                            temp.delete();
                        }
                    }
                }
                secImgs.clear();
                imgs = picDir.listFiles();
                for (File img : imgs)
                    secImgs.add(img);
                Collections.sort(secImgs, (o1, o2) -> o1.getName().compareTo(o2.getName()));
                for (int i = 0; i < secImgs.size(); i++) {
                    File temp = secImgs.get(i);
                    DecimalFormat df = new DecimalFormat("00000");
                    // Sequential names from img00001.jpg give the next command a gap-free
                    // sequence.
                    temp.renameTo(new File(temp.getParent(), "img" + df.format(i + 1) + ".jpg"));
                }
                String newVPath = MediaFiles.newCacheFilePath();
                String exeCmd = CommandBuilder.buildAudioFadeFilter(picDir.getPath(), newVPath, fileFrameRate);
                int cc1 = ReturnCodeParser.parseReturnCode(exeCmd);
                // For video sources a second command builds the output from the new file and the
                // original into the movies folder, the intermediate file is deleted, and only this
                // second exit code is kept.
                if (CommandBuilder.isVideoPath(origPath)) {
                    String moviesFilesPath = MediaFiles.getMoviesFilesPath(null);
                    String[] exeArgs = CommandBuilder.buildClipArgs(newVPath, origPath, moviesFilesPath);
                    cc1 = ReturnCodeParser.parseReturnCodeArray(exeArgs);
                    new File(newVPath).delete();
                    newVPath = moviesFilesPath;
                }
                // The source file is deleted whatever the exit code.
                new File(origPath).delete();
                if (cc1 == MergeStatusCodes.SUCCESS) {
                    Uri rUri = MediaFiles.saveVideoPath(newVPath, true);
                    if (rUri != null) {
                        task.putString("rsVideo", rUri.toString());
                    } else {
                        task.putString("rsVideo", newVPath);
                    }
                }
                task.putInt("exeRs", cc1);
            } else if (cc == MergeStatusCodes.CANCEL) {
                // A cancelled extraction only logs; exeRs stays unset.
                SignatureUtils.logDebug("TAG", "delFrameAction: use cancel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MediaFiles.deleteRecursively(picDir);
        }

    }
}
