/*
 * Shows a dialog that pages through a remote list for one account and collects a title and a file
 * name for each matching item. onCreateView builds the request URL and signature from the
 * arguments and calls getList right away. getList repeatedly calls requestPage on an IO thread,
 * carrying a cursor from page to page, and adds to the shared titles and fileNames lists. After
 * each page it posts an RsListEvent and shows a toast on the main thread. The dialog closes itself
 * when paging completes, and onDestroy cancels any paging still in progress.
 */
package com.cyrovia.md5.app.parse.shortvideo.frag;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import app.context.Constants;
import app.util.HttpUtils;
import app.common.ToastUtils;
import shared.app.core.Decryptor;
import shared.app.core.feature.parse.event.RsListEvent;
import app.common.DensityUtil;
import shared.app.core.util.SignUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.JsonObject;
import app.App;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.R;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchKsFragment2 extends DialogFragment {

    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Set in onCreateView from the arguments with the AliNative string in front; every requestPage
     * call fetches it first.
     */
    public String url;
    /**
     * Computed once in onCreateView and inserted into a request header on every page.
     */
    public String sign;
    /**
     * Each matching feed item adds one entry here and one to fileNames, so the two lists stay
     * index-aligned.
     */
    public List<String> titles = new ArrayList<>();
    public List<String> fileNames = new ArrayList<>();
    /**
     * Captured in doOnSubscribe so that onDestroy can stop the paging loop.
     */
    public Disposable disposable;


    /**
     * Pages until an empty response, an empty page or an empty cursor ends the loop; each page's
     * items are added to the shared lists before progress is emitted.
     */
    public final void getList() {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // An empty cursor requests the first page; after that, each response supplies the
            // cursor for the next request.
            String cursor = "";
            try {
                for (; ; ) {
                    String content = requestPage(url, cursor);
                    // requestPage returns "" after any exception, so a failed request ends the
                    // stream normally.
                    if (TextUtils.isEmpty(content)) {
                        emitter.onComplete();
                        break;
                    }
                    JSONObject jsonObject = new JSONObject(content);
                    JSONArray feeds = jsonObject.optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    // The cursor is read before the empty-page check, so the next request always
                    // uses the latest value.
                    cursor = jsonObject.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    if (feeds == null || feeds.length() == 0) {
                        emitter.onComplete();
                        break;
                    }
                    for (int i = 0; i < feeds.length(); i++) {
                        JSONObject feeItem = feeds.getJSONObject(i);
                        // Items without this key add nothing to either list.
                        if (feeItem.has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {

                            // Uses only the first element of the array; if the array is absent,
                            // the exception goes to the outer catch.
                            JSONObject photo = feeItem.optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{})).getJSONObject(0);
                            String title = photo.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                            titles.add(title);

                            String sourceUrl = feeItem.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                            // The name is the text after the last separator; if no separator is
                            // found, lastIndexOf gives -1 and the start index becomes 0, so the
                            // whole string is kept.
                            String fileName = sourceUrl.substring(sourceUrl.lastIndexOf(Decryptor.decrypt(new byte[]{}, new byte[]{})) + 1);
                            if (fileName != null) {
                                fileNames.add(fileName);
                            }
                        }
                    }
                    // Emits the running total as text; the subscriber ignores this value and reads
                    // the lists directly.
                    emitter.onNext("" + fileNames.size());
                    // Pause between page requests
                    Thread.sleep(500);
                    // An empty cursor means there is no further page, so the loop ends after the
                    // page just processed.
                    if (TextUtils.isEmpty(cursor)) {
                        emitter.onComplete();
                        break;
                    }
                }
            } catch (Throwable throwable) {
                // After an exception the loop just stops, with neither onComplete nor onError, so
                // the dialog is not dismissed automatically.
                throwable.printStackTrace();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                        disposable = d;
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        RsListEvent event = new RsListEvent();
                        // The event holds the fragment's own list objects, not copies, so
                        // receivers also see items added by later pages.
                        event.titles = titles;
                        event.fileNames = fileNames;
                        EventBus.getDefault().post(event);
                        ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}) + titles.size() + Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        ToastUtils.showShort(titles.size() + Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        // Runs only on normal completion, after the final count is shown.
                        dismiss();
                    }
                });
    }

    /**
     * Fetches the page at url, takes a user id from its text, then posts a JSON body holding that
     * id, the fixed value 30 and the cursor, with headers that include the signature.
     */
    public final String requestPage(String url, String cursor) {
        try {
            String content = HttpUtils.get(url, Constants.USER_AGENT);
            // If the marker is missing, indexOf gives -1 and substring throws; the catch then
            // returns "".
            String temp = content.substring(0, content.indexOf(Decryptor.decrypt(new byte[]{}, new byte[]{})));
            // The user id is the text after the last marker inside that prefix.
            String user_id = temp.substring(temp.lastIndexOf(Decryptor.decrypt(new byte[]{}, new byte[]{})) + 1);
            JsonObject object = new JsonObject();
            object.addProperty(Decryptor.decrypt(new byte[]{}, new byte[]{}), user_id);
            object.addProperty(Decryptor.decrypt(new byte[]{}, new byte[]{}), 30);
            object.addProperty(Decryptor.decrypt(new byte[]{}, new byte[]{}), cursor);

            Headers.Builder builder = new Headers.Builder();
            builder.add(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // The whole body of the first response is sent as this header's value.
            builder.add(Decryptor.decrypt(new byte[]{}, new byte[]{}), content);
            // The time is rounded down to whole seconds and kept in milliseconds; for example,
            // 1700000123456 becomes 1700000123000.
            String ysig = Decryptor.decrypt(new byte[]{}, new byte[]{}) + sign + Decryptor.decrypt(new byte[]{}, new byte[]{}) + System.currentTimeMillis() / 1000 * 1000;
            builder.add(Decryptor.decrypt(new byte[]{}, new byte[]{}), ysig);
            builder.add(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            builder.add(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            builder.add(Decryptor.decrypt(new byte[]{}, new byte[]{}), Constants.USER_AGENT);

            String result = HttpUtils.post(Decryptor.decrypt(new byte[]{}, new byte[]{}), object, builder.build());
            // Retry after a short delay when the response is empty
            if (TextUtils.isEmpty(result)) {
                Thread.sleep(1000);
                // A retry runs the whole method again, including the first GET, and there is no
                // limit on retries.
                return requestPage(url, cursor);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; getList treats the empty string as the end of paging.
        return "";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the close icon or a programmatic dismiss closes the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        View rootView = inflater.inflate(R.layout.fragment_batch_other, container, false);
        rootView.findViewById(R.id.closeIv).setOnClickListener(v -> dismiss());
        if (getArguments() != null) {
            url = getArguments().getString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            url = new AliNative().getStr().trim() + url;
            sign = SignUtils.sign(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));

            // Paging starts as soon as the view is created, using the url and sign just set.
            getList();

        } else {
            // With no arguments there is no URL, so the dialog closes without sending any request.
            dismiss();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null if getList never ran because the arguments were missing.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Point point = DensityUtil.getScreenSize(App.context);
        // Sets the size again on each resume: full screen width and half the screen height.
        getDialog().getWindow().setLayout(point.x, point.y / 2);
    }
}
