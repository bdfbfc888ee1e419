/*
 * Lets the user build an HTTP request and run it. The URL and the method and charset spinners are
 * read here, parameters and headers come from separate editor activities, and a cookie can be
 * added. The request runs with OkHttp on an Rx io thread, and the response body is shown in
 * MoNiActivity. Editor results arrive in onActivityResult and are kept as Intent copies, which are
 * reused to reopen the editors and to build the request. When PlugExpiryChecker.parseInputs
 * reports inputs, submitRequest first collects up to five values through a dialog and then
 * resubmits. The generate menu item turns the same settings into shared JSON.
 */
package com.cyrovia.httpreq.fragment.make;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import common.LayoutIds;
import common.MenuIds;
import b3.PlugExpiryChecker;
import common.ViewIds;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.httpreq.MoNiActivity;
import com.cyrovia.httpreq.SetHeaderActivity;
import com.cyrovia.httpreq.SetParamActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import mvp.BasePresenter;

import app.net.BaseObserver;

import lifecycle.RxLifecycleUtils;

import utils.ShareUtils2;
import app.common.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MoNiFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int REQUEST_PARAM_CODE = 231;
    private static final int REQUEST_HEADER_CODE = 232;
    public String param1;
    public String param2;
    /**
     * POST is the default until the method spinner reports a selection. Any value other than GET,
     * in any letter case, is built by buildPostRequest.
     */
    public String method = "POST";
    public String charset = "UTF-8";
    public EditText urlInput;
    public Spinner methodSpinner;
    public Spinner charsetSpinner;
    public Button paramButton;
    public String cookie;
    /**
     * Holds the values typed into the dynamic-parameter dialog, in row order. submitRequest
     * compares its size with the count from parseInputs to decide whether to ask for values again.
     */
    public final List paramValues = new ArrayList<>();
    /**
     * Holds a copy of the parameter editor's result; it stays null until that editor returns
     * RESULT_OK with data.
     */
    public Intent paramIntent;
    public Intent headerIntent;
    /**
     * Holds the body of the last successful response, which openResultPage passes on; it is null
     * if no request has succeeded yet.
     */
    public String responseText;

    /**
     * The values are stored with setArguments, so onCreate reads them back into param1 and param2
     * even after the fragment is recreated.
     */
    public static MoNiFragment newInstance(String param1, String param2) {
        MoNiFragment fragment = new MoNiFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs synchronously on the subscribing thread, which is the io scheduler in submitRequest. A
     * non-empty cookie is stored under the lowercase key "cookie" and replaces a header entry with
     * exactly that key. Headers.of then replaces every header already set on the builder. A
     * successful response emits its body text, and any other status emits an error carrying the
     * status message.
     */
    private void executeRequest(Map headerMap, Request.Builder builder, ObservableEmitter emitter) throws IOException {
        OkHttpClient client = new OkHttpClient();
        if(!TextUtils.isEmpty(cookie)) {
            headerMap.put("cookie", cookie);
        }
        Call call = client.newCall(builder.headers(Headers.of(headerMap)).build());
        Response response = call.execute();
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            emitter.onNext(responseBody.string());
        } else {
            response.close();
            emitter.onError(new Exception(response.message()));
        }
        emitter.onComplete();
    }

    /**
     * Builds the JSON that describes the request. reqUrl, method and charset are always included.
     * When parameters were set it adds paramType plus either a form object (type 0) or a raw param
     * string (types 1 and 2). When headers were set it adds a header object. It finishes with
     * inputInfo.inputSize.
     */
    public final void openResultPage() {
        String url = urlInput.getText().toString().trim();
        JsonObject plugObj = new JsonObject();
        plugObj.addProperty("reqUrl", url);
        plugObj.addProperty("method", method);
        plugObj.addProperty("charset", charset);
        if (paramIntent != null) {
            JsonObject jsonObject = new JsonObject();
            int paramType = paramIntent.getIntExtra(SetParamActivity.PARAM_TYPE, 0);
            plugObj.addProperty("paramType", paramType);
            if (paramType == 0) {
                // Keys and values are paired by index, so valueList must be at least as long as
                // keyList. A repeated key keeps its last value because addProperty overwrites.
                ArrayList<String> keyList = paramIntent.getStringArrayListExtra(SetParamActivity.LIST_KEY);
                ArrayList<String> valueList = paramIntent.getStringArrayListExtra(SetParamActivity.LIST_VALUE);
                if (keyList != null && !keyList.isEmpty() && valueList != null) {
                    for (int i = 0; i < keyList.size(); i++) {
                        jsonObject.addProperty(keyList.get(i), valueList.get(i));
                    }
                }
                plugObj.add("form", jsonObject);
            } else if (paramType == 1 || paramType == 2) {
                String paramValue = paramIntent.getStringExtra(SetParamActivity.PARAM_VALUE);
                plugObj.addProperty("param", paramValue);
            }
        }
        if (headerIntent != null) {
            JsonObject jsonObject = new JsonObject();
            ArrayList<String> keyList = headerIntent.getStringArrayListExtra(SetParamActivity.LIST_KEY);
            ArrayList<String> valueList = headerIntent.getStringArrayListExtra(SetParamActivity.LIST_VALUE);
            if (keyList != null && !keyList.isEmpty() && valueList != null) {
                for (int i = 0; i < keyList.size(); i++) {
                    jsonObject.addProperty(keyList.get(i), valueList.get(i));
                }
            }
            plugObj.add("header", jsonObject);
        }

        // inputSize records how many inputs parseInputs found; for example, two inputs give
        // "inputSize": 2.
        List inputValues = PlugExpiryChecker.parseInputs(paramIntent);
        JsonObject inputInfo = new JsonObject();
        inputInfo.addProperty("inputSize", inputValues.size());
        plugObj.add("inputInfo", inputInfo);

        String newShareStr = new Gson().toJson(plugObj);
        ShareUtils2.share(newShareStr, getContext());
        // Uses the same text_rs tag and response text that handleResponse sends, plus the
        // generated JSON. responseText is null if no request has run yet.
        Intent intent = new Intent(getActivity(), MoNiActivity.class);
        intent.putExtra("tag", "text_rs");
        intent.putExtra("text", responseText);
        intent.putExtra("json", newShareStr);
        startActivity(intent);
    }

    private void saveCookie(EditText ckInput, DialogInterface dialogInterface, int i) {
        cookie = ckInput.getText().toString().trim();
    }

    /**
     * Rebuilds paramValues from the first paramSize boxes, so for paramSize 3 it holds rows 1 to
     * 3. Row 1 is read without a check because this dialog only opens for at least one input. It
     * then calls submitRequest again, which now finds enough values and sends the request.
     */
    private void saveDynamicParams(EditText edInput1, int paramSize, EditText edInput2, EditText edInput3, EditText edInput4, EditText edInput5, DialogInterface dialogInterface, int i) {
        paramValues.clear();
        String param = edInput1.getText().toString().trim();
        paramValues.add(param);
        if (paramSize >= 2) {
            param = edInput2.getText().toString().trim();
            paramValues.add(param);
        }
        if (paramSize >= 3) {
            param = edInput3.getText().toString().trim();
            paramValues.add(param);
        }
        if (paramSize >= 4) {
            param = edInput4.getText().toString().trim();
            paramValues.add(param);
        }
        if (paramSize >= 5) {
            param = edInput5.getText().toString().trim();
            paramValues.add(param);
        }
        submitRequest(null);
    }

    private void onNoParamsConfirmed(DialogInterface dialogInterface, int i) {
        //没有参数，直接进入下一个页面
        openResultPage();
    }

    /**
     * If the editor has returned before, its earlier Intent with its extras is sent back to
     * SetParamActivity; otherwise the editor starts with nothing. Either way the result comes back
     * under REQUEST_PARAM_CODE.
     */
    private void openParamActivity(View view) {
        if (paramIntent != null) {
            paramIntent.setClass(getActivity(), SetParamActivity.class);
            startActivityForResult(paramIntent, REQUEST_PARAM_CODE);
        } else {
            openActivityForResult(SetParamActivity.class, REQUEST_PARAM_CODE);
        }
    }

    /**
     * The cookie is saved only when OK is pressed. Saving an empty box clears it, and
     * executeRequest then adds no cookie header.
     */
    public final void showCookieDialog(View view) {
        View inflate = getLayoutInflater().inflate(LayoutIds.dialogCookie, null);
        EditText ckInput = inflate.findViewById(ViewIds.cookieInput);
        DialogInterface.OnClickListener okListener = (dialogInterface, i) -> saveCookie(ckInput, dialogInterface, i);
        new AlertDialog.Builder(getActivity())
                .setTitle("Cookie设置")
                .setView(inflate)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel,null)
                .show();
    }

    /**
     * Shows only the first paramSize input rows. submitRequest refuses more than five inputs
     * before calling this, so five rows always suffice.
     */
    public final void showParamDialog(int paramSize) {
        View inflate = getLayoutInflater().inflate(LayoutIds.dialogParams, null);
        EditText edInput1 = inflate.findViewById(ViewIds.input1);
        EditText edInput2 = inflate.findViewById(ViewIds.input2);
        EditText edInput3 = inflate.findViewById(ViewIds.input3);
        EditText edInput4 = inflate.findViewById(ViewIds.input4);
        EditText edInput5 = inflate.findViewById(ViewIds.input5);
        if (paramSize >= 1) {
            View view1 = inflate.findViewById(ViewIds.inputRow1);
            view1.setVisibility(View.VISIBLE);
        }
        if (paramSize >= 2) {
            View view2 = inflate.findViewById(ViewIds.inputRow2);
            view2.setVisibility(View.VISIBLE);
        }
        if (paramSize >= 3) {
            View view3 = inflate.findViewById(ViewIds.inputRow3);
            view3.setVisibility(View.VISIBLE);
        }
        if (paramSize >= 4) {
            View view4 = inflate.findViewById(ViewIds.inputRow4);
            view4.setVisibility(View.VISIBLE);
        }
        if (paramSize >= 5) {
            View view5 = inflate.findViewById(ViewIds.inputRow5);
            view5.setVisibility(View.VISIBLE);
        }
        DialogInterface.OnClickListener okListener = (dialogInterface, i) -> saveDynamicParams(edInput1, paramSize, edInput2, edInput3, edInput4, edInput5, dialogInterface, i);
        new AlertDialog.Builder(getActivity())
                .setTitle("动态参数输入")
                .setView(inflate)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Requires a URL and makes sure every input has a value. It then collects the headers and
     * builds a GET or POST request through PlugExpiryChecker. Finally it runs the request off the
     * main thread and opens MoNiActivity with the body on success.
     */
    public final void submitRequest(View view) {
        String url = urlInput.getText().toString().trim();
        if (url.isEmpty()) {
            ToastUtils.showShort("请求地址不可为空");
            return;
        }
        List inputValues = PlugExpiryChecker.parseInputs(paramIntent);
        // Example: with 2 inputs and an empty paramValues, 2 > 0, so a two-row dialog opens. After
        // OK, paramValues holds 2 entries, the check fails and the request proceeds. With 6 inputs
        // the request is refused with a toast.
        if (!inputValues.isEmpty() && inputValues.size() > paramValues.size()) {
            if (inputValues.size() > 5) {
                ToastUtils.showShort("需要输入的参数最多5个");
                return;
            }
            ToastUtils.showShort("参数需要输入");
            showParamDialog(inputValues.size());
            return;
        }
        // If a header key repeats, only its last value is kept, because later puts overwrite
        // earlier ones.
        Map headerMap = new HashMap();
        if (headerIntent != null) {
            ArrayList<String> keyList = headerIntent.getStringArrayListExtra(SetHeaderActivity.LIST_KEY);
            ArrayList<String> valueList = headerIntent.getStringArrayListExtra(SetHeaderActivity.LIST_VALUE);
            if (keyList != null && !keyList.isEmpty() && valueList != null) {
                for (int i = 0; i < keyList.size(); i++) {
                    headerMap.put(keyList.get(i), valueList.get(i));
                }
            }
        }

        Request.Builder builder;
        // GET is matched in any letter case. Every other method string goes to buildPostRequest
        // together with the selected charset.
        if (method.equalsIgnoreCase("GET")) {
            builder = new PlugExpiryChecker().buildGetRequest(url, paramIntent ,paramValues);
        } else {
            builder = new PlugExpiryChecker().buildPostRequest(url, paramIntent, charset, paramValues);
        }
        // executeRequest runs on the io scheduler, results come back on the main thread, and the
        // subscription is tied to this fragment's lifecycle through RxLifecycleUtils.
        Observable.create(emitter -> executeRequest(headerMap, builder, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        String text = (String) o;
                        handleResponse(text);
                    }

                    public void handleResponse(String text) {
                        // Removes the value at index inputValues.size() - 1. With two inputs and
                        // two values, the second value is removed and one is left, so the next
                        // submit finds 2 > 1 and asks for values again.
                        if (!paramValues.isEmpty() && !inputValues.isEmpty()) {
                            paramValues.remove(inputValues.size() - 1);
                        }
                        responseText = text;
                        Intent intent = new Intent(getActivity(), MoNiActivity.class);
                        intent.putExtra("tag", "text_rs");
                        intent.putExtra("text", responseText);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragmentMoNi;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);//声明支持操作Menu菜单，必须要
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        urlInput = mRootView.findViewById(ViewIds.contentInput);
        methodSpinner = mRootView.findViewById(ViewIds.methodSpinner);
        charsetSpinner = mRootView.findViewById(ViewIds.charsetSpinner);
        paramButton = mRootView.findViewById(ViewIds.setParam);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mRootView.findViewById(ViewIds.submit).setOnClickListener(view -> submitRequest(view));
        mRootView.findViewById(ViewIds.cookie).setOnClickListener(view -> showCookieDialog(view));
        paramButton.setOnClickListener(view -> openParamActivity(view));
        mRootView.findViewById(ViewIds.setHeader).setOnClickListener(view -> {
            if (headerIntent != null) {
                headerIntent.setClass(getActivity(), SetHeaderActivity.class);
                startActivityForResult(headerIntent, REQUEST_HEADER_CODE);
            } else {
                openActivityForResult(SetHeaderActivity.class, REQUEST_HEADER_CODE);
            }
        });
        methodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast needs the spinner adapter to hold String items.
                String selectMethod = (String) parent.getItemAtPosition(position);
                method = selectMethod;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        charsetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectCharset = (String) parent.getItemAtPosition(position);
                charset = selectCharset;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * A result other than RESULT_OK leaves the stored Intent as it was, so cancelling an editor
     * keeps the earlier settings. RESULT_OK with no data clears them. The copy made here is the
     * Intent that later gets setClass and is launched again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PARAM_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                paramIntent = new Intent(data);
            } else {
                paramIntent = null;
            }
        } else if (requestCode == REQUEST_HEADER_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                headerIntent = new Intent(data);
            } else {
                headerIntent = null;
            }
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(MenuIds.moNi, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.generate) {
            String url = urlInput.getText().toString().trim();
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showShort("请填写访问地址");
                return true;
            }
            if (!url.matches("^(?i)https?://.+")) {
                ToastUtils.showShort("请填写正确的http地址");
                return true;
            }
            List inputValues = PlugExpiryChecker.parseInputs(paramIntent);
            if (inputValues.isEmpty()) {
                //没有%input1%，询问是否需要输入参数
                DialogInterface.OnClickListener okListener = (dialogInterface, i) -> {
                    ToastUtils.showShort("需要输入的内容由%input1%替代");
                    paramButton.performClick();
                };
                DialogInterface.OnClickListener cancelListener = (dialogInterface, i) -> onNoParamsConfirmed(dialogInterface, i);
                new AlertDialog.Builder(getActivity())
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage("检测到没有%input1%内容，请确认接口参数是否需要输入参数？")
                        .setPositiveButton("需要", okListener)
                        .setNegativeButton("不需要",cancelListener)
                        .show();
            } else {
                //有参数，直接进入下一个页面
                openResultPage();
            }
            return true;
        }
        if (id == ViewIds.help) {
            // Uses the same in-app browser intent as the plugin screens, pointed at this screen's
            // rules page; the call still falls through to super.
            Intent intent = new Intent(getActivity().getPackageName() + ".webview.browser");
            intent.addCategory(getActivity().getPackageName() + ".webview.category");
            intent.putExtra("url", "https://docs.example/doc/moni-rules");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
