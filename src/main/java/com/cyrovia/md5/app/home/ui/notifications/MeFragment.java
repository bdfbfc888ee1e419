/*
 * Runs the account screen: it shows the login state kept in a shared-preferences store, gives each
 * row of the layout its click action, starts WeChat authorization and reacts to EventBus events
 * for login results and version info. initView binds the views first, initListener then attaches
 * handlers to those fields, and initData fills the views and starts a background server-time
 * check. refreshUserInfo is the common redraw path, called from initData, from logout and from the
 * success callback of loadLoginInfo. Background work runs inside Observable.create bodies bound to
 * the fragment lifecycle, and BaseObserver.onSuccess receives the results.
 */
package com.cyrovia.md5.app.home.ui.notifications;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;

import app.App;
import app.WebActivity;
import app.CacheCleanActivity;
import app.ads.AdHelper;
import app.actions.NativeProbe;
import app.common.DensityUtil;
import app.common.FileNameUtils;
import app.common.PrefsHelper;
import app.common.ShareHelper;
import app.data.LocalSessionStore;
import app.holder.BooleanHolder;
import app.invite.InviteActivity;
import app.invite.KamiActivity;
import app.media.MediaTabActivity;
import app.media5.VideoUtils;
import app.model.JsonInfoBean;
import app.mvp.MePresenter;
import app.mvp.MeView;
import app.net.BaseObserver;
import lifecycle.RxLifecycleUtils;
import strings.StringLookup;
import app.ui.SettingsActivity;
import app.update.UpdateDialog;
import app.util.AppConfig;
import app.util.ConfigStore;
import app.util.DesCipher;
import app.util.DigestUtils;
import app.util.HttpUtils;
import app.util.SignatureUtils;
import app.common.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.util.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.umeng.umzid.R;

import reward.RewardActivity;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.Locale;

public class MeFragment extends BaseFragment<MePresenter> implements MeView {
    /**
     * Both static contexts start as App.context; initView assigns appContext again each time a
     * view is built.
     */
    public static Context appContext = App.context;
    public static Context context = appContext;
    public static final String preferenceName = StringLookup.decode("", "");
    /**
     * Static, so it holds the view of whichever fragment instance ran initView last.
     */
    public static TextView statusText;
    public TextView footerText;
    public ImageView avatarView;
    public TextView infoText;
    public Group loggedInGroup;
    public TextView logoutButton;
    public Button loginButton;
    public TextView subtitleText;
    public TextView userIdText;

    /**
     * Tapping the avatar behaves like tapping the info text: both only prompt for WeChat login
     * when stored credentials are missing.
     */
    private void onAvatarClick(View view) {
        checkLoginState();
    }

    /**
     * Static bridge so the anonymous observer in loadLoginInfo can trigger a redraw of this
     * fragment.
     */
    public static void reloadUserInfo(MeFragment meFragment) {
        meFragment.refreshUserInfo();
    }

    /**
     * getString falls back to "", so nothing is copied when the value is absent; otherwise the
     * uppercase MD5 hex of the stored string goes to the clipboard.
     */
    public final void copyUserId() {
        String string = this.getContext().getSharedPreferences(StringLookup.decode("", ""), 0).getString(StringLookup.decode("", ""), "");
        if (!TextUtils.isEmpty(string)) Utils.copyText(FileNameUtils.md5(string).toUpperCase());
    }


    @Override // com.pellarex.baselib.base.BaseFragment
    public MePresenter createPresenter() {
        return new MePresenter();
    }

    @Override // com.pellarex.baselib.base.BaseFragment
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override // com.pellarex.baselib.base.BaseFragment
    public void initListener() {
        // Each handler below relies on initView having already assigned these fields; a null field
        // here would throw on setOnClickListener.
        this.loginButton.setOnClickListener((view)-> logout(view));

        this.userIdText.setOnClickListener(V -> copyUserId());
        rootView.findViewById(R.id.copy_username).setOnClickListener(V -> copyUserId());
        rootView.findViewById(R.id.rl_reward).setOnClickListener(V-> openActivity(KamiActivity.class));
        rootView.findViewById(2131297205).setOnClickListener((view)-> checkForUpdate(view));
        rootView.findViewById(R.id.rl_feedback).setOnClickListener((view)-> openHelpPage(view));
        this.avatarView.setOnClickListener((view)-> onAvatarClick(view));
        this.infoText.setOnClickListener((view)-> onUserIdClick(view));
        rootView.findViewById(R.id.rl_agreement).setOnClickListener((view)-> openUserAgreement(view));
        rootView.findViewById(R.id.rl_privacy_policy).setOnClickListener((view)-> openPrivacyPolicy(view));
        this.logoutButton.setOnClickListener((view)-> openLoginPage(view));
        rootView.findViewById(R.id.rl_logout).setOnClickListener((view)-> openProfileEdit(view));
        rootView.findViewById(R.id.rl_account).setOnClickListener((view)-> openAccountSettings(view));
        // Close the page when the signing certificate digest does not match
        String passId = DigestUtils.digestHex(SignatureUtils.getSignature(App.context, App.context.getPackageName()).toByteArray());
        // finish() does not return from this method, so the listeners after this check are still
        // attached while the activity closes.
        if (passId == null || !passId.endsWith(StringLookup.decode("", "")))
            getActivity().finish();

        rootView.findViewById(R.id.tv_clear).setOnClickListener((view)-> openSettingsPage(view));
        rootView.findViewById(R.id.rl_login).setOnClickListener((view)-> openWebPage(view));
        rootView.findViewById(R.id.rl_share_dd).setOnClickListener((view)-> onVipClick(view));
        rootView.findViewById(R.id.rl_update).setOnClickListener((view)-> shareApp(view));
    }

    /**
     * This and openAccountSettings both open KamiActivity with a single extra, passing the clicked
     * view to ToastUtils.startActivity.
     */
    private void openSettingsPage(View view) {
        Intent intent = new Intent(getActivity(), KamiActivity.class);
        intent.putExtra(StringLookup.decode("", ""), StringLookup.decode("", ""));
        ToastUtils.startActivity(getActivity(), view, intent);
    }

    private void openAccountSettings(View view) {
        Intent intent = new Intent(getActivity(), KamiActivity.class);
        intent.putExtra(StringLookup.decode("", ""), StringLookup.decode("", ""));
        ToastUtils.startActivity(getActivity(), view, intent);
    }

    private void openLoginPage(View view) {
        this.openActivity(RewardActivity.class);
    }

    /**
     * Called from refreshUserInfo and onResume. When the probe check passes, the button is shown
     * but disabled and VideoUtils.checkInfoIfDue runs; otherwise the button is re-enabled while
     * its visibility stays as initView set it from ConfigStore.isExpired().
     */
    public final void refreshVipState() {
        if (new NativeProbe().check()) {
            this.logoutButton.setVisibility(View.VISIBLE);
            this.subtitleText.setVisibility(View.VISIBLE);
            this.subtitleText.setText(new NativeProbe().c());
            this.logoutButton.setText(StringLookup.decode("", ""));
            this.logoutButton.setEnabled(false);
            new VideoUtils().checkInfoIfDue();
        } else {
            this.subtitleText.setVisibility(View.GONE);
            this.logoutButton.setText(StringLookup.decode("", ""));
            this.logoutButton.setEnabled(true);
        }
    }

    /**
     * Delivered on the main thread, so the views can be touched directly; true starts a fetch of
     * login info, false only shows a toast.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void loginOk(BooleanHolder holder) {
        if (holder.getValue()) {
            loadLoginInfo();
        } else {
            ToastUtils.showRes(2131820709);
        }
    }

    public final void loadLoginInfo() {
        // fetchServerInfo runs in the create body; the subscription is disposed when the fragment
        // reaches DESTROY, so no redraw follows a destroyed view.
        Observable.create((emitter)-> fetchServerInfo(emitter)).compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY)).subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        // Routes the untyped callback to the String overload; a non-String value
                        // would throw ClassCastException.
                        onSuccess((String) o);
                    }

                    public void onSuccess(String str) {
                        reloadUserInfo(MeFragment.this);
                        ToastUtils.showRes(2131820791);
                    }
                });
    }

    @Override
    public void initData() {
        refreshUserInfo();
        // checkAccountValid either emits FALSE or completes without a value, so the dialog appears
        // only in the FALSE case; it cannot be cancelled and its single button finishes the host
        // activity.
        Observable.create((emitter)->  checkAccountValid(emitter)).compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(new BaseObserver(null) {
                    private void onExitConfirm(DialogInterface dialog, int which) {
                        MeFragment.this.getActivity().finish();
                    }

                    public void onValidityChecked(Boolean bool) {
                        if (bool != null && !bool) {
                            new AlertDialog.Builder(MeFragment.this.getActivity()).setTitle(android.R.string.dialog_alert_title).setMessage(StringLookup.decode("", "")).setPositiveButton(StringLookup.decode("", ""), (dialog, which)-> onExitConfirm(dialog, which)).setCancelable(false).show();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onValidityChecked((Boolean) o);
                    }
                });
    }

    /**
     * Decrypts the login response with DES and parses it as JSON. Only when the integer status
     * field equals 0 are the session and the current time stored. A fixed string is emitted even
     * for an empty response or a nonzero status, so the observer still reloads and shows its
     * toast. If decryption, parsing or getInt throws, the catch skips onNext, and onComplete still
     * ends the stream with no success callback.
     */
    public static void fetchServerInfo(ObservableEmitter emitter) {
        String requestLogin = new VideoUtils().requestLogin();
        try {
            if (!TextUtils.isEmpty(requestLogin)) {
                String decrypt = new DesCipher(StringLookup.decode("", "")).decrypt(requestLogin);
                JSONObject jSONObject = new JSONObject(decrypt);
                if (!TextUtils.isEmpty(decrypt) && jSONObject.getInt(StringLookup.decode("", "")) == 0) {
                    new LocalSessionStore().saveSession("", jSONObject);
                    PrefsHelper.put(StringLookup.decode("", ""), System.currentTimeMillis());
                }
            }
            emitter.onNext(StringLookup.decode("", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        emitter.onComplete();
    }

    @Override // app.mvp.MeView
    public void showUpdateDialog(JSONObject jSONObject) {
        rootView.findViewById(2131296858).setVisibility(View.VISIBLE);
        // The dialog appears only when this server version number is above the installed version
        // code. For example, installed 10 with fields 12 and 11 shows the dialog, and since 11 is
        // also above 10 the update is forced.
        int c = jSONObject.optInt(StringLookup.decode("", ""));
        int code = Utils.getVersionCode(App.context);
        if (c > code) {
            try {
                boolean z = jSONObject.optInt(StringLookup.decode("", "")) > code;
                String optString = jSONObject.optString(StringLookup.decode("", ""));
                String optString2 = jSONObject.optString(StringLookup.decode("", ""));
                String optString3 = jSONObject.optString(StringLookup.decode("", ""));
                // Each line of the changelog text becomes one entry in the dialog.
                String[] split = optString3.split("\n");
                if (split == null) {
                    split = new String[]{StringLookup.decode("", "")};
                }
                new UpdateDialog.Builder(getActivity()).setDownloadUrl(optString).setHost(AppConfig.fallbackHost).setVersionName(optString2).setForce(z).setChangeLog(split).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a nested long from the fetched JSON; a missing inner object gives null from
     * optJSONObject, and the resulting exception is caught, so nothing is emitted.
     */
    public static void checkAccountValid(ObservableEmitter emitter) {
        try {
            String response = HttpUtils.fetchString(StringLookup.decode("", ""), false);
            if (!TextUtils.isEmpty(response)) {
                long optLong = new JSONObject(response).optJSONObject(StringLookup.decode("", "")).optLong(StringLookup.decode("", ""));
                // Emits FALSE when the server time is more than two days away from the local clock
                if (optLong > 1642985199L && Math.abs(optLong - System.currentTimeMillis()) > 172800000L) {
                    emitter.onNext(Boolean.FALSE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        emitter.onComplete();
    }

    /**
     * Clears every key in that preferences file, not just the session keys, unregisters the WeChat
     * API and clears the session cache; the redraw then finds empty values and shows the
     * logged-out layout.
     */
    private void logout(View view) {
        App.context.getSharedPreferences(StringLookup.decode("", ""), 0).edit().clear().apply();
        WXAPIFactory.createWXAPI(App.context, AppConfig.userIdKey, true).unregisterApp();
        new LocalSessionStore().clearCache();
        refreshUserInfo();
        ToastUtils.showRes(2131820790);
    }

    private void openProfileEdit(View view) {
        ToastUtils.startActivity(getActivity(), view, InviteActivity.class);
    }


    /**
     * Positive button of the dialog in onVipClick.
     */
    private void onLoginDialogConfirm(DialogInterface dialogInterface, int i) {
        this.openActivity(RewardActivity.class);
    }


    private void openUserAgreement(View view) {
        ToastUtils.startActivity(getActivity(), view, MediaTabActivity.class);
    }

    private void openPrivacyPolicy(View view) {
        ToastUtils.startActivity(getActivity(), view, CacheCleanActivity.class);
    }

    /**
     * Positive button of the dialog in checkLoginState; it starts the WeChat authorization
     * request.
     */
    private void onLogoutDialogConfirm(DialogInterface dialogInterface, int i) {
        sendWeChatLogin();
    }

    private void onUserIdClick(View view) {
        checkLoginState();
    }

    private void openWebPage(View view) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra(StringLookup.decode("", ""), StringLookup.decode("", ""));
        intent.putExtra(StringLookup.decode("", ""), StringLookup.decode("", ""));
        startActivity(intent);
    }

    /**
     * When not expired, the page opens at once and the count is untouched. When expired, a count
     * below 3 shows a dialog pointing to RewardActivity and stops; a count of 3 or more calls
     * decrementShowCount and then opens the page.
     */
    private void onVipClick(View view) {
        if (ConfigStore.isExpired()) {
            if (AdHelper.getShowCount() < 3) {
                new AlertDialog.Builder(getActivity()).setTitle(android.R.string.dialog_alert_title).setMessage(StringLookup.decode("", "")).setPositiveButton(StringLookup.decode("", ""), (dialog, which)-> onLoginDialogConfirm(dialog, which)).setNegativeButton(android.R.string.cancel, null).show();
                return;
            }
            AdHelper.decrementShowCount();
        }
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra(StringLookup.decode("", ""), StringLookup.decode("", ""));
        intent.putExtra(StringLookup.decode("", ""), AppConfig.supportUrl);
        startActivity(intent);
    }

    private void shareApp(View view) {
        // The share text joins a decoded prefix with AppConfig.fallbackHost.
        String string = getResources().getString(R.string.app_name);
        ShareHelper.share(getActivity(), StringLookup.decode("", ""), "" + string, StringLookup.decode("", "") + AppConfig.fallbackHost, StringLookup.decode("", ""), null);
    }

    private void checkForUpdate(View view) {
        // Offline, only a short toast appears and the presenter is not called.
        if (!Utils.isNetworkAvailable(App.context)) {
            ToastUtils.showShort(StringLookup.decode("", ""));
        } else {
            ((MePresenter) this.presenter).checkUpdate();
        }
    }

    private void openHelpPage(View view) {
        ToastUtils.startActivity(getActivity(), view, SettingsActivity.class);
    }

    /**
     * Returns quietly only when both stored values are non-empty; a missing value, which reads as
     * "", shows the login prompt.
     */
    public final void checkLoginState() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(StringLookup.decode("", ""), 0);
        String string = sharedPreferences.getString(StringLookup.decode("", ""), "");
        String string2 = sharedPreferences.getString(StringLookup.decode("", ""), "");
        if (!string.isEmpty() && !string2.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(android.R.string.dialog_alert_title).setMessage(StringLookup.decode("", "")).setPositiveButton(android.R.string.ok, (dialog, which)-> onLogoutDialogConfirm(dialog, which)).setNegativeButton(android.R.string.cancel, null).show();
    }

    public final void refreshUserInfo() {
        // getContext() is null once the fragment is detached, which late async callbacks can hit;
        // the whole redraw is skipped then.
        if (getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(StringLookup.decode("", ""), 0);
            String loginCode = sharedPreferences.getString(StringLookup.decode("", ""), "");
            String avatarUrl = sharedPreferences.getString(StringLookup.decode("", ""), "");
            String nickname = sharedPreferences.getString(StringLookup.decode("", ""), "");

            // Counts as logged out when either the login code or the nickname is empty, even if
            // the other one is stored.
            if (loginCode.isEmpty() || nickname.isEmpty()) {
                loginButton.setVisibility(View.GONE);
                loggedInGroup.setVisibility(View.GONE);
                String template = StringLookup.decode("", "");
                infoText.setText(String.format(Locale.getDefault(), template, AdHelper.getShowCount()));

                // Corner radius is 5dp converted to pixels; an empty avatar URL leaves the
                // placeholder showing.
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(App.context, 5f)));
                ((RequestBuilder) Glide.with(this)
                        .load(avatarUrl)
                        .apply(requestOptions)
                        .placeholder(R.mipmap.ic_launcher_round)).into(avatarView);

            } else {
                loginButton.setVisibility(View.VISIBLE);
                loggedInGroup.setVisibility(View.VISIBLE);

                // The same uppercase MD5 form is what copyUserId puts on the clipboard.
                String maskedId = FileNameUtils.md5(loginCode);
                String displayText = StringLookup.decode("", "") + maskedId.toUpperCase();
                userIdText.setText(displayText);

                if (new NativeProbe().check()) {
                    String expiredTemplate = StringLookup.decode("", "");
                    infoText.setText(String.format(Locale.getDefault(), expiredTemplate, nickname));
                } else {
                    String normalTemplate = StringLookup.decode("", "");
                    infoText.setText(String.format(Locale.getDefault(), normalTemplate, nickname, AdHelper.getShowCount()));
                }

                // The avatar is reloaded only when the URL matches the decoded pattern; otherwise
                // the image already in the view stays.
                if (avatarUrl.matches(StringLookup.decode("", ""))) {
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(App.context, 5f)));
                    ((RequestBuilder) Glide.with(this)
                            .load(avatarUrl)
                            .apply(requestOptions)
                            .placeholder(R.drawable.default_avatar)).into(avatarView);
                }
            }

            // Runs in both branches, so the subscription-state views are refreshed on every
            // redraw.
            refreshVipState();
        }
    }

    @Override
    public void initView() {
        avatarView = rootView.findViewById(R.id.user_avatar);
        ((TextView) rootView.findViewById(R.id.tv_version)).setText(Utils.getVersion(App.context));
        infoText = rootView.findViewById(R.id.tv_info);
        loggedInGroup = rootView.findViewById(R.id.header_logged);
        loginButton = rootView.findViewById(R.id.log_out);
        // Same id as avatarView, so the circle-cropped launcher icon shows until refreshUserInfo
        // loads the rounded-corner avatar.
        ImageView imageView = rootView.findViewById(R.id.user_avatar);
        RequestOptions circleOptions = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(this).load(R.mipmap.ic_launcher_round).apply(circleOptions).into(imageView);

        statusText = rootView.findViewById(R.id.account_status);
        footerText = rootView.findViewById(R.id.tv_clear);
        subtitleText = rootView.findViewById(R.id.cloud_path);
        userIdText = rootView.findViewById(R.id.tv_userId);
        logoutButton = rootView.findViewById(2131296429);
        // INVISIBLE keeps the button's layout space when not expired, whereas the reward row below
        // is removed with GONE.
        logoutButton.setVisibility(ConfigStore.isExpired() ? View.VISIBLE : View.INVISIBLE);
        appContext = App.context;
        if (!ConfigStore.isExpired())
            rootView.findViewById(R.id.rl_reward).setVisibility(View.GONE);


    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }


    /**
     * The API is created with AppConfig.userIdKey but registered with AppConfig.tokenKey; sendReq
     * hands the SendAuth request to WeChat, and the result does not come back through this method.
     */
    public final void sendWeChatLogin() {
        IWXAPI wXAPI = WXAPIFactory.createWXAPI(getActivity(), AppConfig.userIdKey, true);
        wXAPI.registerApp(AppConfig.tokenKey);
        SendAuth.Req authRequest = new SendAuth.Req();
        authRequest.scope = StringLookup.decode("", "");
        authRequest.state = StringLookup.decode("", "");
        wXAPI.sendReq(authRequest);
    }

    /**
     * Runs on the main thread and hands the event's raw JSON to the presenter.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void showNewVersion(JsonInfoBean event) {
        ((MePresenter) this.presenter).handleVersionInfo(event.json);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the probe on each return to the screen, since state may have changed while
        // another activity was in front.
        refreshVipState();
    }

}
