/*
 * Hosts the screen for a media renderer: it starts RenderService when data loads, shows the Wi-Fi
 * SSID, the device model and the latest target URL, and stops the service when the fragment is
 * destroyed. Cast targets arrive as MediaTarget events on the main thread; each event updates the
 * URL field and the stored MIME type and either opens an image-style preview or closes it. The
 * copy, play and open buttons each check the URL text against a looked-up prefix first. The
 * restart button stops the service and starts it again five seconds later.
 */
package com.cyrovia.md5.app.dlna.render;

import lifecycle.RxLifecycleUtils;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.App;
import app.common.AppInfoUtil;
import app.common.PrefsHelper;
import app.common.ShareHelper;
import app.data.VideoPlayLauncher;
import app.net.BaseObserver;
import app.parse.PhotoPreviewDialog;
import app.share.MediaTarget;
import app.util.ConfigStore;
import app.common.ToastUtils;
import app.util2.CommonUtils;

import service.RenderService;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.Utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import router.FileOpener;

import strings.StringLookup;

import mvp.Presenter;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class RenderHomeFragment extends BaseFragment {
    public TextView ipText;
    public TextView nameText;
    public TextView urlText;
    public TextView modelText;
    public TextView shareText;

    public Button playButton;
    public Button copyButton;
    public Button openButton;
    public Button startButton;
    public PhotoPreviewDialog previewDialog;
    /**
     * MIME type of the last cast target. onOpenClick reads it to choose between the in-app preview
     * and the external opener, so a URL restored in onResume is judged by whatever type was last
     * received.
     */
    public String mimeType=StringLookup.decode("", "");

    /**
     * Delivered on the main thread, so views can be changed here directly; this pairs with
     * useEventBus returning true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cast(MediaTarget dataBean) {
        ToastUtils.showShort(StringLookup.decode("", ""));
        urlText.setText(dataBean.url);
        mimeType=dataBean.mimeType;
        // A null type skips the prefix test. On a non-matching type, any preview still open is
        // dismissed so an earlier image does not stay over the new target.
        if(mimeType!=null&&mimeType.toLowerCase().startsWith(StringLookup.decode("", ""))){
            showPreview(dataBean.url);
        }else{
            if(previewDialog!=null){
                previewDialog.dismiss();
            }
        }
        // Play, copy and open are enabled once a target has arrived; the restart button is not
        // touched.
        setButtonsEnabled();
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // The same service is stopped in onDestroy and by the restart button.
        RenderService.start(App.context);
        nameText.setText(ConfigStore.getConfigStringOrDefault(StringLookup.decode("", ""),""));
    }

    @Override
    public void initListener() {
        shareText.setOnClickListener(this::onShareClick);
        copyButton.setOnClickListener(v->{
            String url=urlText.getText().toString();
            // Copying happens only for a non-empty URL that starts with the looked-up prefix;
            // anything else gives a long toast instead.
            if(!TextUtils.isEmpty(url)&&url.startsWith(StringLookup.decode("", ""))){
                Utils.copyText(url);
            }else{
                ToastUtils.showLong(StringLookup.decode("", ""));
            }
        });
        playButton.setOnClickListener(v->{
            String url=urlText.getText().toString();
            if(!TextUtils.isEmpty(url)&&url.startsWith(StringLookup.decode("", ""))){
                VideoPlayLauncher videoPlayLauncher=new VideoPlayLauncher(getActivity());
                // guessFileName with no content disposition or MIME type uses the last path
                // segment, so a URL ending in /clips/movie.mp4 is played under the name movie.mp4.
                videoPlayLauncher.play(url, URLUtil.guessFileName(url, null, null));
            }else{
                ToastUtils.showLong(StringLookup.decode("", ""));
            }
        });
        startButton.setOnClickListener(v->{
            // Stop the service, then start it again after a short delay
            AppInfoUtil.stopService(App.context, RenderService.class);
            // The timer emits once after five seconds, and only then is the service started again.
            // Composing with the lifecycle binding ties that single emission to this fragment.
            Observable.timer(5, TimeUnit.SECONDS)
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(new BaseObserver<Long>(this) {
                        @Override
                        public void onSuccess(Long aLong) {
                            RenderService.start(App.context);
                        }
                    });
        });
        openButton.setOnClickListener(this::onOpenClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dash;
    }

    @Override
    public void initView() {
        // rootView must already hold the inflated layout from getLayoutId before these lookups.
        ipText=rootView.findViewById(R.id.textView4);
        nameText=rootView.findViewById(R.id.textView_name);
        urlText=rootView.findViewById(R.id.editTextUrl);
        playButton=rootView.findViewById(R.id.button_play);
        copyButton=rootView.findViewById(R.id.button_copy);
        openButton=rootView.findViewById(R.id.button_open);
        startButton=rootView.findViewById(R.id.button_start);
        modelText=rootView.findViewById(R.id.textView3);
        shareText=rootView.findViewById(R.id.spanned_text);

        String ssid=CommonUtils.getWifiSsid(getActivity());
        // The SSID can be null, so it is trimmed only when present.
        if(ssid!=null){
            ssid=ssid.trim();
        }
        ipText.setText(StringLookup.decode("", "")+ssid);
        // The device model is formatted into the middle piece, and the three pieces are joined and
        // parsed as HTML so the text can carry markup.
        modelText.setText(Html.fromHtml(StringLookup.decode("", "")+String.format(StringLookup.decode("", ""), Build.MODEL)+StringLookup.decode("", "")));

        // The share link is shown only when its config value is non-empty.
        if(TextUtils.isEmpty(ConfigStore.getConfigStringOrDefault(StringLookup.decode("", ""),""))){
            shareText.setVisibility(View.GONE);
        }else{
            shareText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppInfoUtil.stopService(App.context, RenderService.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the last URL kept in preferences. The null check covers a resume before
        // initView has bound urlText.
        String lastUrl=(String)PrefsHelper.get(StringLookup.decode("", ""),"");
        if(!TextUtils.isEmpty(lastUrl)&&urlText!=null){
            urlText.setText(lastUrl);
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    public final void setButtonsEnabled() {
        playButton.setEnabled(true);
        copyButton.setEnabled(true);
        openButton.setEnabled(true);
    }

    /**
     * Any earlier dialog is dismissed and dropped first, so at most one preview is held. The URL
     * travels in the dialog's arguments bundle, and the dialog is shown full screen through the
     * child fragment manager.
     */
    public final void showPreview(String url) {
        if(previewDialog!=null){
            previewDialog.dismiss();
            previewDialog=null;
        }
        previewDialog=new PhotoPreviewDialog();
        Bundle args = new Bundle();
        args.putString(StringLookup.decode("", ""),url);
        previewDialog.setArguments(args);
        previewDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        previewDialog.show(getChildFragmentManager(),StringLookup.decode("", ""));

    }

    private void onShareClick(View view){
        String cfgUrl=ConfigStore.getConfigStringOrDefault(StringLookup.decode("", ""),"");
        ShareHelper.openUrl(cfgUrl,getActivity());
    }

    private void onOpenClick(View view){
        String url=urlText.getText().toString();
        if(!TextUtils.isEmpty(url)&&url.startsWith(StringLookup.decode("", ""))){
            // The branch depends on the stored MIME type, not on the URL itself. A matching type
            // opens the in-app preview; any other type goes to FileOpener with a file name guessed
            // from the URL.
            if(mimeType!=null&&mimeType.toLowerCase().startsWith(StringLookup.decode("", ""))){
                showPreview(url);
            }else{
                FileOpener.open(App.context, URLUtil.guessFileName(url, null, null),url);
            }
        }else{
            ToastUtils.showLong(StringLookup.decode("", ""));
        }
    }

}
