/*
 * Receives callbacks from the WeChat Open SDK, which relaunches this activity with an intent. The
 * intent is passed to IWXAPI.handleIntent, which dispatches to onReq or onResp. Requests coming
 * from WeChat are logged and the activity closes. Subscribe, mini-program and business-view
 * responses are shown as toasts. An authorization response starts requestAccessToken, which makes
 * two HTTP calls and saves five values to shared preferences. The result is then posted as a
 * BooleanHolder on the default EventBus before the activity finishes.
 */
package com.cyrovia.md6.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.util.HttpUtils;

import com.cyrovia.md5.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import app.util.AppConfig;
import app.util.SignatureUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import strings.StringLookup;

import app.holder.BooleanHolder;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

import app.net.BaseObserver;

import lifecycle.RxLifecycleUtils;

public class WXEntryActivity extends RxAppCompatActivity implements IWXAPIEventHandler {

    /**
     * Shared by the debug logging in requestAccessToken, logLaunchFromWeixin and
     * handleShowMessage.
     */
    public static String logTag = StringLookup.lookup("", "");


    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        // AppConfig.tokenKey is passed as the app id with signature checking off, and the same key
        // is used again in the first request URL in requestAccessToken.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.tokenKey, false);
        // Any exception thrown while handling the launch intent is only printed, and the activity
        // stays open on its layout.
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery before the SDK re-dispatches
        // it to onReq or onResp.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // Only two request types are logged; every other type falls through to finish unchanged.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                logLaunchFromWeixin();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleShowMessage((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        // Runs for every request type, so this screen never stays visible after a request from
        // WeChat.
        finish();
    }

    //app发送消息给微信，处理返回消息的回调
    @Override
    public void onResp(BaseResp baseResp) {
        // These checks are separate ifs, but each compares the same getType value, so at most one
        // branch runs. Only the COMMAND_SENDAUTH branch ever calls finish, so the other response
        // types leave the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) baseResp;
            String openId = subscribeMsgResp.openId;
            String templateID = subscribeMsgResp.templateID;
            int scene = subscribeMsgResp.scene;
            String action = subscribeMsgResp.action;
            String reserved = subscribeMsgResp.reserved;
            Toast.makeText(this, String.format(StringLookup.lookup("", ""), openId, templateID, scene, action, reserved), Toast.LENGTH_LONG).show();
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProgramResp.extMsg;
            String openId = launchMiniProgramResp.openId;
            String errstr = launchMiniProgramResp.errStr;
            Toast.makeText(this, String.format(StringLookup.lookup("", ""), openId, extraData, errstr), Toast.LENGTH_LONG).show();
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW) {
            WXOpenBusinessView.Resp openBusinessResp = (WXOpenBusinessView.Resp) baseResp;
            String businessType = openBusinessResp.businessType;
            String extraData = openBusinessResp.extMsg;
            String openId = openBusinessResp.openId;
            String errStr = openBusinessResp.errStr;
            Toast.makeText(this, String.format(StringLookup.lookup("", ""), openId, extraData, errStr, businessType), Toast.LENGTH_LONG).show();
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW) {

            WXOpenBusinessWebview.Resp launchMiniProgramResp  = (WXOpenBusinessWebview.Resp) baseResp;
            int bResultcd = launchMiniProgramResp.businessType;
            String bRet = launchMiniProgramResp.resultInfo;
            int errorCode = launchMiniProgramResp.errCode;
            Toast.makeText(this, String.format(StringLookup.lookup("", ""), bResultcd, bRet, errorCode), Toast.LENGTH_LONG).show();
        }
        // The authorization code from SendAuth.Resp is the only input to the token exchange.
        if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            String code = ((SendAuth.Resp) baseResp).code;
            // The Observable runs requestAccessToken when subscribed. Binding to
            // ActivityEvent.DESTROY disposes the subscription if the activity is destroyed first.
            Observable.create((ObservableEmitter<Integer> emitter)-> requestAccessToken(code,emitter)).compose(RxLifecycleUtils.bindUntilEvent(WXEntryActivity.this, ActivityEvent.DESTROY)).subscribe(new BaseObserver(null) {
                public void handleResult(Integer result) {
                    // A result of 1 posts BooleanHolder(true) for listeners registered on the
                    // default EventBus; any other value posts false.
                    if(result == 1) {
                        EventBus.getDefault().post(new BooleanHolder(true));
                    }
                    else{
                        EventBus.getDefault().post(new BooleanHolder(false));
                    }
                    // finish only happens here on success. The error path goes to BaseObserver's
                    // own handling, which is not part of this class.
                    finish();
                }

                @Override
                public void onSuccess(Object result) {
                    handleResult((Integer) result);
                }
            });

        }
    }



    /**
     * The first request uses the code to obtain access_token, openid and refresh_token. The second
     * request uses openid and access_token to obtain nickname and headimg. Every step can throw,
     * and every exception becomes an emitter error.
     */
    private void requestAccessToken(String code,ObservableEmitter<Integer> emitter){
        try {
            String urlEx = String.format(StringLookup.lookup("", ""),AppConfig.tokenKey,StringLookup.lookup("", ""),code);
            String httpResult = HttpUtils.fetchString(urlEx,false);
            // getString throws JSONException when a key is absent, such as when the response body
            // is an error object, and that lands in the catch below.
            JSONObject jsonObj = new JSONObject(httpResult);
            String access_token = jsonObj.getString(StringLookup.lookup("", ""));
            String openid = jsonObj.getString(StringLookup.lookup("", ""));
            String refresh_token = jsonObj.getString(StringLookup.lookup("", ""));
            // urlEx is reused, so the second URL is built only from values parsed out of the first
            // response.
            urlEx = String.format(StringLookup.lookup("", ""),openid,access_token);
            httpResult = HttpUtils.fetchString(urlEx,false);
            jsonObj = new JSONObject(httpResult);
            String nickname = jsonObj.getString(StringLookup.lookup("", ""));
            String headimg = jsonObj.getString(StringLookup.lookup("", ""));
            SignatureUtils.logDebug(logTag,StringLookup.lookup("", "")+StringLookup.lookup("", "")+nickname+StringLookup.lookup("", "")+headimg);
            // commit writes synchronously on the calling thread, so the values are stored before
            // onNext reaches the observer.
            getSharedPreferences(StringLookup.lookup("", ""), MODE_PRIVATE).edit().putString(StringLookup.lookup("", ""),access_token).putString(StringLookup.lookup("", ""), nickname).putString(StringLookup.lookup("", ""),openid).putString(StringLookup.lookup("", ""),refresh_token).putString(StringLookup.lookup("", ""),headimg).commit();
            emitter.onNext(1);
        }
        catch (Exception e){
            e.printStackTrace();
            // Only the message of the original exception is carried into the new Exception passed
            // on.
            emitter.onError(new Exception(e.getMessage()));

        }
        // Reached on both the success path and the failure path.
        emitter.onComplete();
    }


    public final void logLaunchFromWeixin() {
        Log.d(logTag, StringLookup.lookup("", ""));
    }

    /**
     * Logs the request object by concatenation, so its toString output appears between the two
     * looked-up strings.
     */
    public final void handleShowMessage(ShowMessageFromWX.Req req) {
        Log.d(logTag, StringLookup.lookup("", "")+req+StringLookup.lookup("", ""));
    }
}
