/*
 * Runs app startup once runtime permissions are answered. It sets up launch tracking and optional
 * install-attribution SDKs, then downloads remote configuration. Next it probes a list of API
 * addresses one at a time until one passes a link test. Every asynchronous result goes as a
 * numbered Message into one main-looper Handler, which decides whether to keep probing, retry the
 * download, open the URL editor or continue to login. A working address leads to a link refresh,
 * an update check and IM login with cached credentials, ending in MainActivity, LoginActivity or
 * the editor; errorCodes, retryCount, needDelay and the static firstLaunch carry progress between
 * callbacks.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.aigpt.api.AIgpt;
import com.aigpt.api.listener.AppWakeUpAdapter;
import com.aigpt.api.model.AppData;
import com.example.libutils.bean.UserInfo;
import com.fm.openinstall.OpenInstall;
import com.google.gson.Gson;
import com.tencent.qcloud.tim.demo.DemoApplication;
import com.tencent.qcloud.tim.demo.TIMAppService;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.signature.GenerateTestUserSig;
import com.tencent.qcloud.tim.demo.utils.DemoLog;
import com.tencent.qcloud.tim.demo.utils.TUIUtils;
import com.tencent.qcloud.tim.demo.utils.update.UpdateDialog;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;

import demo.sample.txcode.addfile.bean.AppUpdateData;
import demo.sample.txcode.addfile.bean.UserDetailData;

import callback.LinkTestCallback;

import java.util.List;
import java.util.Objects;

import app.dialog.LoadingDialog;

import app.media.ActivityUtils;
import app.media.Logger;
import app.media.SpUtils;
import app.media.StatusBarHelper;
import app.media.SessionUtil;

import chat.client.app.R;

import com.permissionx.guolindev.request.ExplainScope;

import network.NetWorkProcess;

import app.report.AppStateStore;
import app.report.ChannelDialogHelper;
import app.download.AccountSession;
import core.OssDownloader;
import app.callback.ResultCallback;
import com.permissionx.guolindev.PermissionX;

public class SplashActivity extends BaseLightActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Static, so once the first splash flow has run it stays false for the rest of the process,
     * and a later SplashActivity in the same process logs in without the 500 ms delay.
     */
    public static boolean firstLaunch = true;
    /**
     * Set by markNeedDelay and cleared in onSplashDelayEnd; on the first launch it selects the
     * delayed path in startSplashFlow.
     */
    public boolean needDelay = false;
    /**
     * Counts re-observations of the default link in onAddressResult; the values 0, 1 and 2 still
     * allow another attempt, so at most three repeats happen.
     */
    public int retryCount = 0;
    /**
     * Created lazily by getHandler on the main looper; onCreate calls getHandler early, so every
     * callback posts to this one instance.
     */
    public Handler messageHandler;
    /**
     * Collects link-test error codes as code;\t entries and hands them to the URL editor. It is
     * recreated in initAfterPermission and when the download succeeds, so codes from an earlier
     * round do not carry over; while it is null, onLinkTestResult skips appending.
     */
    public StringBuffer errorCodes;
    /**
     * Cached so both download starts, in initAfterPermission and in onCacheInitFailed, reuse one
     * callback instance.
     */
    public ResultCallback<Boolean> ossCallback;
    public LinkTestCallback linkCallback;
    public TextView versionView;

    /**
     * Receives the AIgpt wake-up payload requested in initWakeUp and logs it.
     */
    public AppWakeUpAdapter aiWakeUpListener = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            Log.d("AIgpt", "getWakeUp : wakeupData = " + appData.toString());
            String channelCode = appData.getChannel();
            String bindData = appData.getData();
        }
    };
    /**
     * Receives the OpenInstall wake-up payload requested in initWakeUp and logs it.
     */
    public com.fm.openinstall.listener.AppWakeUpAdapter openInstallWakeUpListener =  new com.fm.openinstall.listener.AppWakeUpAdapter() {
        @Override
        public void onWakeUp(com.fm.openinstall.model.AppData appData) {
            Log.e("OpenInstall","getWakeUp : wakeupData = " + appData.toString());
            String channelCode = appData.getChannel();
            String bindData = appData.getData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBar(this, true, true);
        ActivityUtils.setup(this);
        setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_splash);
        versionView = findViewById(com.tencent.qcloud.tim.demo.R.id.tvVersion);
        AccountSession.setEnabled(true);
        // Resets the stored initialization error message, so a value left from an earlier launch
        // is not shown for this one.
        SpUtils.INSTANCE.put("CONSTANTS_INIT_ERRORMSG", "");
        // The handler and both callbacks are built before any asynchronous work starts, so results
        // from the download or the link tests always find them.
        getHandler();
        getOssCallback();
        getLinkCallback();

        // On recreation the launch intent is replaced by an empty one, so wake-up data and
        // notification extras such as ext and tztype are not handled a second time.
        if (savedInstanceState != null) {
            setIntent(new Intent());
        }

        String[] perms;

        // API levels above 32 request the granular READ_MEDIA_* permissions; older levels request
        // READ_EXTERNAL_STORAGE instead.
        if(Build.VERSION.SDK_INT > 32){
            perms = new String[]{Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        }else {
            perms = new String[]{Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE};
        }

        // The result lambda runs initAfterPermission whether or not every permission was granted,
        // so startup never stops at a denial.
        PermissionX.init(this).permissions(perms).onExplainRequestReason((scope, list) ->
                        onPermissionRationale(scope, list))
                .request((z, list, list1) -> onPermissionsResult(z, list, list1));


    }

    private void onPermissionRationale(ExplainScope executor, List<String> permissions) {
        // Shows the library's reason dialog for the listed permissions, with confirm and cancel
        // buttons.
        executor.showRequestReasonDialog(permissions, getString(R.string.qingtongyiquanxianbaozhengwanzhengtiyan), getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.sure), getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.cancel));
    }

    /**
     * allGranted and both lists are ignored, and startup continues in every case.
     */
    private void onPermissionsResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        initAfterPermission();
    }

    @SuppressLint("SetTextI18n")
    public final void initAfterPermission() {
        // The loading dialog stays up until goToEditUrl or onDestroy dismisses it.
        LoadingDialog.show(this, "");
        AppStateStore store = AppStateStore.INSTANCE;

        // A new launch: the launch state, steps and reports of an earlier one are cleared.
        store.clearCache();
        // The version name has to be loaded before the version label below reads it.
        store.initVersionName(this);
        // initTracking stores the keys that initWakeUp and initOsk check, so it has to run before
        // them.
        initTracking();
        String autoPackVersion = getString(com.tencent.qcloud.tim.demo.R.string.autoPackVersion);
        // An empty or "0" pack version shows the plain version name; otherwise version 1.2.0 with
        // pack 15 shows as 1.2.0_(15).
        if(TextUtils.isEmpty(autoPackVersion) || autoPackVersion.equals("0")){
            versionView.setText(store.getVersionName());
        }else {
            versionView.setText(store.getVersionName() + "_(" + autoPackVersion + ")");
        }
        store.saveLaunchStep("1002","",getString(R.string.fenfahuancunweikong_chushihua0));
        initWakeUp();
        // Starts the configuration download; its result comes back through onOssResult as message
        // 0, which starts the address probing.
        OssDownloader.INSTANCE.startDownload(this, getOssCallback());
        errorCodes = new StringBuffer();
        initOsk();
    }


    /**
     * Shows the channel dialog over the root layout only when the store holds the key and no
     * session data is saved yet; any exception is swallowed so startup goes on.
     */
    public final void initOsk() {
        try {
            if (AppStateStore.INSTANCE.hasOpenShareKey()) {
                Log.e("test","initOSK");
                if (SessionUtil.getOskData().isEmpty()) {
                    ChannelDialogHelper.show(this, findViewById(com.tencent.qcloud.tim.demo.R.id.rl_rootview));
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Observes the update data; onAppUpdateInfo either shows the update dialog or goes on to
     * login.
     */
    public void getAppUpdateInfor() {
        NetWorkProcess.INSTANCE.appUpdate().observe(this, this::onAppUpdateInfo);
    }

    /**
     * Copies string resources into AppStateStore; picEncrypt is true only for the exact value
     * "true".
     */
    public final void initTracking() {
        AppStateStore store = AppStateStore.INSTANCE;

        store.initOpenKeys(this);
        store.setAppSite(getString(com.tencent.qcloud.tim.demo.R.string.Appsite));
        store.setAcceptSite(getString(com.tencent.qcloud.tim.demo.R.string.Accept_site));
        store.setXAppIdentifier(getString(com.tencent.qcloud.tim.demo.R.string.X_App_Identifier));
        store.setProxyAuthorization(getString(com.tencent.qcloud.tim.demo.R.string.Proxy_Authorization));
        store.setPicEncrypt(Objects.equals(DemoApplication.instance().getString(com.tencent.qcloud.tim.demo.R.string.picIsEncrpt), "true"));
    }

    /**
     * Each SDK is initialized only when initTracking stored its key, and reads wake-up data from
     * the current intent. A failure in either is logged and does not stop startup.
     */
    public final void initWakeUp() {
        Logger.log("Answer", "initKOP");
        try {
            AppStateStore store = AppStateStore.INSTANCE;
            if (store.hasOpenAigptKey()) {
                Log.e("Answer", "initAPK");
                AIgpt.clipBoardEnabled(true);
                AIgpt.init(this);
                AIgpt.getWakeUp(getIntent(), aiWakeUpListener);
            }
            if (store.hasOpenKey()) {
                Log.e("Answer", "initOPK");
                OpenInstall.init(this);
                OpenInstall.getWakeUp(getIntent(), openInstallWakeUpListener);
            }
        } catch (Exception ve) {
            Log.e("asas", String.valueOf(ve.getMessage()));
        }
    }

    @Override
    public void onPause() {
        // Turns off the transition animation when leaving the splash screen.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the loading dialog from outliving the activity.
        LoadingDialog.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * On the first launch in the process needDelay is set, firstLaunch turns false, and
     * onSplashDelayEnd is posted 500 ms later on the calling thread's looper. Later launches call
     * loginFromCache at once and skip the delayed block.
     */
    public final void startSplashFlow() {
        if (!firstLaunch) {
            loginFromCache();
        } else {
            markNeedDelay();
        }
        if (firstLaunch) {
            firstLaunch = false;
            Runnable splashDelayEnd = this::onSplashDelayEnd;
            if (needDelay) {
                new Handler().postDelayed(splashDelayEnd, 500);
            } else {
                splashDelayEnd.run();
            }
        }
    }

    /**
     * Clears the flag before logging in, so the state is reset for the next call.
     */
    private void onSplashDelayEnd() {
        needDelay = false;
        loginFromCache();
    }

    public final void markNeedDelay() {
        needDelay = true;
    }

    /**
     * Observes user details after a successful IM login; onUserDetail then chooses between
     * LoginActivity and MainActivity.
     */
    public final void observeUserDetail() {
        NetWorkProcess.INSTANCE.getUserDetail().observe(this, this::onUserDetail);
    }

    /**
     * A null response goes straight to MainActivity without updating the cached user.
     */
    private void onUserDetail(UserDetailData userDetailData) {
        UserInfo userInfo;
        if (userDetailData != null) {
            try {
                // An allow_login of 0 wipes the cached user and session and restarts at
                // LoginActivity in a fresh task, returning before goToMain.
                if (userDetailData.getAllow_login() == 0) {
                    UserInfo.getInstance().cleanUserInfo();
                    AccountSession.clear();
                    SessionUtil.clear();
                    Bundle data = new Bundle();
                    data.putBoolean("logout", true);
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                    return;
                }
                userInfo = UserInfo.getInstance();
                // The numeric permission flags are stored as strings, so an allow_add_friend of 1
                // becomes "1".
                userInfo.setAddfriend(userDetailData.getAllow_add_friend() + "");
                userInfo.setCreategroup(userDetailData.getAllow_create_team() + "");
                userInfo.setIs_admin(userDetailData.getIs_admin() + "");
                userInfo.setUser_nickname(userDetailData.getNickname());
                userInfo.setAvatar(userDetailData.getAvatar());
                // Only a password_pay value of exactly 1 counts as set.
                SessionUtil.setPayPasswordSet(userDetailData.getPassword_pay() == 1);
                SessionUtil.saveUserInfo(userInfo);
            } catch (Exception ignored) {

            }
        }
        // Reached after a normal update and also after a swallowed exception, so a parse problem
        // still opens MainActivity.
        goToMain();
    }

    public final void goToMain() {
        DemoLog.i(TAG, "MainActivity");
        Intent intent = getIntent();
        // ext falls back to an empty string only when there is no intent; a missing extra gives
        // null.
        String ext = intent != null ? intent.getStringExtra("ext") : "";
        intent = new Intent(SplashActivity.this, MainActivity.class);
        // Every extra of the launch intent is carried over first.
        intent.putExtras(getIntent());
        intent.putExtra("ext", ext);

        Intent toIntent = getIntent();
        if (toIntent != null) {
            String tztype = toIntent.getStringExtra("tztype");
            if (!TextUtils.isEmpty(tztype)) {
                // Type "1" forwards temp and host only when both are non-empty.
                if (tztype.equals("1")) {
                    String temp = toIntent.getStringExtra("temp");
                    String id = toIntent.getStringExtra("host");
                    if (!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(id)) {
                        intent.putExtra("temp", temp);
                        intent.putExtra("host", id);
                    }
                } else if (tztype.equals("2")) {
                    // Type "2" with a positive chatType and a host replaces the intent with a
                    // fresh one that holds only chatType and chatId, dropping the copied extras
                    // and ext.
                    int chatType = toIntent.getIntExtra("chatType", -1);
                    String id = toIntent.getStringExtra("host");
                    if (chatType > 0 && !TextUtils.isEmpty(id)) {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("chatType", chatType);
                        intent.putExtra("chatId", id);
                    }
                }
            }
        }

        startActivity(intent);
        // Finishing takes the splash screen off the back stack.
        finish();
    }

    /**
     * Parses the cached user JSON with Gson, and IM login is tried only when both a user id and a
     * signature are present. Missing fields, a null parse result or malformed JSON that throws all
     * send the user to LoginActivity.
     */
    public final void loginFromCache() {
        try {
            String userInfoJson = SessionUtil.getUserInfoJson();
            UserInfo info = new Gson().fromJson(userInfoJson, UserInfo.class);
            if (info != null && !TextUtils.isEmpty(info.getUserId()) && !TextUtils.isEmpty(info.getUserSig())) {
                loginWithUserInfo(info);
            } else {
                goToLoginOnUi();
            }
        } catch (Exception ignore) {
            goToLoginOnUi();
        }
    }

    /**
     * On success it records the user id, registers push and then checks user details. On failure
     * it shows a toast with the code and description and opens LoginActivity, switching to the UI
     * thread for both.
     */
    public final void loginWithUserInfo(final UserInfo info) {
        TUILogin.login(DemoApplication.instance(), info.getSdkId(), info.getUserId(),
                info.getUserSig(), TUIUtils.getLoginConfig(), new TUICallback() {
                    @Override
                    public void onError(final int code, final String desc) {
                        runOnUiThread(() -> showLoginError(code, desc));
                        DemoLog.i(TAG, "imLogin errorCode = " + code + ", errorInfo = " + desc);
                    }

                    private void showLoginError(int code, String desc) {
                        ToastUtil.toastLongMessage(getString(R.string.failed_login_tip) + ", errCode = " + code + ", errInfo = " + desc);
                        goToLoginOnUi();
                    }

                    @Override
                    public void onSuccess() {
                        AccountSession.setUserId(info.getUserId());
                        TIMAppService.getInstance().registerPushManually();
                        observeUserDetail();
                    }
                });
    }

    /**
     * Created once and reused, so every checkLinkAvailable call reports to the same lambda.
     */
    public final LinkTestCallback getLinkCallback() {
        if (linkCallback == null) {
            linkCallback = (isCache, isSuccess, errorCodeStr, position, url, message) ->
                    onLinkTestResult(isCache, isSuccess, errorCodeStr, position, url, message);
        }
        return linkCallback;
    }

    /**
     * Turns a link-test result into message 4. A success carries the tested url. A failure saves
     * error report 6 on the cached path or 7 otherwise and sends an empty url, which makes the
     * handler try the next address. The position received is already the next index, because
     * probeServerAddress passes position + 1.
     */
    private void onLinkTestResult(boolean isCache, Boolean isSuccess, String errorCodeStr, int position, String url, String message) {
        Logger.log("getlInkTextCallBack:" + errorCodeStr + "---" + position);
        Handler handler = getHandler();
        Message msg = new Message();
        msg.what = 4;
        // 使用Bundle传递数据
        Bundle bundle = new Bundle();
        // 放入需要传递的字符串数据
        if (isSuccess) {
            bundle.putString("TEST_URL", url);
        } else {
            if (isCache) {
                AppStateStore.INSTANCE.saveErrorReport("6", url, message);
            } else {
                AppStateStore.INSTANCE.saveErrorReport("7", url, message);
            }
            bundle.putString("TEST_URL", "");
        }

        bundle.putBoolean("TEST_OSS", false);
        bundle.putBoolean("TEST_ISCACHE", isCache);
        bundle.putInt("TEST_POSITION", position);
        if (errorCodes != null) {
            // Each code is appended with a ;\t separator, so E1 then E2 give E1;\tE2;\t, and the
            // running total is sent.
            errorCodes = errorCodes.append(errorCodeStr).append(";\t");
            bundle.putString("TEST_CODE_STR", errorCodes.toString());
        }

        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Message codes: 0 is the download result, 1 a cached-path failure, 2 an empty address list, 3
     * every address failed, 4 one link-test result. Bundle values default to false, -1 and empty
     * strings when absent, and a read error keeps those defaults. For codes 0, 2 and 3 an existing
     * account goes to loginIm instead of the URL editor.
     */
    public final Handler getHandler() {
        if (messageHandler == null) {
            messageHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Bundle b = msg.getData();
                    Boolean isOss = false;
                    int position = -1;
                    String url = "", errorCode = "";
                    boolean isCache = false;
                    if (b != null) {
                        try {
                            isOss = b.getBoolean("TEST_OSS");
                            isCache = b.getBoolean("TEST_ISCACHE");
                            position = b.getInt("TEST_POSITION");
                            url = b.getString("TEST_URL");
                            if (TextUtils.isEmpty(url)) {
                                url = "";
                            }
                            errorCode = b.getString("TEST_CODE_STR");
                            if (TextUtils.isEmpty(errorCode)) {
                                errorCode = "";
                            }
                        } catch (Exception ignored) {

                        }
                    }
                    if (url == null || url.length() == 0) {
                        url = "";
                    }
                    switch (msg.what) {
                        case 4:
                            // A non-empty url means the link test passed: it is saved as linkUrl
                            // and the default link is fetched. Otherwise probing resumes at the
                            // position the message carries.
                            if (!TextUtils.isEmpty(url)) {
                                SpUtils.INSTANCE.put("linkUrl", url);
                                AppStateStore.INSTANCE.saveLaunchStep("1011", url, getString(R.string.yumingceshichenggong));
                                observeAddress();
                            } else {
                                probeServerAddress(isCache, position);
                            }
                            break;
                        case 3:
                            Logger.log("3 ==========================");
                            if (TextUtils.isEmpty(UserInfo.getInstance().getAccount())) {
                                AppStateStore.INSTANCE.saveLaunchStep("1012", url, getString(R.string.suoyouyumingceshishibai));
                                AppStateStore.INSTANCE.saveErrorReport("7", "FAILED", getString(R.string.suoyouyumingceshishibai));
                                AppStateStore.INSTANCE.setLaunchState("1");
                                // The editor gets 2:position, for example 2:3 after three
                                // addresses failed, plus the collected error codes.
                                goToEditUrl("2" + ":" + position, errorCode);
                            } else {
                                loginIm();
                            }
                            break;
                        case 2:
                            Logger.log("2 ==========================");
                            if (TextUtils.isEmpty(UserInfo.getInstance().getAccount())) {
                                // Message 2 is sent with the url "NULL", so that value is what
                                // this error report records.
                                AppStateStore.INSTANCE.saveErrorReport("6", url, getString(R.string.huoqushujuweikong));
                                AppStateStore.INSTANCE.setLaunchState("1");
                                // The editor type is 1:position, for example 1:0 when probing
                                // started at 0 and the list was empty.
                                goToEditUrl("1" + ":" + position, errorCode);
                            } else {
                                loginIm();
                            }
                            break;
                        case 1:
                            // The cached path failed, so the download is started again through
                            // onCacheInitFailed.
                            onCacheInitFailed();
                            break;
                        case 0:
                            // isOss carries the download success flag. Success resets the error
                            // codes and starts probing at index 0 without the cached flag.
                            if (isOss) {
                                AppStateStore.INSTANCE.saveLaunchStep("1003", "", getString(R.string.huoquchenggong_yumingceshi));
                                errorCodes = new StringBuffer();
                                probeServerAddress(false, 0);
                            } else {
                                Logger.log("1 ==========================");
                                if (TextUtils.isEmpty(UserInfo.getInstance().getAccount())) {
                                    AppStateStore.INSTANCE.saveLaunchStep("1004", "", getString(R.string.huoqushibai));
                                    AppStateStore.INSTANCE.setLaunchState("1");
                                    // The error code here is the fixed oss_error_code string that
                                    // onOssResult sets.
                                    goToEditUrl("oss_error", errorCode);
                                } else {
                                    loginIm();
                                }
                            }
                            break;
                    }
                }
            };
        }
        return messageHandler;
    }


    /**
     * Lazily created callback shared by both download starts.
     */
    public final ResultCallback<Boolean> getOssCallback() {
        if (ossCallback == null) {
            ossCallback = (ok) -> onOssResult(ok);
        }
        return ossCallback;
    }

    /**
     * Posts the download outcome as message 0 with position 0 and an empty url, so the handler
     * does the work on the main thread.
     */
    private void onOssResult(Boolean isOk) {
        Log.e("answer", "oss拉取：" + isOk);
        Handler handler = getHandler();
        Message msg = new Message();
        msg.what = 0;
        // 使用Bundle传递数据
        Bundle bundle = new Bundle();
        // 放入需要传递的字符串数据
        bundle.putBoolean("TEST_OSS", isOk);
        bundle.putBoolean("TEST_ISCACHE", false);
        bundle.putInt("TEST_POSITION", 0);
        bundle.putString("TEST_URL", "");
        bundle.putString("TEST_CODE_STR", "oss_error_code");
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Records step 1010 and restarts the download, which reports again through message 0.
     */
    public final void onCacheInitFailed() {
        Log.e("answer", getString(R.string.huancunliuchengshibai));
        AppStateStore.INSTANCE.saveLaunchStep("1010", "", getString(R.string.huancunliuchengshibai_chushihua0));
        OssDownloader.INSTANCE.startDownload(this, getOssCallback());
    }

    /**
     * Used when an account exists but address resolution failed. It logs in with the cached
     * credentials and on success opens MainActivity with error=true directly, skipping the
     * user-detail check. Missing credentials, malformed JSON or a login error lead to
     * LoginActivity.
     */
    public final void loginIm() {
        try {
            String userInfoJson = SessionUtil.getUserInfoJson();
            UserInfo info = new Gson().fromJson(userInfoJson, UserInfo.class);
            if (info != null && !TextUtils.isEmpty(info.getUserId()) && !TextUtils.isEmpty(info.getUserSig())) {
                TUILogin.login(DemoApplication.instance(), info.getSdkId(), info.getUserId(),
                        info.getUserSig(), TUIUtils.getLoginConfig(), new TUICallback() {
                            @Override
                            public void onError(final int code, final String desc) {
                                runOnUiThread(() -> showLoginError(code, desc));
                                DemoLog.i(TAG, "imLogin errorCode = " + code + ", errorInfo = " + desc);
                            }

                            private void showLoginError(int code, String desc) {
                                ToastUtil.toastLongMessage(getString(R.string.failed_login_tip) + ", errCode = " + code + ", errInfo = " + desc);
                                goToLoginOnUi();
                            }

                            @Override
                            public void onSuccess() {
                                AccountSession.setUserId(info.getUserId());
                                TIMAppService.getInstance().registerPushManually();
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                intent.putExtra("error", true);
                                startActivity(intent);
                                finish();
                            }
                        });
            } else {
                goToLoginOnUi();
            }
        } catch (Exception ignore) {
            goToLoginOnUi();
        }
    }

    /**
     * Posts the navigation to the UI thread, since it is called from SDK callbacks and catch
     * blocks.
     */
    public final void goToLoginOnUi() {
        runOnUiThread(() -> goToLogin());
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Dismissing the update dialog by any means continues startup.
     */
    private void onUpdateDismissed(DialogInterface dialog) {
        loginImFromCache();
    }


    private void onAppUpdateInfo(AppUpdateData data) {
        Logger.log("getAppUpdateInfor:" + data);
        // Without a current version and a download url there is nothing to offer, so startup goes
        // on to login.
        if (data == null || TextUtils.isEmpty(data.getCurrVersion()) || TextUtils.isEmpty(data.getDownUrl())) {
            loginImFromCache();
        } else {
            UpdateDialog myDialog = new UpdateDialog(SplashActivity.this);
            myDialog.setData(data);
            myDialog.setOnDismissListener(this::onUpdateDismissed);
            myDialog.show();
        }

    }

    // A stored SDK app id equal to the current one runs the splash flow, otherwise log in directly
    public final void loginImFromCache() {
        int sdkAppId = SessionUtil.getSdkAppId();
        if (GenerateTestUserSig.SDKAPPID == sdkAppId) {
            startSplashFlow();
        } else {
            loginFromCache();
        }
    }

    /**
     * Walks the address list from position. Result "1" (empty list) and "2" (end reached) end the
     * walk: the cached path sends message 1, otherwise message 2 or 3 carries the collected codes.
     * Any other result is link-tested asynchronously with position + 1. With two addresses, 0
     * tests the first, a failure returns 1 and tests the second, and a failure returns 2, which
     * equals the size and gives message 3.
     */
    public final void probeServerAddress(boolean isCache, int position) {
        String result = getServerAddress(position);
        if ("1".equals(result)) {
            if (isCache) {
                getHandler().sendEmptyMessage(1);
            } else {
                Message msg = new Message();
                msg.what = 2;
                Bundle bundle = new Bundle();
                // 放入需要传递的字符串数据
                bundle.putBoolean("TEST_OSS", false);
                bundle.putBoolean("TEST_ISCACHE", false);
                bundle.putInt("TEST_POSITION", position);
                // The literal NULL url is not empty, so the handler keeps it as is.
                bundle.putString("TEST_URL", "NULL");
                if (errorCodes != null) {
                    bundle.putString("TEST_CODE_STR", errorCodes.toString());
                }
                msg.setData(bundle);
                getHandler().sendMessage(msg);
            }
        } else if ("2".equals(result)) {
            if (isCache) {
                getHandler().sendEmptyMessage(1);
            } else {
                Message msg = new Message();
                msg.what = 3;
                Bundle bundle = new Bundle();
                // 放入需要传递的字符串数据
                bundle.putBoolean("TEST_OSS", false);
                bundle.putBoolean("TEST_ISCACHE", false);
                bundle.putInt("TEST_POSITION", position);
                bundle.putString("TEST_URL", "");
                if (errorCodes != null) {
                    bundle.putString("TEST_CODE_STR", errorCodes.toString());
                }
                msg.setData(bundle);
                getHandler().sendMessage(msg);
            }
        } else {
            int next = position + 1;
            if (TextUtils.isEmpty(result)) {
                probeServerAddress(isCache, next);
            } else {
                NetWorkProcess.INSTANCE.checkLinkAvailable(isCache, next, result, getLinkCallback());
            }
        }
    }

    public final String getServerAddress(int position) {
        String result;
        List<String> allAddressList = NetWorkProcess.INSTANCE.getApiLinks();
        if (allAddressList.isEmpty()) {
            result = "1";
        } else {
            if (position == allAddressList.size()) {
                result = "2";
            } else {
                result = allAddressList.get(position);
                if (!result.startsWith("http")) {
                    result = "http://" + result;
                }
            }
        }
        return result;
    }

    /**
     * Dismisses the loading dialog and opens EditurlActivity in a new task, using Empty and ERROR
     * in place of blank arguments.
     */
    public final void goToEditUrl(String name, String errorCode) {
        LoadingDialog.dismiss();
        Intent intent = new Intent(SplashActivity.this, EditurlActivity.class);
        if (TextUtils.isEmpty(name)) {
            name = "Empty";
        }
        intent.putExtra("EditurlActivity_TYLE", name);
        if (TextUtils.isEmpty(errorCode)) {
            errorCode = "ERROR";
        }
        intent.putExtra("EditurlActivity_CODE_STR", errorCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        SplashActivity.this.startActivity(intent);
        finish();
    }

    /**
     * Observes the LiveData that getDefaultLink returns; onAddressResult may call this again.
     */
    public final void observeAddress() {
        NetWorkProcess.INSTANCE.getDefaultLink().observe(this, this::onAddressResult);
    }

    private void onAddressResult(String result){
        // A non-empty result repeats the request while retryCount is at most 2, so up to three
        // repeats. After that, or on an empty result, data is refreshed and the update check
        // starts.
        if (!result.isEmpty() && retryCount <= 2) {
            retryCount++;
            observeAddress();
        } else {
            NetWorkProcess.INSTANCE.refreshData();
            getAppUpdateInfor();
        }
    }

}
