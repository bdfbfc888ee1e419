/*
 * Extends NImg2VideoActivity so that the produced video gets its audio replaced by a music file
 * kept under the app's external music directory. parseIntent chooses that file's name from the
 * source extra. handleAction runs the parent flow only when the file exists; otherwise it shows
 * DownLzFrag with the default name and the directory path. onOutputReady then runs replaceAudio
 * and stores the paths and return code in the bundle.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import r5.StringDecoder;

import com.cyrovia.md5.fragment.DownLzFrag;

import java.io.File;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;

public class WedActivity extends NImg2VideoActivity {

    public static final String extraKey = StringDecoder.decode("", "");
    public File outputFile;
    public String sourcePath;
    public File musicDir;
    public String outputPath3;
    public String defaultName = StringDecoder.decode("", "");

    /**
     * Receives the parent's output path and reads outputPath3, which handleAction sets just before
     * delegating to the parent flow.
     */
    @Override
    public void onOutputReady(String localPath, Bundle data) {

        data.putString(StringDecoder.decode("", ""), localPath);
        data.putString(StringDecoder.decode("", ""), outputPath3);

        String outputPath = FileUtils.newVideoPath();

        int resultCode = MergeResultChecker.check(MediaInfoUtil.replaceAudio(localPath, outputPath3, outputPath));
        data.putString(StringDecoder.decode("", ""), outputPath);
        data.putInt(StringDecoder.decode("", ""), resultCode);
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);

        this.sourcePath = getIntent().getStringExtra(StringDecoder.decode("", ""));
        File file = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        this.musicDir = new File(file, StringDecoder.decode("", ""));
        // mkdirs also creates missing parent directories, so the path handed to DownLzFrag exists.
        if (!this.musicDir.exists()) {
            this.musicDir.mkdirs();
        }

        File file2 = this.musicDir;
        String encodedName;
        String nameKey;
        // The branch depends only on whether sourcePath equals the decoded value; the result names
        // the file inside musicDir.
        if (StringDecoder.decode("", "").equals(this.sourcePath)) {
            encodedName = "";
            nameKey = "";
        } else {
            encodedName = "";
            nameKey = "";
        }

        this.outputFile = new File(file2, StringDecoder.decode(encodedName, nameKey));
    }

    @Override
    public void handleAction() {
        if (!this.outputFile.exists()) {

            DownLzFrag.newInstance(defaultName, this.musicDir.getPath())
                    .show(getSupportFragmentManager(), StringDecoder.decode(
                    "",
                    ""
            ));

        } else {

            outputPath3 = this.outputFile.getAbsolutePath();
            super.handleAction();
        }
    }

    @Override
    public boolean isCustomOutput() {
        return true;
    }
}
