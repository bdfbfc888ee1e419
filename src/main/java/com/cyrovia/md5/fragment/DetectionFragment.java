/*
 * Lets the user pick a video, runs FFprobeKit on it, posts the media properties with app and
 * device details to a remote endpoint, and shows the HTML reply. The select button opens the
 * picker. onActivityResult stores the chosen path in selectedPath and enables the parse button.
 * requestDetection then runs fetchDetection in an Observable and shows the reply. Showing the
 * reply reveals the result button, whose uploadMedia runs emitRequestBundle and passes the bundle
 * to ExportProgressHelper. Both actions read selectedPath, so they rely on a pick having completed
 * first.
 */
package com.cyrovia.md5.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;
import com.trello.rxlifecycle3.android.FragmentEvent;

import d5.PermissionChecker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.util.AppConfig;
import app.util.HttpUtils;

import status.MergeStatusCodes;
import com.arthenica.ffmpegkit.FFprobeKit;

import org.json.JSONObject;

import mvp.BasePresenter;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;
import app.ffmpeg.ExportProgressHelper;

import g3.NetUtils;

import app.ads.AdHelper;

import app.common.FileNameUtils;

public class DetectionFragment extends BaseFragment {

    /**
     * Tag for the Log.w call in fetchDetection that records the server reply.
     */
    public static final String logTag = StringDecoder.decode("", "");
    /**
     * Null until onActivityResult accepts a picker result; a cancelled pick leaves the previous
     * value in place.
     */
    public String selectedPath;

    public Button resultButton;
    public Button parseButton;
    public Button selectButton;
    public TextView hintText;
    public TextView resultText;

    /**
     * Writes to a fresh path from FileUtils.newVideoPath. The command built from selectedPath runs
     * first, and only after execute returns is the bundle filled, emitted once and completed, so
     * subscribers always receive the output path together with the MergeStatusCodes.b status.
     */
    private void emitRequestBundle(ObservableEmitter emitter) {
        Bundle bundle = new Bundle();

        String resultPath = FileUtils.newVideoPath();
        MergeResultChecker.execute(MediaInfoUtil.buildClearMetaCommand(selectedPath, resultPath));
        bundle.putString(StringDecoder.decode("", ""), resultPath);
        bundle.putInt(StringDecoder.decode("", ""), MergeStatusCodes.b);

        emitter.onNext(bundle);
        emitter.onComplete();
    }

    /**
     * A new PermissionChecker is built for each check; when permission is missing this tap only
     * requests it and does not open the picker.
     */
    private void checkMediaPermission(View v) {
        if (new PermissionChecker().hasPermission(getBaseActivity())) {
            // Request code 321 must match the check in onActivityResult, or the picked path is
            // never stored.
            MediaSelectActivity.selectVideo(this, 321);
        } else {
            new PermissionChecker().requestPermission(getBaseActivity());
        }
    }

    private void saveBundle(Bundle data) {
        ExportProgressHelper.handleResultBundle(data);
    }

    private void onResultClicked(View view) {
        uploadMedia();
    }

    /**
     * Emits at most one string. If the probe's property object is null, nothing is emitted and the
     * stream only completes, so onSuccess never runs. An interrupted sleep throws out of the
     * emitter lambda and surfaces as an Observable error.
     */
    private void fetchDetection(ObservableEmitter emitter) throws InterruptedException {
        long startTime = System.currentTimeMillis();
        JSONObject jsonObject = FFprobeKit.getMediaInformation(selectedPath).getMediaInformation().getAllProperties();
        if (null != jsonObject) {
            // The network post runs inside this call, so the minimum-time padding below also
            // covers the request round trip.
            String resultStr = this.buildSignedBody(jsonObject.toString());
            Log.w(logTag, StringDecoder.decode("", "") + resultStr);

            // Keep the detection visible for at least three seconds
            long workedTime = System.currentTimeMillis() - startTime;
            // Worked example: if probing and posting took 1200 ms, the thread sleeps 1800 ms; at
            // 3000 ms or more it does not sleep.
            if (workedTime < 3000L) {
                Thread.sleep(3000L - workedTime);
            }

            emitter.onNext(resultStr);
        }
        emitter.onComplete();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detection;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        selectButton.setOnClickListener(v -> DetectionFragment.this.checkMediaPermission(v));
        parseButton.setOnClickListener(v -> DetectionFragment.this.requestDetection());
        resultButton.setOnClickListener(v -> DetectionFragment.this.onResultClicked(v));
    }

    @Override
    public void initView() {
        resultText = mRootView.findViewById(R.id.resultText);
        selectButton = mRootView.findViewById(R.id.select_detection_button);
        parseButton = mRootView.findViewById(R.id.detection_button);
        resultButton = mRootView.findViewById(R.id.result_button);
        hintText = mRootView.findViewById(R.id.hintText);

        // Stays hidden until showResult has a server reply to display.
        resultButton.setVisibility(View.GONE);
        ViewGroup bannerLayout = mRootView.findViewById(R.id.bannerLayout);
        final AdHelper adLoader = new AdHelper(getBaseActivity());
        adLoader.showBannerAd(bannerLayout);
    }

    /**
     * Bound until the fragment's DESTROY event, unlike requestDetection, which uses
     * bindToLifecycle.
     */
    public final void uploadMedia() {
        Observable.create(emitter -> DetectionFragment.this.emitRequestBundle(emitter)).compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY)).subscribe(new BaseObserver(this, true) {

            @Override
            public void onSuccess(Object t) {
                saveBundle((Bundle) t);
            }
        });
    }

    /**
     * Builds a form of the probe JSON, app version, device id, a manifest metadata value, package
     * name, a random UUID and FileNameUtils.sign of that same UUID. It posts the form to
     * AppConfig.d plus a path and returns the reply. A new UUID is made on each call, and the
     * signature must be derived from that exact UUID string.
     */
    public String buildSignedBody(String message) {
        Map<String, String> params = new HashMap();

        params.put(StringDecoder.decode("", ""), message);
        params.put(StringDecoder.decode("", ""), "" + NetUtils.getVersion(getContext()));
        params.put(StringDecoder.decode("", ""), FileNameUtils.getDeviceId(getContext()) + "");
        String nt = NetUtils.getMetaData(StringDecoder.decode("", ""), getContext());
        params.put(StringDecoder.decode("", ""), nt);
        String pn = getContext().getPackageName();
        params.put(StringDecoder.decode("", ""), pn);
        String uuid = UUID.randomUUID().toString();
        params.put(StringDecoder.decode("", ""), uuid + "");
        params.put(StringDecoder.decode("", ""), FileNameUtils.sign(uuid) + "");
        // Returns whatever HttpUtils.postForm yields; fetchDetection logs it and emits it as the
        // result.
        return HttpUtils.postForm(AppConfig.d + StringDecoder.decode("", ""), params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, so a cancelled or foreign result changes neither the
        // path nor the parse button.
        if (321 == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            selectedPath = MediaSelectActivity.obtainRs(data);
            parseButton.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void requestDetection() {
        // Results are dropped once the lifecycle binding ends, so showResult never touches views
        // of a torn-down fragment.
        Observable.create(emitter -> DetectionFragment.this.fetchDetection(emitter)).compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(new BaseObserver(this, true) {

            @Override
            public void onSuccess(Object response) {
                showResult((String) response);
            }

            public void showResult(String response) {
                resultButton.setVisibility(View.VISIBLE);
                // The reply is rendered as legacy-mode HTML, not plain text.
                resultText.setText(Html.fromHtml(response, Html.FROM_HTML_MODE_LEGACY));
            }
        });
    }

    @Override
    public boolean useEventBus() {
        return false;
    }
}
