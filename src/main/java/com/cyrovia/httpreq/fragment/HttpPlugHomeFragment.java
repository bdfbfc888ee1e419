/*
 * Runs one plugin described by a JSON string: it shows the plugin title and up to five input
 * fields, and on submit sends an HTTP request built from that JSON and the user's inputs.
 * showPlugInfo sets inputCount from the JSON, and onSubmit later uses it to decide how many fields
 * to validate. onSubmit checks the URL, the expiry and the ownership, collects parameters and
 * headers, and builds a GET or POST request. It then executes the request on the io scheduler. The
 * response body is reduced to a list of strings by parseResponse and extractValues, and that list
 * is passed to ResultActivity.
 */
package com.cyrovia.httpreq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import common.LayoutIds;
import b3.PlugExpiryChecker;
import common.ViewIds;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.httpreq.PlugHomeActivity;
import com.cyrovia.httpreq.ResultActivity;

import app.util.PrefsUtils;
import g3.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mvp.BasePresenter;

import app.net.BaseObserver;

import lifecycle.RxLifecycleUtils;

import utils.ParamFactory;
import app.common.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

public class HttpPlugHomeFragment extends BaseFragment {
    /**
     * JSON text of the plugin, read from the arguments in initView; showPlugInfo and onSubmit each
     * parse it again rather than keeping a parsed object.
     */
    public String plugInfo;
    public TextView titleView;
    public TextInputEditText firstInput;
    public TextInputEditText secondInput;
    public TextInputEditText thirdInput;
    public TextInputEditText fourthInput;
    public TextInputEditText fifthInput;
    public Button submitButton;
    public FloatingActionButton addFab;
    /**
     * Set by showPlugInfo from inputInfo.inputSize and read by onSubmit; it stays 0 when the
     * plugin has no inputInfo or its JSON failed to parse.
     */
    public int inputCount;

    /**
     * The JSON travels in the arguments bundle, which Android restores when it recreates the
     * fragment; initView reads it back under the same "plugInfo" key.
     */
    public static HttpPlugHomeFragment newInstance(String plugInfo) {
        Bundle args = new Bundle();
        args.putString("plugInfo", plugInfo);

        HttpPlugHomeFragment fragment = new HttpPlugHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragment_http_plug_home;
    }

    @Override
    public void initData() {
        showPlugInfo();
    }

    @Override
    public void initListener() {
        // Both views are looked up in initView, so this needs initView to have run first.
        submitButton.setOnClickListener(this::onSubmit);
        addFab.setOnClickListener(this::onAddClick);
    }

    @Override
    public void initView() {
        plugInfo = getArguments().getString("plugInfo");
        titleView = (TextView) mRootView.findViewById(ViewIds.tv_plug_title);
        firstInput = (TextInputEditText) mRootView.findViewById(ViewIds.et_param1);
        secondInput = (TextInputEditText) mRootView.findViewById(ViewIds.et_param2);
        thirdInput = (TextInputEditText) mRootView.findViewById(ViewIds.et_param3);
        fourthInput = (TextInputEditText) mRootView.findViewById(ViewIds.et_param4);
        fifthInput = (TextInputEditText) mRootView.findViewById(ViewIds.et_param5);
        submitButton = (Button) mRootView.findViewById(ViewIds.btn_request);
        addFab = (FloatingActionButton) mRootView.findViewById(ViewIds.fab_add);
    }

    /**
     * Sets the title and reveals the first inputSize fields, at most five because only five
     * layouts exist. Example: inputSize 3 with hints ["a","b"] shows fields 1 to 3, sets hints on
     * fields 1 and 2 only, and leaves field 3 with its layout hint. A missing inputInfo, or an
     * inputSize below 1, hides the whole input container.
     */
    public final void showPlugInfo() {
        try {
            JSONObject info = new JSONObject(plugInfo);
            titleView.setText("当前插件：" + info.optString("title", ""));

            JSONObject inputInfo = info.optJSONObject("inputInfo");
            if (inputInfo != null) {
                mRootView.findViewById(ViewIds.input_container).setVisibility(View.VISIBLE);
                JSONArray hints = inputInfo.optJSONArray("hints");
                inputCount = inputInfo.optInt("inputSize", 0);
                if (inputCount >= 1) {
                    TextInputLayout view = (TextInputLayout) mRootView.findViewById(ViewIds.til_param1);
                    view.setVisibility(View.VISIBLE);
                    if (hints != null && hints.length() > 0) {
                        view.setHint(hints.optString(0));
                    }
                } else {
                    // With an inputSize of zero or less, the container made visible just above is
                    // hidden again, and every later branch is skipped as well.
                    mRootView.findViewById(ViewIds.input_container).setVisibility(View.GONE);
                }
                if (inputCount >= 2) {
                    TextInputLayout view = (TextInputLayout) mRootView.findViewById(ViewIds.til_param2);
                    view.setVisibility(View.VISIBLE);
                    if (hints != null && hints.length() > 1) {
                        view.setHint(hints.optString(1));
                    }
                }
                if (inputCount >= 3) {
                    TextInputLayout view = (TextInputLayout) mRootView.findViewById(ViewIds.til_param3);
                    view.setVisibility(View.VISIBLE);
                    if (hints != null && hints.length() > 2) {
                        view.setHint(hints.optString(2));
                    }
                }
                if (inputCount >= 4) {
                    TextInputLayout view = (TextInputLayout) mRootView.findViewById(ViewIds.til_param4);
                    view.setVisibility(View.VISIBLE);
                    if (hints != null && hints.length() > 3) {
                        view.setHint(hints.optString(3));
                    }
                }
                if (inputCount >= 5) {
                    TextInputLayout view = (TextInputLayout) mRootView.findViewById(ViewIds.til_param5);
                    view.setVisibility(View.VISIBLE);
                    if (hints != null && hints.length() > 4) {
                        view.setHint(hints.optString(4));
                    }
                }
            } else {
                mRootView.findViewById(ViewIds.input_container).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            ToastUtils.showLong(e.getMessage());
        }
    }

    /**
     * Runs checks in a fixed order, and the first one that fails shows a toast or dialog and
     * returns without sending. The JSON must parse, reqUrl must pass NetUtils.isAllowed, the
     * plugin must not be expired, a plugin with an id must belong to the logged-in user, and each
     * expected field must be non-empty and free of the blocked domain string.
     */
    public final void onSubmit(View v) {
        ArrayList<String> params = new ArrayList<>();
        JSONObject pluginInfo;
        try {
            pluginInfo = new JSONObject(plugInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort(e.getMessage());
            return;
        }
        String url = pluginInfo.optString("reqUrl");

        if (!new NetUtils().isAllowed(url)) {
            ToastUtils.showLong("此地址已被禁止访问");
            return;
        }

        // An expiry of zero or less means the plugin never expires, so a getExpireTime result of 0
        // passes; a positive timestamp earlier than now blocks the request.
        long expirationTimestamp = new PlugExpiryChecker().getExpireTime(pluginInfo);
        if (expirationTimestamp > 0 && expirationTimestamp < System.currentTimeMillis()) {
            ToastUtils.showLong("该插件已过期");
            return;
        }

        // A missing id defaults to "-1", which leaves the plugin open to anyone. Any other id must
        // equal the stored login token, compared ignoring case; without a token a login toast is
        // shown, and with a different token a dialog is shown.
        String author = pluginInfo.optString("id", "-1");
        if (!author.equalsIgnoreCase("-1")) {
            if (!PrefsUtils.hasStoredToken()) {
                ToastUtils.showShort("请先登录");
                return;
            }
            String uid = PrefsUtils.getStoredToken();
            if (!author.equalsIgnoreCase(uid)) {
                new AlertDialog.Builder(getContext())
                    .setTitle("待授权提示")
                    .setMessage(String.format("请联系插件制作者授权后使用"))
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
                return;
            }
        }

        // The first field is always read but only checked when inputCount is at least 1; with
        // inputCount 0, params stays empty and the request carries no user input.
        String param = firstInput.getText().toString().trim();
        if (inputCount >= 1) {
            if (TextUtils.isEmpty(param)) {
                ToastUtils.showShort("参数不可为空");
                return;
            } else if (param.contains("douyin.com")) {
                ToastUtils.showShort("不支持");
                return;
            } else {
                // Values are appended in field order after ParamFactory.buildParam, so index 0
                // always holds the first field's value.
                addParam(params, param);
            }
        }
        if (inputCount >= 2) {
            param = secondInput.getText().toString().trim();
            if (TextUtils.isEmpty(param)) {
                ToastUtils.showShort("参数不可为空");
                return;
            }
            if (param.contains("douyin.com")) {
                ToastUtils.showShort("不支持");
                return;
            } else {
                addParam(params, param);
            }
        }
        if (inputCount >= 3) {
            param = thirdInput.getText().toString().trim();
            if (TextUtils.isEmpty(param)) {
                ToastUtils.showShort("参数不可为空");
                return;
            }
            if (param.contains("douyin.com")) {
                ToastUtils.showShort("不支持");
                return;
            } else {
                addParam(params, param);
            }
        }
        if (inputCount >= 4) {
            param = fourthInput.getText().toString().trim();
            if (TextUtils.isEmpty(param)) {
                ToastUtils.showShort("参数不可为空");
                return;
            }
            if (param.contains("douyin.com")) {
                ToastUtils.showShort("不支持");
                return;
            } else {
                addParam(params, param);
            }
        }
        // Fields past the fifth are never read, even when inputSize is larger.
        if (inputCount >= 5) {
            param = fifthInput.getText().toString().trim();
            if (TextUtils.isEmpty(param)) {
                ToastUtils.showShort("参数不可为空");
                return;
            }
            if (param.contains("douyin.com")) {
                ToastUtils.showShort("不支持");
                return;
            } else {
                addParam(params, param);
            }
        }

        // optString yields an empty string when method is missing, and an empty method takes the
        // POST branch below.
        String method = pluginInfo.optString("method");
        JSONArray paths = pluginInfo.optJSONArray("paths");
        // Every key of the plugin's header object becomes one request header, with non-string
        // values turned into text by optString.
        JSONObject headersObj = pluginInfo.optJSONObject("header");
        Map<String, String> headers = new HashMap<>();
        if (headersObj != null) {
            Iterator<String> keys = headersObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                headers.put(key, headersObj.optString(key));
            }
        }

        Request.Builder requestBuilder;
        // Only "GET", in any letter case, uses buildGetRequest; any other value goes to
        // buildPostRequest.
        if (method.equalsIgnoreCase("GET")) {
            requestBuilder = new PlugExpiryChecker().buildGetRequest(url, pluginInfo, params);
        } else {
            requestBuilder = new PlugExpiryChecker().buildPostRequest(url, pluginInfo, params);
        }

        // The call runs on the io scheduler and results arrive on the main thread; the
        // subscription passes through RxLifecycleUtils.bindToLifecycle for this fragment.
        Observable.<List>create(emitter -> executeRequest(requestBuilder, headers, paths, emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(new BaseObserver<List>(this) {
                @Override
                public void onSuccess(List response) {
                    hideLoading();
                    Intent resultIntent = new Intent(getActivity(), ResultActivity.class);
                    // The cast holds because parseResponse always builds an ArrayList of strings;
                    // ResultActivity reads them under the "result" key.
                    resultIntent.putStringArrayListExtra("result", (ArrayList<String>) response);
                    startActivity(resultIntent);
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    ToastUtils.showLong(t.getMessage());
                }
            });
    }

    /**
     * Runs synchronously on the io thread. Headers.of replaces any headers the builder already
     * set, and a new OkHttpClient executes the call. A 2xx body is parsed with the plugin's paths,
     * and any other status becomes an error carrying the HTTP reason phrase. An IOException from
     * execute leaves the lambda and is routed to onError by Observable.create.
     */
    private void executeRequest(Request.Builder requestBuilder, Map<String, String> headers, JSONArray paths, ObservableEmitter<List> emitter) throws IOException {
        Request request = requestBuilder
            .headers(Headers.of(headers))
            .build();
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            // body().string() reads the whole body into memory and closes it.
            List result = parseResponse(response.body().string(), paths);
            emitter.onNext(result);
        } else {
            response.close();
            emitter.onError(new Exception(response.message()));
        }
        emitter.onComplete();
    }

    /**
     * Empty values are skipped, so an empty string adds nothing to params.
     */
    public static void addParam(List<String> params, String data) {
        if (!TextUtils.isEmpty(data)) {
            params.add(ParamFactory.buildParam(data));
        }
    }

    /**
     * Needs the host activity to be PlugHomeActivity; under any other host the cast throws.
     */
    private void onAddClick(View v) {
        ((PlugHomeActivity) getActivity()).showAddDg();
    }

    // Falls back to the raw body when no paths are set or the body is not a JSON object.
    public final List parseResponse(String response, JSONArray paths) {
        // Example: body {"a":"x"} with paths ["a"] yields ["x"], and the same body with no paths
        // yields the whole body text as one entry. If extractValues throws partway through, the
        // values found so far stay and the raw body is appended after them.
        List result = new ArrayList();
        try {
            JSONObject json = new JSONObject(response);
            if (paths != null && paths.length() > 0) {
                for (int i = 0; i < paths.length(); i++) {
                    String parsedPath = paths.optString(i);
                    extractValues(json, parsedPath, result);
                }
            } else {
                result.add(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.add(response);
        }
        return result;
    }

    // Walks a comma-separated path; numeric segments index arrays, "-1" takes every element.
    public final void extractValues(JSONObject root, String path, List result) {
        // currentValues is the set of nodes reached so far. Each segment except the last maps it
        // one level deeper. The type of its first element decides whether the segment is read as
        // an object key or as an array step.
        List<Object> currentValues = new ArrayList<>();
        currentValues.add(root);
        String[] segments = path.split(",");

        for (int i = 0; i < segments.length; i++) {
            String currentKey = segments[i];
            // On the last segment, the values reached are added to result as strings, with empty
            // values and duplicates dropped.
            if (i == segments.length - 1) {
                if (!currentValues.isEmpty() && currentValues.get(0) instanceof JSONObject) {
                    for (Object current : currentValues) {
                        JSONObject jsonObject = (JSONObject) current;
                        Object value = jsonObject.opt(currentKey);
                        // An array under the final key adds each of its non-empty elements, so
                        // "tags" over {"tags":["a","b"]} adds a and then b.
                        if (value instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray) value;
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String strValue = jsonArray.optString(j);
                                if (!TextUtils.isEmpty(strValue)) {
                                    addUnique(strValue, result);
                                }
                            }
                        } else {
                            String strValue = jsonObject.optString(currentKey);
                            if (!TextUtils.isEmpty(strValue)) {
                                addUnique(strValue, result);
                            }
                        }
                    }
                } else if (!currentValues.isEmpty() && currentValues.get(0) instanceof JSONArray) {
                    // For a numeric final segment on arrays, -1 adds every element, and any other
                    // number adds the element at that index from each array.
                    if (currentKey.matches("^-?\\d+$")) {
                        if (currentKey.equals("-1")) {
                            for (Object current : currentValues) {
                                JSONArray jsonArray = (JSONArray) current;
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        addUnique(jsonArray.optString(j), result);
                                    }
                                }
                            }
                        } else {
                            for (Object current : currentValues) {
                                JSONArray jsonArray = (JSONArray) current;
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    addUnique(jsonArray.optString(Integer.parseInt(currentKey)), result);
                                }
                            }
                        }
                    } else {
                        // A non-numeric final key on arrays is read from each element object, so
                        // "list,url" gives the same values as "list,-1,url"; elements that are not
                        // objects are skipped.
                        for (Object current : currentValues) {
                            JSONArray jsonArray = (JSONArray) current;
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(j);
                                    if (jsonObject != null) {
                                        addUnique(jsonObject.optString(currentKey), result);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Worked path "data,list,-1,url" on {"data":{"list":[{"url":"a"},{"url":"b"}]}}:
                // data gives [dataObj], list gives [listArray], -1 flattens it to the two objects,
                // and the final url adds a and then b.
                if (!currentValues.isEmpty() && currentValues.get(0) instanceof JSONObject) {
                    List newValues = new ArrayList<>();
                    for (Object current : currentValues) {
                        // opt returns null for a missing key, so the next level keeps a null entry
                        // for that object.
                        newValues.add(((JSONObject) current).opt(currentKey));
                    }
                    currentValues.clear();
                    currentValues.addAll(newValues);
                } else if (!currentValues.isEmpty() && currentValues.get(0) instanceof JSONArray) {
                    if (currentKey.matches("^-?\\d+$")) {
                        List newValues = new ArrayList<>();
                        // -1 flattens every element of every array into the next level; any other
                        // number keeps only that index from each array.
                        if (currentKey.equals("-1")) {
                            for (Object current : currentValues) {
                                JSONArray jsonArray = (JSONArray) current;
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        newValues.add(jsonArray.opt(j));
                                    }
                                }
                            }
                        } else {
                            for (Object current : currentValues) {
                                JSONArray jsonArray = (JSONArray) current;
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    newValues.add(jsonArray.opt(Integer.parseInt(currentKey)));
                                }
                            }
                        }
                        currentValues.clear();
                        currentValues.addAll(newValues);
                    } else {
                        // A non-numeric key on arrays reads that key from every element object,
                        // flattening the arrays one level.
                        List newValues = new ArrayList<>();
                        for (Object current : currentValues) {
                            JSONArray jsonArray = (JSONArray) current;
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(j);
                                    Object value = jsonObject.opt(currentKey);
                                    newValues.add(value);
                                }
                            }
                        }
                        currentValues.clear();
                        currentValues.addAll(newValues);
                    }
                }
            }
        }
    }

    /**
     * Keeps values in first-seen order; contains scans the list linearly, so the total work grows
     * with the square of the result size.
     */
    public final void addUnique(String value, List result) {
        if (!TextUtils.isEmpty(value) && !result.contains(value)) {
            result.add(value);
        }
    }

    @Override
    public boolean useEventBus() {
        return false;
    }
}
