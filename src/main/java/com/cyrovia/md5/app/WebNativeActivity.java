/*
 * Hosts a WebView page whose start address comes from the launching intent, and gives the page's
 * JavaScript native media features through the inner JsBridge object. Scripts call the bridge to
 * read media duration and size, open or download files, pick images, videos or audio, and run
 * single or batched command lines that are split with FFmpegKitConfig.parseArguments and run by
 * CommandExecutor. Picker results return through onActivityResult, which pushes the chosen paths
 * back into the page with evaluateJavascript, tagged with the request code the script supplied.
 * Command runs show a loading dialog and call keepScreenOn, and both are undone in doFinally
 * however the stream ends. initView loads the url field, so it depends on parseIntent having set
 * it first.
 */
package com.cyrovia.md5.app;

import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import r5.StringDecoder;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.just.agentweb.WebChromeClient;
import com.pellarex.baselib.base.FJ;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.m3u8.HttpDownActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;
import app.media6.MediaSelectActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.common.AppInfoUtil;

import n.CommandExecutor;
import status.MergeStatusCodes;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifecycle.RxLifecycleUtils;

import app.ffmpeg.ExportProgressHelper;
import media.FileUtils;
import media.MediaInfoUtil;

import app.net.BaseObserver;

import router.FileOpener;

import org.json.JSONArray;

import app.util.FileTypeUtils;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.ToastUtils;
import utils.WebViewConfigurer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class WebNativeActivity extends FJ {

    /**
     * Shows page load progress; the Chrome client hides it at 100 and shows it for any lower
     * value.
     */
    public ProgressBar progressBar;

    public WebView webView;

    /**
     * Start address from the intent. It is set only in parseIntent, so it does not follow later
     * navigation, and it is null when the extra is absent.
     */
    public String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_native;
    }

    @Override
    public void parseIntent(Intent intent) {
        url = intent.getStringExtra(StringDecoder.decode("", ""));
    }

    @Override
    public void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webview);
        webView.addJavascriptInterface(new JsBridge(), StringDecoder.decode("", ""));
        webView.setWebChromeClient(new WebChromeClient() {
                                       @Override
                                       public void onProgressChanged(WebView view, int newProgress) {
                                           super.onProgressChanged(view, newProgress);
                                           progressBar.setProgress(newProgress);
                                           // A new navigation restarts progress below 100, which
                                           // makes the bar visible again.
                                           if (newProgress == 100) {
                                               progressBar.setVisibility(View.GONE);
                                           } else {
                                               progressBar.setVisibility(View.VISIBLE);
                                           }
                                       }

                                       @Override
                                       public void onReceivedTitle(WebView view, String title) {
                                           super.onReceivedTitle(view, title);
                                           // Empty titles are ignored, so the activity keeps the
                                           // last non-empty title.
                                           if (!TextUtils.isEmpty(title)) {
                                               setTitle(title);
                                           }
                                       }
                                   }
        );
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                         // 证书校验失败时不继续加载
                                         if (handler != null) {
                                             handler.cancel();
                                         }
                                     }

                                     @Override
                                     public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                                         Uri uri = request.getUrl();
                                         String requestUrl = uri.toString();
                                         if (request.isForMainFrame() && requestUrl.endsWith(StringDecoder.decode("", ""))) {
                                             try {
                                                 URL url = new URL(requestUrl);
                                                 HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                                 connection.setRequestMethod(StringDecoder.decode("", ""));
                                                 connection.setInstanceFollowRedirects(true);
                                                 connection.connect();

                                                 String contentType = connection.getContentType();
                                                 Log.d(FJ.TAG, StringDecoder.decode("", "") + requestUrl + StringDecoder.decode("", "") + contentType);
                                                 // The body is read and served from here only when
                                                 // the response content type contains the expected
                                                 // marker; otherwise the connection is closed and
                                                 // WebView fetches the URL again itself.
                                                 if (contentType != null && contentType.toLowerCase().contains(StringDecoder.decode("", ""))) {
                                                     Log.d(FJ.TAG, StringDecoder.decode("", ""));
                                                     InputStream inputStream = connection.getInputStream();
                                                     BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StringDecoder.decode("", "")));
                                                     StringBuilder content = new StringBuilder();
                                                     String line;
                                                     // readLine strips line terminators and each line is
                                                     // re-joined with a newline, so CRLF bodies become LF
                                                     // and a trailing newline is always added.
                                                     while ((line = reader.readLine()) != null) {
                                                         content.append(line).append("\n");
                                                     }
                                                     reader.close();
                                                     inputStream.close();
                                                     String responses = content.toString();
                                                     Map<String, String> headers = new HashMap<>();
                                                     headers.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                                                     InputStream data = new ByteArrayInputStream(responses.getBytes(StringDecoder.decode("", "")));
                                                     // The rebuilt response carries fixed MIME type and
                                                     // encoding arguments and only the one header set
                                                     // above, while the status code and reason phrase
                                                     // come from the real connection.
                                                     return new WebResourceResponse(StringDecoder.decode("", ""), StringDecoder.decode("", ""), connection.getResponseCode(), connection.getResponseMessage(), headers, data);
                                                 } else {
                                                     connection.disconnect();
                                                 }
                                             } catch (Exception e) {
                                                 // Any failure here, such as a bad URL, a network
                                                 // error or an unsupported charset, is logged and the
                                                 // request falls back to default loading.
                                                 Log.e(FJ.TAG, StringDecoder.decode("", "") + e.getMessage(), e);
                                             }
                                         }
                                         return super.shouldInterceptRequest(view, request);
                                     }

                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                         String url = request.getUrl().toString();
                                         // URLs matching the pattern keep loading inside the
                                         // WebView through super; any other URL returns true,
                                         // which cancels that navigation without opening it
                                         // anywhere else.
                                         boolean isMatch = url.matches(StringDecoder.decode("", ""));
                                         if (isMatch) {
                                             return super.shouldOverrideUrlLoading(view, request);
                                         }
                                         return true;
                                     }
                                 }
        );
        // Applied after both clients are set and before the first load.
        new WebViewConfigurer().configure(webView);
        webView.loadUrl(url);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is the one the script passed to a select method, so the page can tell which
        // request this result answers.
        if (resultCode == RESULT_OK && data != null) {
            List<String> listL = MediaSelectActivity.obtainList(data);
            if (listL != null && !listL.isEmpty()) {
                JSONArray array = new JSONArray(listL);
                Log.d(FJ.TAG, StringDecoder.decode("", "") + listL.get(0));
                // 通过 JS 调用，将数据返回给 JS
                String js = StringDecoder.decode("", "") + requestCode + StringDecoder.decode("", "") + array.toString() + StringDecoder.decode("", "");
                webView.evaluateJavascript(js, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and only closes the activity once there is nothing
        // left to go back to.
        if (webView.canGoBack()) {
            //返回上一个页面
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the stored start address, not the page currently shown, in whatever handles the
        // intent action.
        if (id == R.id.action_browser) {
            Intent browserIntent = new Intent(StringDecoder.decode("", ""));
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final class JsBridge {

        @JavascriptInterface
        public long getDur(String url) {
            // Returns whatever MediaInfoUtil.getDuration reports for the path.
            return MediaInfoUtil.getDuration(url);
        }

        @JavascriptInterface
        public String getDisplay(String path) {
            int[] size = MediaInfoUtil.getVideoSize(path);
            // Joins the first and second values of the size array with a separator, so an array
            // {a, b} becomes a, separator, b as one string.
            return size[0] + StringDecoder.decode("", "") + size[1];
        }

        @JavascriptInterface
        public void play(String path, String type) {
            // A null or empty path only shows a toast and opens nothing.
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            }
            // Only null is replaced with the default type; an empty type string is passed on
            // unchanged.
            if (type == null) {
                type = StringDecoder.decode("", "");
            }
            FileOpener.open(WebNativeActivity.this, type, path);
        }

        @JavascriptInterface
        public void parseAndPlay(String path) {
            Intent intent = new Intent(StringDecoder.decode("", ""));
            intent.putExtra(StringDecoder.decode("", ""), path);
            // setPackage limits the implicit intent to this app's own package, so only its
            // components can receive the path.
            intent.setPackage(AppInfoUtil.getAppPackage(getApplicationContext()));
            startActivity(intent);
        }

        @JavascriptInterface
        public void down(String name, String url) {
            // Name and URL are handed to HttpDownActivity as extras without any checks here.
            Intent intent = new Intent(WebNativeActivity.this, HttpDownActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode("", ""), url);
            bundle.putString(StringDecoder.decode("", ""), name);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void alert(String text) {
            runOnUiThread(() -> ToastUtils.showShort(text));
        }

        @JavascriptInterface
        public void selectImages(int requestCode) {
            runOnUiThread(() -> pickImages(requestCode));
        }

        @JavascriptInterface
        public void selectImage(int requestCode) {
            runOnUiThread(() -> pickImage(requestCode));
        }

        @JavascriptInterface
        public void selectVideo(int requestCode) {
            runOnUiThread(() -> pickVideo(requestCode));
        }

        @JavascriptInterface
        public void selectVideos(int requestCode) {
            runOnUiThread(() -> pickVideos(requestCode));
        }

        @JavascriptInterface
        public void selectAudio(int requestCode) {
            runOnUiThread(() -> pickAudio(requestCode));
        }

        @JavascriptInterface
        public void executeCmds(String[] cmds) {
            // A null or empty command array only shows a toast, so no dialog or screen-on state is
            // left behind.
            if (cmds == null || cmds.length == 0) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return;
            }

            runOnUiThread(() -> keepScreenOn());
            // 显示循环Loading
            LoadingDialog.show(WebNativeActivity.this, StringDecoder.decode("", ""));

            // Observable.create with no scheduler runs runBatch on the subscribing thread, here
            // the JavaScript bridge thread, so this call blocks until every command has run.
            Observable.<Bundle>create(
                            emitter -> runBatch(cmds, emitter)
                    )
                    .compose(RxLifecycleUtils.bindUntilEvent(WebNativeActivity.this, ActivityEvent.DESTROY))
                    .doFinally(this::dismissBatchLoading)
                    .subscribe(new BaseObserver<Bundle>(null) {
                        // Receives the single Bundle emitted at the end of runBatch.
                        @Override
                        public void onResult(Bundle bundle) {
                            handleResult(bundle);
                        }

                        private void handleResult(Bundle bundle) {
                            // Missing keys default to 0 or an empty string, so a partly filled
                            // Bundle still produces a message.
                            int total = bundle.getInt(StringDecoder.decode("", ""), 0);
                            int success = bundle.getInt(StringDecoder.decode("", ""), 0);
                            int err = bundle.getInt(StringDecoder.decode("", ""), 0);
                            String msgBody = bundle.getString(StringDecoder.decode("", ""), "");

                            Log.d(FJ.TAG, StringDecoder.decode("", "") + total + StringDecoder.decode("", "") + success + StringDecoder.decode("", "") + err);
                            Log.d(FJ.TAG, StringDecoder.decode("", "") + msgBody);

                            String msg = StringDecoder.decode("", "") + success + StringDecoder.decode("", "") + err;
                            if (!TextUtils.isEmpty(msgBody)) {
                                msg += "\n\n" + msgBody;
                            }

                            // Equal counts mean every command returned success; the whole Bundle,
                            // including any media type set by runBatch, goes to MyMediaActivity.
                            // For example, 3 commands with 2 successes show the long toast
                            // instead.
                            if (total == success) {
                                //全部成功跳转到媒体列表
                                Intent intent = new Intent(App.context, MyMediaActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                //显示 Toast 内容
                                ToastUtils.showLong(msg);
                            }
                        }

                        // Exceptions thrown inside runBatch reach here because Observable.create
                        // routes them to onError.
                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(StringDecoder.decode("", "") + e.getMessage());
                        }
                    });
        }

        @JavascriptInterface
        public void executeCmd(String cmd, String outputFile) {
            Log.d(FJ.TAG, StringDecoder.decode("", "") + cmd);

            runOnUiThread(() -> keepScreenOn());
            // bindToLifecycle ends the stream with the activity, and doOnSubscribe shows the
            // dialog before runCommand starts.
            Observable.<Bundle>create(emitter -> runCommand(outputFile, cmd, emitter))
                    .compose(RxLifecycleUtils.bindToLifecycle(WebNativeActivity.this))
                    .doOnSubscribe(this::showLoading)
                    .doFinally(this::dismissLoadingOnError)
                    .subscribe(new BaseObserver<Bundle>(null) {
                        @Override
                        public void onResult(Bundle bundle) {
                            handleResult(bundle);
                        }

                        private void handleResult(Bundle bundle) {
                            ExportProgressHelper.handleResultBundle(bundle);
                        }
                    });
        }

        /**
         * Runs one command line and emits one Bundle holding the final output path and the status
         * code, then completes.
         */
        private void runCommand(String outputFile, String cmd, ObservableEmitter<Bundle> emitter) {
            Bundle bundle = new Bundle();
            // The progress helper is set up before the command runs, and only for non-empty
            // outputs that are video or audio, using the duration read from that output path.
            if (!TextUtils.isEmpty(outputFile) && (FileTypeUtils.isVideo(outputFile) || FileTypeUtils.isAudio(outputFile))) {
                ExportProgressHelper.runWithProgress(emitter, bundle, MediaInfoUtil.getDuration(outputFile));
            }
            String[] args = FFmpegKitConfig.parseArguments(cmd);
            // The last argument is taken as the output target; an empty argument array makes this
            // index throw, which reaches the stream's error path.
            String target = args[args.length - 1];
            File dir = new File(FileUtils.getWorkDir());
            // For a target starting with the marker, the first character is dropped and the work
            // directory's absolute path is put in front of the rest.
            if (target.startsWith(StringDecoder.decode("", ""))) {
                target = dir.getAbsolutePath() + target.substring(1);
            }
            args[args.length - 1] = target;
            int status = MediaInfoUtil.getReturnCode(CommandExecutor.execute(args));
            // Only a successful run is copied to the gallery, but clearTemp runs either way.
            if (status == MergeStatusCodes.SUCCESS) {
                FileUtils.saveToGallery(target, true);
            }
            FileUtils.clearTemp();
            bundle.putString(StringDecoder.decode("", ""), target);
            bundle.putInt(StringDecoder.decode("", ""), status);
            emitter.onNext(bundle);
            emitter.onComplete();
        }

        /**
         * Runs each command in turn, counts successes and failures, finalizes prefixed output
         * files in the work directory, and emits one summary Bundle.
         */
        private void runBatch(String[] cmds, ObservableEmitter<Bundle> emitter) {
            Bundle bundle = new Bundle();
            int total = cmds.length;
            int success = 0;
            int err = 0;
            StringBuilder errMsg = new StringBuilder();
            for (int i = 0; i < cmds.length; i++) {
                try {
                    String cmd = cmds[i];
                    File file = new File(FileUtils.getWorkDir());
                    String replacement = file.getPath() + StringDecoder.decode("", "");
                    // Every occurrence of the placeholder is replaced with the work directory path
                    // plus a suffix before the line is split.
                    cmd = cmd.replace(StringDecoder.decode("", ""), replacement);
                    int speed = i + 1;
                    // For the second of five commands, speed is 2 and total is 5, so the dialog
                    // shows progress as 2 of 5.
                    String progressMsg = StringDecoder.decode("", "") + speed + StringDecoder.decode("", "") + total + StringDecoder.decode("", "");
                    runOnUiThread(() -> updateLoadingMessage(progressMsg));
                    String[] fix = FFmpegKitConfig.parseArguments(cmd);
                    String outputFile = fix[fix.length - 1];
                    // A command counts as successful only when its return code equals
                    // MergeStatusCodes.SUCCESS.
                    boolean ok = MediaInfoUtil.getReturnCode(CommandExecutor.execute(fix)) == MergeStatusCodes.SUCCESS;
                    if (ok) {
                        success++;
                        // errMsg gets an entry for successful commands as well, so msgBody reports
                        // every command, not only failures.
                        errMsg.append(StringDecoder.decode("", "")).append(speed).append(StringDecoder.decode("", ""));
                    } else {
                        err++;
                        errMsg.append(StringDecoder.decode("", "")).append(speed).append(StringDecoder.decode("", ""));
                    }
                } catch (Exception e) {
                    // An exception counts as a failure and the loop goes on, so one bad command
                    // does not stop the rest of the batch.
                    err++;
                    errMsg.append(StringDecoder.decode("", "")).append(i + 1).append(StringDecoder.decode("", "")).append(e.getMessage()).append("\n");
                    Log.e(FJ.TAG, StringDecoder.decode("", "") + (i + 1) + StringDecoder.decode("", "") + e.getMessage(), e);
                }
            }

            File dir = new File(FileUtils.getWorkDir());
            // listFiles returns null when the directory cannot be listed, which is why the loop is
            // guarded.
            File[] all = dir.listFiles((file, name) -> name.startsWith(StringDecoder.decode("", "")));
            if (all != null) {
                for (File one : all) {
                    FileUtils.finalizeFile(one, true);
                    // With several matching files, the media type key ends up holding the value
                    // from the last video or audio file visited.
                    if (FileTypeUtils.isVideo(one.getPath())) {
                        bundle.putInt(StringDecoder.decode("", ""), 2);
                    } else if (FileTypeUtils.isAudio(one.getPath())) {
                        bundle.putInt(StringDecoder.decode("", ""), 3);
                    }
                }
            }

            FileUtils.clearTemp();

            bundle.putInt(StringDecoder.decode("", ""), total);
            bundle.putInt(StringDecoder.decode("", ""), success);
            bundle.putInt(StringDecoder.decode("", ""), err);
            bundle.putString(StringDecoder.decode("", ""), errMsg.toString());
            // The overall status is SUCCESS only when no command failed; otherwise it is -1.
            bundle.putInt(StringDecoder.decode("", ""), err == 0 ? MergeStatusCodes.SUCCESS : -1);

            emitter.onNext(bundle);
            emitter.onComplete();
        }

        private void updateLoadingMessage(String msg) {
            // Changes the message of the dialog opened in executeCmds; it is posted to the UI
            // thread for each command.
            LoadingDialog.get().setMessage(msg);
        }

        private void pickAudio(int requestCode) {
            MediaSelectActivity.selectAudio(WebNativeActivity.this, requestCode);
        }

        private void pickImages(int requestCode) {
            MediaSelectActivity.selectMultiImg(WebNativeActivity.this, requestCode, 9999);
        }

        private void pickImage(int requestCode) {
            MediaSelectActivity.selectImg(WebNativeActivity.this, requestCode);
        }

        private void pickVideos(int requestCode) {
            MediaSelectActivity.selectMultiVideo(WebNativeActivity.this, requestCode, 9999);
        }

        private void pickVideo(int requestCode) {
            MediaSelectActivity.selectVideo(WebNativeActivity.this, requestCode);
        }

        /**
         * The Disposable argument is unused and exists so the method fits doOnSubscribe.
         */
        private void showLoading(Disposable disposable) {
            LoadingDialog.show(WebNativeActivity.this, StringDecoder.decode("", ""));
        }

        /**
         * Also ends the screen-on state started by executeCmd, whether the stream completed,
         * failed or was disposed.
         */
        private void dismissLoadingOnError() {
            LoadingDialog.dismissLoading();
            cancelScreenOn();
        }

        /**
         * Same steps as dismissLoadingOnError, used by the batch stream's doFinally.
         */
        private void dismissBatchLoading() {
            LoadingDialog.dismissLoading();
            cancelScreenOn();
        }

    }

}
