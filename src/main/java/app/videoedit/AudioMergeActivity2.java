/*
 * Adds a soundtrack to a video built by the parent image-to-video flow. It picks a bundled audio
 * file by the "type" extra and downloads the audio pack when that file is missing. Otherwise it
 * hands off to the parent, and the parent's processed video is then combined with the audio
 * through CommandBuilder.buildClipArgs.
 */
package app.videoedit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.cyrovia.md5.fragment.DownLzFrag;

import java.io.File;
import java.io.IOException;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;

/**
 * 视频音频合并
 * 
 */
public class AudioMergeActivity2 extends Img2VideoActivity {
    public String audioType;
    public File audioDir,audioFile;
    public String downloadUrl = "https://downloads.example/audio-pack";
    public String audioPath;

    @Override
    public void getIntent(Intent intent) {
        super.getIntent(intent);
        audioType = getIntent().getStringExtra("type");

        audioDir = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC),"audioRes");
        if (!audioDir.exists()) audioDir.mkdirs();
        // Only the exact extra "wed" selects wed.mp3; any other value, including a missing extra,
        // selects wa.wma.
        String audioName = "wed".equals(audioType) ? "wed.mp3" : "wa.wma";
        audioFile = new File(audioDir, audioName);
    }

    @Override
    public void handleAction() {
        // 音频文件不存在时先下载
        if (!audioFile.exists()){
            // When the file is missing, only the download into audioDir is started here, and
            // super.handleAction is not called.
            DownLzFrag.newInstance(downloadUrl,audioDir.getPath())
                    .show(getSupportFragmentManager(),"sown");
        }else {
            // Set before super.handleAction so that onVideoProcessed already has the audio path
            // when it runs.
            audioPath = audioFile.getAbsolutePath();
            super.handleAction();
        }
    }

    @Override
    public boolean usesCustomOutput(){
        return true;
    }

    @Override
    public void onVideoProcessed(String picVideo, Bundle bundle) throws IOException {
        bundle.putString("srcVideo", picVideo);
        bundle.putString("srcAudio", audioPath);

        String outputPath2 = MediaFiles.createVideoPath();
        String[] array = CommandBuilder.buildClipArgs(picVideo, audioPath, outputPath2);
        int exeRs = ReturnCodeParser.parseReturnCodeArray(array);

        bundle.putString("rsVideo", outputPath2);
        bundle.putInt("exeRs", exeRs);
    }
}
