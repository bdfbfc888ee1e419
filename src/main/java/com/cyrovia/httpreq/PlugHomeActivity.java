package com.cyrovia.httpreq;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import common.LayoutIds;
import common.MenuIds;
import common.ViewIds;

import c3.HistoryStore;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.httpreq.fragment.HttpPlugHomeFragment;
import com.cyrovia.httpreq.fragment.JsoupPlugFragment;
import com.cyrovia.httpreq.fragment.NoPlugHomeFragment;
import com.cyrovia.httpreq.fragment.WebJsPlugFragment;

import app.util.DesCipher;

import java.nio.charset.StandardCharsets;

import model.PlugItem;

import mvp.BasePresenter;

import common.StringIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.FileNameUtils;
import app.common.PrefsHelper;
import app.common.ToastUtils;

//插件主页
public class PlugHomeActivity extends BaseMvpActivity {

    public String plugJson;

    @Override
    public void handleIntent(Intent intent){

    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_plug_home;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        initPlug("自动加载上次的插件");
    }

    public void initPlug(String toastText) {
        String config = (String) PrefsHelper.get("last_plug", "");
        if (!TextUtils.isEmpty(config)) {
            try {
                if (config.startsWith("{")){
                    plugJson = config;
                }else {
                    DesCipher encryptor = new DesCipher();
                    String plugeStr = encryptor.decrypt(config);
                    plugJson = new String(Base64.decode(plugeStr,11), StandardCharsets.UTF_8);
                }
                if (plugJson.contains("\"jsCode\"")) {
                    getSupportFragmentManager().beginTransaction().replace(ViewIds.mainFrame, WebJsPlugFragment.newInstance(plugJson)).commit();
                }else if (plugJson.contains("\"nextHtml\"")) {
                    getSupportFragmentManager().beginTransaction().replace(ViewIds.mainFrame, JsoupPlugFragment.newInstance(plugJson)).commit();
                }else {
                    getSupportFragmentManager().beginTransaction().replace(ViewIds.mainFrame, HttpPlugHomeFragment.newInstance(plugJson)).commit();
                }
                ToastUtils.showShort(toastText);
            }catch (Exception e){
                e.printStackTrace();
                getSupportFragmentManager().beginTransaction().replace(ViewIds.mainFrame,new NoPlugHomeFragment()).commit();
            }
        }else {
            getSupportFragmentManager().beginTransaction().replace(ViewIds.mainFrame,new NoPlugHomeFragment()).commit();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,@Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==601&&resultCode==RESULT_OK) {
            String data1 = data.getStringExtra("data");
            plugJson = data1;
            PrefsHelper.put("last_plug", plugJson);
            initPlug("已加载");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //getMenuInflater()找到Menu下的xml文件，调用inflate()方法创建菜单
        getMenuInflater().inflate(MenuIds.menu_plug, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        int itemId = menu.getItemId();
        if (itemId==ViewIds.generateRequest){
            Bundle bundle = new Bundle();
            bundle.putString("title",menu.getTitle().toString());
            startActivity(MoNiActivity.class,bundle);
        }else if (itemId==ViewIds.readInstruction){
            Intent intent = new Intent(getPackageName() + ".webview.browser");
            intent.addCategory(getPackageName() + ".webview.category");
            intent.putExtra("url", "https://docs.example/doc/plug-guide");
            startActivity(intent);
        }else if (itemId==ViewIds.XZ_addPlug){
            showAddDg();
        }else if (itemId==ViewIds.JF_historyPlug||itemId==ViewIds.TG_netPlug){
            startActivityForResult(PlugListActivity.class,601);
        }
        return super.onOptionsItemSelected(menu);
    }

    public void showAddDg() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(LayoutIds.dialog_input);
        EditText inputEdit = dialog.findViewById(ViewIds.inputEdit);
        dialog.findViewById(ViewIds.submitText).setOnClickListener(v -> {
            handleAddPlug(inputEdit, dialog, v);
        });
        dialog.show();
    }

    private void handleAddPlug(EditText inputEdit, BottomSheetDialog dialog, View v) {
        String config = inputEdit.getText().toString().trim();
        HistoryStore historyStore = new HistoryStore(this);
        if (historyStore.contains(config)) {
            ToastUtils.showShort("请勿重复添加");
            return;
        }else {
            String plugJson = config;
            if (!config.startsWith("{")){
                if (config.startsWith("http")) {
                    Intent intent = new Intent(getPackageName() + ".webnative.browser");
                    intent.addCategory(getPackageName() + ".webnative.category");
                    intent.putExtra("url", config);
                    startActivity(intent);
                    return;
                }
                try {
                    DesCipher encryptor = new DesCipher();
                    String plugeStr = encryptor.decrypt(config);
                    plugJson = new String(Base64.decode(plugeStr,11),StandardCharsets.UTF_8);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                if (plugJson.startsWith("http")) {
                    Intent intent = new Intent(getPackageName() + ".webnative.browser");
                    intent.addCategory(getPackageName() + ".webnative.category");
                    intent.putExtra("url", plugJson);
                    startActivity(intent);
                    return;
                }
            }
            try {
                JSONObject jsonObject = new JSONObject(plugJson);
                String title = jsonObject.optString("title");
                long endTime = jsonObject.optLong("endTime",-1);
                if (endTime>0&&endTime<System.currentTimeMillis()) {
                    ToastUtils.showShort(String.format("该插件[%s]已过期", title));
                    return;
                }
                JSONArray ids = jsonObject.optJSONArray("ids");
                if (ids!=null&&ids.length()>0) {
                    SharedPreferences wxInfo = getSharedPreferences("wxInfo", MODE_PRIVATE);
                    String loginId = wxInfo.getString("openId","");
                    if (TextUtils.isEmpty(loginId)) {
                        ToastUtils.showShort("请先登录");
                        return;
                    }
                    loginId = FileNameUtils.md5(loginId);
                    boolean authorized = false;
                    for (int i = 0; i < ids.length(); i++) {
                        if (ids.getString(i).equalsIgnoreCase(loginId)) {
                            authorized = true;
                            break;
                        }
                    }
                    if (!authorized) {
                        dialog.dismiss();
                        showUnauthorizedDialog(title);
                        return;
                    }
                }
                new PlugItem(title, config)
                    .saveAt(System.currentTimeMillis());
                boolean result = historyStore.add(title, config);
                if (result) {
                    dialog.dismiss();
                    PrefsHelper.put("last_plug", plugJson);
                    initPlug("已加载");
                } else {
                    ToastUtils.showRes(StringIds.add_failed);
                }
            }catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showShort("内容不对，无法添加");
            }
        }
    }

    public final void showUnauthorizedDialog(String title) {
        new AlertDialog.Builder(this)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(String.format("该插件[%s]未添加当前设备，可联系插件提供者添加", title))
            .setPositiveButton(android.R.string.ok,null)
            .show();
    }
}
