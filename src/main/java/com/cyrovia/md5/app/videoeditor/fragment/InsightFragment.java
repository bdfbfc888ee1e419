/*
 * Editor screen that runs an offset command on the picked video at its own width and height, using
 * the pick-and-process flow of EditorBaseFragment. It also adds an options menu that opens a web
 * page and a button that opens another screen through FragmentHostActivity.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.cyrovia.md5.R;

import app.WebActivity;
import command.CommandUtil;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.MediaFiles;
import app.videoedit.FragmentHostActivity;
import app.videoedit.OptionItem;
import app.common.ToastUtils;

import strings.StringLookup;

public class InsightFragment extends EditorBaseFragment {

    @Override
    public void initData() { }

    @Override
    public void initListener() {
        super.initListener();
        // super.initListener must run first so the start button inherited from the base class
        // still gets its listener.
        rootView.findViewById(R.id.insight_btn).setOnClickListener(view -> openInsightPage(view));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_insight;
    }

    @Override
    public void initView() {
        super.initView();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_delogo, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens the same page, because the selected item is not inspected.
        Intent webIntent = new Intent(getActivity(), WebActivity.class);
        webIntent.putExtra(StringLookup.get("", ""), StringLookup.get("", ""));
        webIntent.putExtra(StringLookup.get("", ""), StringLookup.get("", ""));
        startActivity(webIntent);
        return super.onOptionsItemSelected(item);
    }

    private void openInsightPage(View btn) {
        Intent intent = new Intent(getActivity(), FragmentHostActivity.class);
        // The OptionItem is passed as an extra to FragmentHostActivity, and a long toast is shown
        // right after the launch.
        OptionItem item = new OptionItem(R.string.insight_btn_text, R.string.insight_btn_text, true, false);
        intent.putExtra(StringLookup.get("", ""), item);
        startActivity(intent);

        ToastUtils.showLong(StringLookup.get("", ""));
    }

    @Override
    public String buildOutputPath(Bundle rs) {
        // Runs the command itself rather than only naming a file. The video's measured size is
        // read and the output goes to a new path. The command's return code is stored in the
        // shared bundle before the path is returned to processVideo.
        int[] sizes = CommandBuilder.getFileVideoSize(videoPath);
        int w = sizes[0];
        int h = sizes[1];
        String outputFile = MediaFiles.createVideoPath();
        String[] cmd = CommandBuilder.buildOffsetArgs(videoPath, outputFile, w, h);
        int rc = CommandBuilder.getSessionReturnCode(CommandUtil.execute(cmd));
        rs.putInt(StringLookup.get("", ""), rc);
        return outputFile;
    }

    @Override
    public void onVideoReady() {
        infoView.setText(StringLookup.get("", "") + videoPath);
    }
}
