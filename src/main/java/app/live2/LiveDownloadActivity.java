/*
 * Lets the user enter a stream link and title, then either download it directly or resolve it
 * first. Links that look like FLV or M3U8 streams go to LiveDownloadService as a foreground
 * service with the chronometer running; other links, and live-button presses, open
 * ParseLiveFragment. Stopping stops the service behind a progress dialog. The DirectoryResult
 * event received through EventBus dismisses that dialog and picks the next screen: the merge
 * screen, MediaTabActivity or a fallback dialog. The screen stays on from the first parse until
 * onDestroy.
 */
package app.live2;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;

import app.live.LiveDownloadService;

import app.media.MediaTabActivity;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.fragment.ParseLiveFragment;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.util.Utils;

import app.ui.ContentActivity;
import app.ui.TabHostActivity;

import app.data.PermissionTipDialogs;

import app.model.DirectoryResult;

import app.common.ToastUtils;
import app.util.AppConfig;
import app.util.DialogUtils;
import app.util.UrlUtil;

import app.WebActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.ThreadMode;

import command.CacheCleaner;

import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.Subscribe;

import mvp.Presenter;

public class LiveDownloadActivity extends BaseMvpActivity {

    public EditText urlInput;
    public EditText titleInput;
    public TextView statusText;
    public Chronometer timer;
    public Group progressGroup;
    public CheckBox mergeCheck;
    public Button startButton;
    public Button stopButton;
    public TextView tipText;
    /**
     * Set by whichever button started parsing; true makes startParsing open ParseLiveFragment
     * whatever the link looks like, and leaves the start button enabled.
     */
    public boolean liveMode=false;
    @Override
    public int getLayoutId() { return new AliNative().getLayout("live_down"); }

    @Override
    public Presenter createPresenter() { return null; }

    @Override
    public void initView() {
        setTitle(getString(R.string.resolve_tool));
        urlInput=findViewById(R.id.em_url);
        titleInput=findViewById(R.id.em_title);
        // The title defaults to the current time, so startParsing's empty-title check fails only
        // once the user clears it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Date curDate = new Date(System.currentTimeMillis());
        String time = sdf.format(curDate);
        titleInput.setText(time);
        statusText=findViewById(R.id.tv_status);
        timer=findViewById(androidx.media.R.id.chronometer);
        startButton=findViewById(R.id.bt_start);
        progressGroup=findViewById(R.id.pro_group);
        stopButton=findViewById(R.id.bt_stop);
        tipText=findViewById(R.id.tv_tip);
        mergeCheck=findViewById(R.id.chk_merge);
        // Hidden until startDownload shows it for an active download.
        progressGroup.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // getPrimaryClip is null when the clipboard is empty; the resulting exception is caught
        // and logged, so the paste hint is simply skipped.
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            if(clip.getPrimaryClip().getItemCount()>0)
                ToastUtils.showLong("可点击右上方粘贴按钮");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        String url=getIntent().getStringExtra("url");
        if(!TextUtils.isEmpty(url)){
            urlInput.setText(url);
        }
    }

    @Override
    public void initListener() {
        // Storage write permission is required before starting. When it is missing, a tip dialog
        // shows beside the system request, and onPermissionResult starts only on a grant, leaving
        // the screen idle on denial.
        findViewById(R.id.bt_start).setOnClickListener(v -> {
            final RxPermissions rxPermission=new RxPermissions(this);
            if(!rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                PermissionTipDialogs gdl=new PermissionTipDialogs();
                gdl.showTipFour(this);
                rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> onPermissionResult(v, aBoolean));
            } else{
                onStartClick(v);
            }
        });
        findViewById(R.id.bt_stop).setOnClickListener(this::onStopClick);
        findViewById(R.id.bt_paste).setOnClickListener(v -> {
            Utils.pasteHttp(urlInput);
        });
        findViewById(R.id.bt_live).setOnClickListener(this::onLiveClicked);
    }

    private void onPermissionResult(View v, Boolean aBoolean) {
        if(aBoolean)
            onStartClick(v);
    }

    private void onLiveClicked(View v) {
        liveMode=true;
        startParsing();
    }

    private void onFallbackConfirm(DialogInterface dialogInterface, int i) {
        startActivity(TabHostActivity.class);
    }

    public final void onStartClick(View v) {
        liveMode=false;
        startParsing();
    }

    /**
     * The progress dialog opened here is dismissed only by the merge event handler in this class;
     * stopping also re-enables the start button and the merge checkbox.
     */
    public final void onStopClick(View v) {
        DialogUtils.showProgress(this,"请稍候...");
        startButton.setEnabled(true);
        mergeCheck.setEnabled(true);
        stopService(new Intent(this, LiveDownloadService.class));
        if(timer!=null)
            timer.stop();
    }

    /**
     * Returns false only for an empty title; true covers both the download path and the
     * parse-dialog path.
     */
    public final boolean startParsing(){
        String t=titleInput.getText().toString();
        if(TextUtils.isEmpty(t)){
            ToastUtils.showLong("客官，请输入标题");
            return false;
        }
        // Added before any link check and cleared only in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String url=urlInput.getText().toString();
        // When UrlUtil finds a link, or the text contains a space, only the extracted link is used
        // from here on.
        if(UrlUtil.containsUrl(url) || url.contains(" ")){
            url= UrlUtil.extractUrl(url);
        }
        if(liveMode){
            ParseLiveFragment.newInstance(url).show(getSupportFragmentManager(),"m3u8");
            return true;
        }
        startButton.setEnabled(false);
        tipText.setVisibility(View.GONE);
        // The match ignores case and needs at least one character before .flv or .m3u8, with
        // anything allowed after. So stream.M3U8?token=1 downloads directly while other links open
        // the parse dialog, and either way the start button stays disabled until stop.
        if(url.matches("(?i).+\\.(flv|m3u8).*"))
            startDownload(t,url);
        else
            ParseLiveFragment.newInstance(url).show(getSupportFragmentManager(),"m3u8");
        return true;
    }

    /**
     * The merge flag is read once here, and the checkbox stays disabled until stop so it cannot
     * change mid-download. startForegroundService obliges the service to call startForeground
     * promptly.
     */
    public final void startDownload(String t,String url) {
        progressGroup.setVisibility(View.VISIBLE);
        mergeCheck.setEnabled(false);
        Intent i=new Intent(this, LiveDownloadService.class);
        i.putExtra("url",url);
        i.putExtra("title",t);
        i.putExtra("isMerge",mergeCheck.isChecked());
        startForegroundService(i);
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    /**
     * Runs on the main thread. Success with merge opens ContentActivity's ts_to_merge screen for
     * the result directory, titled from the current title field; success alone opens
     * MediaTabActivity; failure offers a dialog whose OK opens TabHostActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void merge(DirectoryResult directoryResult){
        DialogUtils.dismissProgress();
        if(directoryResult.isSuccess()){
            if(directoryResult.isMerge()){
                String dir=directoryResult.getDirectory();
                Intent i=new Intent(this, ContentActivity.class);
                i.putExtra("title",titleInput.getText().toString());
                i.putExtra("frag", "ts_to_merge");
                i.putExtra("dir",dir);
                startActivity(i);
            }
            else {
                startActivity(MediaTabActivity.class);
            }
        }
        else {
            new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage("出错了.以下是替代方案\n您可以使用[嗅探者]功能,从解析出的多个链接中选择一个可以播放的链接,点击-复制,再去下载或者录播").setPositiveButton(android.R.string.ok, this::onFallbackConfirm).setNegativeButton(android.R.string.cancel,null).show();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void getIntent(Intent intent) { }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // Help opens WebActivity on AppConfig.splashUrl with the help string as its title.
        if (id == R.id.action_help) {
            Intent webIntent = new Intent(LiveDownloadActivity.this, WebActivity.class);
            webIntent.putExtra("title", getString(R.string.help));
            webIntent.putExtra("url", AppConfig.splashUrl);
            startActivity(webIntent);
            return true;
        }
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CacheCleaner.clean();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
