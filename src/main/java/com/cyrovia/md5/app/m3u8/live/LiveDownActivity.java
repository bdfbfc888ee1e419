/*
 * Records a live stream into a named file: it takes a URL and a file name, checks a permission,
 * and then either passes the URL straight to LiveDownService as a foreground service or shows
 * ParseLiveFragment to resolve it first. The parse button and the start button share startParsing,
 * and only the parseOnly flag tells them apart; each sets it just before the call. Stopping stops
 * the service and shows a loading dialog that stays until a DownloadEvent arrives on the event
 * bus. merge then either opens the result in FrameActivity or offers follow-up dialogs. The option
 * checkbox is saved under liveKey and passed to the service.
 */
package com.cyrovia.md5.app.m3u8.live;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.FrameActivity;
import com.cyrovia.md5.app.ParseVideoActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;
import com.cyrovia.md5.fragment.ParseLiveFragment;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.util.Utils;
import com.umeng.umzid.R;

import d5.PermissionChecker;

import org.greenrobot.eventbus.Subscribe;

import event.DownloadEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.AppConfig;
import app.util.UrlUtil;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;

import command.CacheCleaner;

import org.greenrobot.eventbus.ThreadMode;

import mvp.BasePresenter;

import r5.StringDecoder;

import app.common.PrefsHelper;
import app.common.ShareHelper;

public class LiveDownActivity extends BaseMvpActivity {
    /**
     * Preference key for the option checkbox state; initListener reads it and saveCheckedState
     * writes it, so both must use this same constant.
     */
    public static final String liveKey = StringDecoder.decode("", "");
    public EditText urlInput;
    public EditText fileNameInput;
    public TextView tipView;
    public Chronometer timer;
    public Group progressGroup;
    public Button startButton;
    public Button stopButton;
    public TextView hintView;
    public CheckBox optionCheckBox;


    @Override
    public int getLayoutId() {
        // The layout id comes from AliNative, not from a generated R.layout constant.
        return new AliNative().getLayout(StringDecoder.decode("", ""));
    }

    @Override
    public boolean useEventBus() {
        // Must stay true: merge is an @Subscribe method and only receives DownloadEvent while the
        // activity is registered on the bus.
        return true;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @Override
    public void initView() {
        setTitle(getString(R.string.activity_live));
        urlInput=findViewById(R.id.nativeAli_edit_url);
        fileNameInput=findViewById(R.id.native_edit_name);
        // Fills in the file name with the current time in the decoded pattern, so startParsing's
        // empty-name check passes unless the user clears the field.
        DateFormat dateFormat=new SimpleDateFormat( StringDecoder.decode("", ""));
        fileNameInput.setText(dateFormat.format(new Date(System.currentTimeMillis())));
        tipView=findViewById(R.id.native_text_tip);
        timer=findViewById(androidx.media.R.id.chronometer);
        startButton=findViewById(R.id.native_btn_start);
        progressGroup=findViewById(R.id.group_progress);
        stopButton=findViewById(R.id.native_btn_stop);
        hintView=findViewById(R.id.textView2);
        optionCheckBox=findViewById(R.id.cb_option);
        // The timer and progress group stay hidden until startDownloadService shows them.
        progressGroup.setVisibility(View.GONE);
    }

    /**
     * Shared by the two entry points: the parse button sets it true and startDownload resets it
     * false, each right before startParsing reads it, so every caller must assign it first.
     */
    public boolean parseOnly =false;

    @Override
    public void initListener() {
        findViewById(R.id.native_btn_start).setOnClickListener(v -> {
            startWithPermission(v);
        });
        findViewById(R.id.native_btn_stop).setOnClickListener(v ->{
            stopDownload(v);
        });
        findViewById(R.id.native_btn_paste).setOnClickListener(this::pasteUrl);
        findViewById(R.id.bt_parse).setOnClickListener(v ->{
            parseOnly = true;
            startParsing();
        });

        // Restores the saved state before the listener is attached, so restoring it does not write
        // the preference back.
        boolean liveCheck = (Boolean) PrefsHelper.get(liveKey, false);
        optionCheckBox.setChecked(liveCheck);
        optionCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            saveCheckedState(buttonView,isChecked);
        });
    }


    // Asks for the permission first when it has not been granted yet
    private void startWithPermission(View v){
        RxPermissions requester=new RxPermissions(this);
        if(!requester.isGranted(StringDecoder.decode("", ""))){
            PermissionChecker checker = new PermissionChecker();
            checker.hasPermission(this);
            // If the request is denied, onPermissionResult does nothing and the user has to press
            // start again.
            requester.request(StringDecoder.decode("", "")).subscribe(aBoolean -> onPermissionResult(v, (Boolean) aBoolean));
        }else{
            startDownload(v);
        }
    }

    private void pasteUrl(View v){
        Utils.pasteHttp(urlInput);
    }

    /**
     * Static and driven only by the checked flag; the button argument is not used.
     */
    public static void saveCheckedState(CompoundButton buttonView, boolean isChecked){
        PrefsHelper.put(liveKey, isChecked);
    }

    private void shareAppInfo(DialogInterface dialog, int which) {
        String appName = getResources().getString(R.string.app_name);
        // Shares a text built from the app name and AppConfig.shareUrl; used as the positive
        // button of the not-playable dialog in merge.
        ShareHelper.share(LiveDownActivity.this,StringDecoder.decode("", ""),"" + appName, appName + StringDecoder.decode("", "") + AppConfig.shareUrl, StringDecoder.decode("", ""),null);
    }

    private void openDownloadPage(DialogInterface dialog, int which) {
        // If no activity can handle the intent, startActivity throws and the catch shows a
        // different toast instead of crashing.
        try {
            Intent intent = new Intent(StringDecoder.decode("", ""), Uri.parse(StringDecoder.decode("", "")));
            startActivity(intent);
            ToastUtils.showShort(StringDecoder.decode("", ""));
        } catch (Exception e) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
    }

    private void parseVideo(DialogInterface dialog, int which){
        startActivity(ParseVideoActivity.class);
    }

    private void openMyMedia(DialogInterface dialog, int which){
        startActivity(MyMediaActivity.class);
    }


    private void onPermissionResult(View v,Boolean isGranted){
        if(isGranted){
            startDownload(v);
        }
    }

    /**
     * Re-enables start and the checkbox so a new recording can begin; the loading dialog shown
     * here is dismissed in merge once a DownloadEvent arrives.
     */
    public final void stopDownload(View v){
        LoadingDialog.show(this,StringDecoder.decode("", ""));
        startButton.setEnabled(true);
        optionCheckBox.setEnabled(true);
        stopService(new Intent(this, com.cyrovia.md5.app.live.LiveDownService.class));
        if(timer != null){
            timer.stop();
        }
    }

    /**
     * Returns false only when the file name is empty; every other path returns true, whether it
     * shows the fragment or starts the service.
     */
    public final boolean startParsing(){
        String fName=fileNameInput.getText().toString();
        if(TextUtils.isEmpty(fName)){
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return false;
        }
        // Keeps the screen on from here on; onDestroy clears the flag, stopDownload does not.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String url=urlInput.getText().toString();
        // Pasted share text can wrap the link in other words, so when the text contains a URL or a
        // space, only the extracted URL is kept.
        if(UrlUtil.containsUrl(url) || url.contains(" ")){
            url = UrlUtil.extractUrl(url);
        }

        // Parse-only mode returns here, before the start button is disabled, so the screen stays
        // ready for a real download.
        if(parseOnly){
            ParseLiveFragment.newInstance(url).show(getSupportFragmentManager(),StringDecoder.decode("", ""));
            return true;
        }
        startButton.setEnabled(false);
        hintView.setVisibility(View.GONE);
        // URLs that match the decoded pattern go straight to the service; anything else is first
        // resolved in ParseLiveFragment.
        if (url.matches(StringDecoder.decode("", ""))) {
            startDownloadService(fName, url);
        } else {
            ParseLiveFragment.newInstance(url).show(getSupportFragmentManager(), StringDecoder.decode("", ""));
        }
        return true;
    }

    public final void startDownload(View v){
        parseOnly = false;
        startParsing();
    }

    /**
     * Locks the checkbox while recording because its value is sent to the service once, at start,
     * and later changes would not reach it.
     */
    public final void startDownloadService(String fName, String url) {
        progressGroup.setVisibility(View.VISIBLE);
        optionCheckBox.setEnabled(false);
        Intent intent=new Intent(LiveDownActivity.this, com.cyrovia.md5.app.live.LiveDownService.class);
        intent.putExtra(StringDecoder.decode("", ""),url);
        intent.putExtra(StringDecoder.decode("", ""),fName);
        intent.putExtra(StringDecoder.decode("", ""),optionCheckBox.isChecked());
        startForegroundService(intent);
        // Resets the chronometer base to now so it shows recording time counted from zero.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void merge(DownloadEvent event){
        LoadingDialog.dismissLoading();
        if(event.isSuccess()){
            if(event.isPlayable()){
                String fg1 = event.getPath();
                Intent intent = new Intent(this, FrameActivity.class);
                String fName = fileNameInput.getText().toString();
                intent.putExtra(StringDecoder.decode("", ""),fName);
                intent.putExtra(StringDecoder.decode("", ""),StringDecoder.decode("", ""));
                intent.putExtra(StringDecoder.decode("", ""),fg1);
                startActivity(intent);
            }else{
                new AlertDialog.Builder(this)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage(StringDecoder.decode("", ""))
                        .setNeutralButton(R.string.no_local_media, this::openMyMedia)
                        .setPositiveButton(R.string.s_dialog_share, this::shareAppInfo)
                        .setNegativeButton(R.string.btn_show_download_url, this::openDownloadPage)
                        .show();
            }
        }else{
            // A failed download offers to open ParseVideoActivity instead; cancel just closes the
            // dialog.
            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(StringDecoder.decode("", ""))
                    .setPositiveButton(android.R.string.ok, this::parseVideo)
                    .setNegativeButton(android.R.string.cancel,null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_live,menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache, then drops the keep-screen-on flag set by startParsing.
        CacheCleaner.clean();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_help){
            Intent intent = new Intent(LiveDownActivity.this, WebviewActivity.class);
            // Opens the help page at AppConfig.helpUrl in WebviewActivity with the help title.
            intent.putExtra(StringDecoder.decode("", ""),getString(R.string.md5_help));
            intent.putExtra(StringDecoder.decode("", ""),AppConfig.helpUrl);
            startActivity(intent);
            return true;
        }else if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void initData() {
        // Only announces with a toast that the clipboard holds something; a missing clip throws,
        // and the exception is caught and printed so the screen still opens.
        ClipboardManager cpm = (ClipboardManager)getSystemService( StringDecoder.decode("", ""));
        try{
            if(cpm.getPrimaryClip().getItemCount() > 0){
                ToastUtils.showShort(StringDecoder.decode("", ""));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // A URL passed in by the launching intent fills the field; an empty or missing extra
        // leaves it unchanged.
        String oldUrl = getIntent().getStringExtra(StringDecoder.decode("", ""));
        if(!TextUtils.isEmpty(oldUrl)){
            urlInput.setText(oldUrl);
        }
    }
}
