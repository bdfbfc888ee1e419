/*
 * Reads and writes a JSON info record kept in a file's metadata, and shows it to the user in
 * dialogs. setInfo builds the JSON, encrypting fields with EncryptUtil when the entity has a
 * question, and getInfo parses it back into an InfoEntity. decode calls getInfo, asks the stored
 * question if there is one, and passes the entity to showInfo, which decrypts and displays it.
 * Other methods fetch a remote config, download and install a package file, and keep a short-lived
 * answered marker in ACache keyed by a hash of path plus question.
 */
package com.cyrovia.secret.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.net.BaseObserver;
import com.pellarex.baselib.rx.RxSchedulers;
import app.App;
import com.cyrovia.secret.MainActivity;
import com.cyrovia.secret.R;
import com.cyrovia.secret.data.repository.RetrofitUtils;
import com.cyrovia.secret.model.event.DemoConfigEvent;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.secret.utils.ACache;
import com.cyrovia.secret.utils.Cons;
import com.cyrovia.secret.utils.EncryptUtil;
import media.FileUtils;
import app.util.HttpUtils;
import com.cyrovia.secret.utils.MetaUtil;
import com.cyrovia.secret.utils.UiUtil;
import com.trello.rxlifecycle3.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeModel {

    private static final String TAG = "HomeModel";

    /**
     * Replaces every URL span in the text with a MyClickSpan over the same range. The movement
     * method is set first so the new spans receive taps. Text that is not Spannable is left
     * unchanged.
     */
    public void addClickListener(TextView contentTv) {
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = contentTv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) contentTv.getText();
            // Spans are collected from the original text before the copy's spans are cleared, so
            // their start and end offsets still fit the copy, which holds the same characters.
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            //清理所有样式，使用自定义点击事件代替
            ssb.clearSpans();
            //遍历所有URLSpan
            for (URLSpan urlSpan : urlSpans) {
                //创建自定义点击事件
                MyClickSpan myURLSpan = new MyClickSpan();
                //设置点击监听事件
                ssb.setSpan(myURLSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentTv.setText(ssb);
        }
    }

    /**
     * Stands in for every original link: whatever URL the replaced span held, a tap opens
     * WebviewActivity with Cons.private_url.
     */
    private class MyClickSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(App.context, WebviewActivity.class);
            intent.putExtra("url", Cons.private_url);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            super.updateDrawState(ds);
        }
    }

    /**
     * Returns true only when the metadata parses as JSON whose content has more than two
     * characters. For example, "abc" passes and "ab" fails. An empty path, a parse error, or a
     * missing content (optString gives an empty string) all return false.
     */
    public boolean isValidate(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        try {
            String infoStr = MetaUtil.parseInfo(file);
            JSONObject jsonObject = new JSONObject(infoStr);
            String content = jsonObject.optString("content");
            if (!TextUtils.isEmpty(content) && content.length() > 2) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Missing string fields become empty strings, and a missing version becomes 1. An empty input
     * or invalid JSON returns null, which decode reports as no useful information.
     */
    public InfoEntity getInfo(String infoStr) {
        try {
            if (TextUtils.isEmpty(infoStr)) {
                return null;
            }
            InfoEntity infoEntity = new InfoEntity();
            JSONObject jsonObject = new JSONObject(infoStr);
            String content = jsonObject.optString("content");
            String title = jsonObject.optString("title");
            String link = jsonObject.optString("link");
            int version = jsonObject.optInt("version", 1);
            String question = jsonObject.optString("question");
            String answer = jsonObject.optString("answer");
            String thumb = jsonObject.optString("thumb");
            infoEntity.setContent(content);
            infoEntity.setTitle(title);
            infoEntity.setLink(link);
            infoEntity.setVersion(version);
            infoEntity.setQuestion(question);
            infoEntity.setAnswer(answer);
            infoEntity.setThumb(thumb);
            return infoEntity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serialises the entity into the JSON that getInfo reads. With a question set, content is
     * always encrypted, while title, link and answer are encrypted only when non-empty, and
     * question and answer are written. Without a question, both keys are omitted. Empty title,
     * link and thumb are left out, and thumb is never encrypted.
     */
    public String setInfo(InfoEntity infoEntity) {
        String content = infoEntity.getContent();
        String title = infoEntity.getTitle();
        String link = infoEntity.getLink();
        String question = infoEntity.getQuestion();
        String answer = infoEntity.getAnswer();
        String thumb = infoEntity.getThumb();
        int version = infoEntity.getVersion();
        // A version of zero or below is stored as 1, so 0 or -3 both become 1. This matches
        // getInfo's default.
        if(version <= 0){
            version = 1;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("version", version);
            if (infoEntity.isHasQuestion()) {
                EncryptUtil encryptUtil = new EncryptUtil();
                content = encryptUtil.encrypt(content);
                if (!TextUtils.isEmpty(title)) {
                    title = encryptUtil.encrypt(title);
                }
                if (!TextUtils.isEmpty(link)) {
                    link = encryptUtil.encrypt(link);
                }
                if (!TextUtils.isEmpty(answer)) {
                    answer = encryptUtil.encrypt(answer);
                }
                obj.put("question", question);
                obj.put("answer", answer);
            }
            obj.put("content", content);
            if (!TextUtils.isEmpty(title)) {
                obj.put("title", title);
            }
            if (!TextUtils.isEmpty(link)) {
                obj.put("link", link);
            }
            if(!TextUtils.isEmpty(thumb)){
                obj.put("thumb", thumb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Shows a toast and returns when the file is missing. Otherwise it reads the metadata and
     * either shows the fields directly or first asks the stored question.
     */
    public void decode(File file, Activity context) {
        try {
            if (!file.exists()) {
                UiUtil.toast("文件不存在");
                return;
            }
            String infoStr = MetaUtil.parseInfo(file);
            InfoEntity infoEntity = new HomeModel().getInfo(infoStr);
            if (null == infoEntity) {
                UiUtil.toastL("无有用信息");
            } else {
                if (infoEntity.isHasQuestion()) {
                    View dialogView = LayoutInflater.from(App.context).inflate(R.layout.layout_question, null, false);
                    EditText editText = dialogView.findViewById(R.id.et);
                    TextView questionTv = dialogView.findViewById(R.id.questionTv);
                    questionTv.setText(infoEntity.getQuestion());
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setView(dialogView)
                            .setPositiveButton(android.R.string.ok, (d, w) -> {
                                // The typed answer is trimmed and compared ignoring case with the
                                // decrypted stored answer, so " Blue " matches "blue". Only a
                                // match decrypts and shows the fields.
                                String answer = editText.getText().toString().trim();
                                String source = new EncryptUtil().decrypt(infoEntity.getAnswer());
                                if (source.equalsIgnoreCase(answer)) {
                                    showInfo(infoEntity, true, context);
                                } else {
                                    UiUtil.toastL("回答错误");
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                } else {
                    showInfo(infoEntity, false, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the message as labelled lines for title, content and link, skipping empty ones. When
     * needDecode is set, the three fields are decrypted first, reversing what setInfo encrypted.
     */
    private void showInfo(InfoEntity infoEntity, boolean needDecode, Activity context) {
        EncryptUtil encryptUtil = new EncryptUtil();
        final StringBuilder sb = new StringBuilder();
        String title = infoEntity.getTitle();
        String link = infoEntity.getLink();
        String content = infoEntity.getContent();
        if (needDecode) {
            title = encryptUtil.decrypt(title);
            link = encryptUtil.decrypt(link);
            content = encryptUtil.decrypt(content);
        }
        if (!TextUtils.isEmpty(title)) sb.append("标题:" + title + "\n");
        if (!TextUtils.isEmpty(content)) sb.append("内容:" + content + "\n");
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("探秘结果");
        if (!TextUtils.isEmpty(link)) {
            sb.append("链接:" + link + "\n");
            // Copied into a local that is never reassigned so the button lambda can capture it,
            // since link itself may be reassigned above.
            String url = link;
            builder.setNeutralButton("访问链接", (d, w) -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.toast("出错了");
                }
            });
        }
        builder.setMessage(sb.toString())
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Fetches the config on the IO scheduler and delivers it on the main thread. The subscription
     * is bound to the fragment's lifecycle, so it is disposed at the matching lifecycle event.
     * When a demos array is present, the subscriber posts it as a DemoConfigEvent.
     */
    public void reqConfig(RxFragment rxFragment) {

        Observable.just(Cons.config_url)
                .map(url -> {
                    try {
                        SharedPreferences setting = App.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
                        String result = HttpUtils.fetchString(url, true);
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                // 只缓存合法的 JSON
                                JSONObject obj = new JSONObject(result);
                                // commit writes synchronously, which is acceptable because this
                                // mapper runs on the IO scheduler.
                                setting.edit().putString("config", result).commit();
                            }
                        } catch (Exception e) {
                        }
                        // A body that failed the JSON check is still returned, and the
                        // subscriber's own parse then fails and is only logged.
                        return result;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A fetch failure maps to an empty string, so the stream completes
                        // normally and the subscriber ignores it.
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(rxFragment.bindToLifecycle())
                .subscribe(t -> {
                    if (!TextUtils.isEmpty(t)) {
                        final JSONObject obj;
                        try {
                            obj = new JSONObject(t);
                            // optJSONArray returns null when demos is absent or not an array, and
                            // in that case no event is posted.
                            JSONArray arr = obj.optJSONArray("demos");
                            if (null != arr) {
                                EventBus.getDefault().post(new DemoConfigEvent(arr));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Streams the download into a file in the external cache directory and installs it on success.
     * If saving fails, an empty File is returned; its length is zero, so onSuccess reports a
     * failed download instead of installing.
     */
    public void downApk(String url, MainActivity mainActivity) {
        RetrofitUtils.getHttpService()
                .down(url)
                .map(retponseBody -> {
                    try {
                        File file = FileUtils.saveFile(retponseBody.byteStream(), App.context.getExternalCacheDir().getPath(), "tumi.apk");
                        return file;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return new File("");
                })
                .compose(RxSchedulers.applySchedulers(mainActivity))
                .subscribe(new BaseObserver<File>(null) {
                    @Override
                    public void onSuccess(File file) {
                        if (null != file && file.length() > 0) {
                            installApk(App.context, file);
                        } else {
                            UiUtil.toastL("下载失败");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String message, boolean show) {
                        UiUtil.toastL("下载失败");
                    }
                });
    }

    /**
     * Opens the system package installer for the file, with NEW_TASK so that any Context can start
     * it. From API 24, file URIs may not be handed to other apps, so a FileProvider content URI
     * with a read grant is used. Its authority must match the declared provider.
     */
    public static void installApk(Context context, File file) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //判读版本是否在7.0以上
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                Uri apkUri = FileProvider.getUriForFile(context, "com.cyrovia.secret.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the hash of path concatenated with question under one fixed key. Each call replaces
     * the previous value, so only the most recent pair is remembered.
     */
    public static void putLastAnwser(String path, String question) {
        int code = (path + question).hashCode();
        ACache.get(App.context).put("lastAnswer", "" + code, 3600); //1小时内有效
    }

    /**
     * Returns false only when the stored marker exists and equals this pair's hash. For example,
     * path "/a.jpg" with question "Q" hashes the string "/a.jpgQ". An expired or absent marker
     * means the question must be asked again.
     */
    public static boolean isNeedAnwser(String path, String question) {
        int code = (path + question).hashCode();
        String key = "" + code;
        String lastKey = ACache.get(App.context).getAsString("lastAnswer");
        if (TextUtils.isEmpty(lastKey) || !lastKey.equals(key)) {
            return true;
        }
        return false;
    }

}
