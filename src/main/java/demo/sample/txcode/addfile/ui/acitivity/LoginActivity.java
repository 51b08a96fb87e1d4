/*
 * Runs a sign-in screen and a registration form inside one activity, switching between them in
 * place through a shared mode flag. Login sends account, password and image captcha through
 * NetWorkProcess, stores the reply in UserInfo and SessionUtil, then signs into the TUILogin IM
 * SDK and opens MainActivity. Registration views are looked up only on the first switch to
 * register mode, so every path that touches them checks that they exist first. Remote app config
 * decides which captcha, invite, SMS and customer-service rows show, and a delayed runnable
 * applies it again after startup. Channel codes from install-attribution SDKs are kept in
 * channelCode and copied into the invite field.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.aigpt.api.AIgpt;
import com.aigpt.api.listener.AppInstallAdapter;
import com.aigpt.api.model.AppData;
import com.bumptech.glide.Glide;
import com.example.libutils.bean.AppConfigData;
import com.example.libutils.bean.UserInfo;
import com.fm.openinstall.OpenInstall;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.qcloud.tim.demo.TIMAppService;
import com.tencent.qcloud.tim.demo.DemoApplication;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.config.AppConfig;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.signature.GenerateTestUserSig;
import com.tencent.qcloud.tim.demo.utils.DemoLog;
import com.tencent.qcloud.tim.demo.utils.TUIUtils;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import demo.sample.txcode.addfile.bean.LoginInfoData;
import demo.sample.txcode.addfile.bean.RegisterReqBean;
import demo.sample.txcode.addfile.bean.ReportErrorReqBean;
import demo.sample.txcode.addfile.bean.YanzhengmaResBean;
import demo.sample.txcode.addfile.ui.base.UI;
import demo.sample.txcode.addfile.ui.widget.ClearableEditTextWithIcon;

import app.dialog.DialogUtils;
import app.dialog.LoadingDialog;
import app.media.AppConfigHelper;
import app.media.ImmersiveBarHelper;
import app.media.Logger;
import app.media.SessionUtil;
import app.media.StatusBarHelper;
import app.media.ToastUtils;
import app.report.AppStateStore;
import app.report.ChannelDialogHelper;
import report.NetworkUtils;
import app.report.ReportUploader;
import network.NetWorkProcess;
import com.alibaba.fastjson.JSON;
import resources.ResourceUtils;

import java.util.List;

/**
 * Implements View.OnKeyListener only to be attached to the password field; see onKey for why key
 * events still pass through.
 */
public class LoginActivity extends UI implements View.OnKeyListener {
    private View loginLayout;
    private View registerLayout;
    private TextView registerAccountLabel;
    private TextView registerPhoneLabel;
    private ClearableEditTextWithIcon registerPhoneEdit;
    private ClearableEditTextWithIcon registerVerifyCodeEdit;
    private ClearableEditTextWithIcon accountEdit;
    private ClearableEditTextWithIcon passwordEdit;
    private CheckBox rememberPasswordBox;
    private Button loginSubmitButton;
    // 是否登录成功
    private boolean loginSucceeded = false;
    // 注册UI组件，第一次切换至注册界面时再加载
    private boolean registerMode = false;
    private boolean registerViewsReady = false;
    // 注册界面
    private ClearableEditTextWithIcon registerAccountEdit;
    private ClearableEditTextWithIcon registerNicknameEdit;
    private ClearableEditTextWithIcon registerPasswordEdit;
    private ClearableEditTextWithIcon registerRePasswordEdit;
    private ClearableEditTextWithIcon registerInviteEdit;
    private ClearableEditTextWithIcon registerVerifyEdit;
    private View inviteLine;
    private TextView inviteHintText;
    private View verifyCodeLayout;
    private Button verifyCodeButton;
    private static final String TAG = LoginActivity.class.getSimpleName();
    private TextView errorMsgText;
    private TextView forgetText;
    private ConstraintLayout conCodeLayout;
    private ConstraintLayout conCodeRegLayout;
    private TextView titleText;
    private ImageView eyeImage;
    /**
     * Set from the enable_sms_register config flag in initRegisterViews and again in initRunnable.
     * When true, registration validates and sends the phone number in place of the account field.
     */
    private boolean smsRegisterEnabled = false;
    /**
     * Empty or the marker "androidOpNoChannel" both mean no usable channel yet. While it holds
     * either value, handleInstallChannel and onInstallData still try to resolve a real code.
     */
    private String channelCode = "";
    public TextView versionText;
    private TextView customerServiceText;
    private View bottomLineView;
    private ImageView captchaLoginImage;
    private ImageView captchaRegImage;
    private ClearableEditTextWithIcon verifyCodeEdit;
    /**
     * Comes from the is_open_code config flag in onCreate. When false, both captcha rows are
     * hidden and no captcha is fetched at startup.
     */
    private boolean openCodeEnabled = true;
    private TextView registerLoginTipText;
    /**
     * Counts taps on the title view; see the listener in onCreate for the count that opens
     * EditurlActivity.
     */
    private int clickCount = 0;
    /**
     * Server id of the captcha image on screen. Login and register share one image request, so the
     * same id goes with whichever form is submitted, and each loadVerifyCode replaces it.
     */
    private String captchaUniqid = "";
    private CountDownTimer countDownTimer;
    private boolean passwordVisible = false;
    /**
     * Copied from SessionUtil in initLoginViews. It hides the register link and, after login,
     * decides whether checkAccountAndLogin shows the account dialog first.
     */
    private boolean accountRemembered = false;
    /**
     * The account stored from an earlier remembered login. checkAccountAndLogin compares it with
     * the typed account.
     */
    private String savedAccount = "";
    private String pendingAccount = "";
    private final Handler handler = new Handler();
    /**
     * Runs 500 ms after initData has shown the loading dialog. It then closes the dialog and
     * applies config, or shows the error list when the launch state is not empty. The invite and
     * SMS rows are only touched while registerMode is true, which can only happen once toggleMode
     * has bound those views.
     */
    private final Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            LoadingDialog.dismiss();
            final String errorState = AppStateStore.INSTANCE.getLaunchState();
            AppConfigData appConfig = AppConfigHelper.INSTANCE.getAppConfig();
            if (errorState.isEmpty()) {
                errorMsgText.setText("");
                registerLoginTipText.setVisibility(appConfig.getEnable_register().equals("1")
                    ? View.VISIBLE
                    : View.GONE);
                // A remembered account hides the register link, overriding the config-based
                // visibility set just above.
                if (accountRemembered) {
                    registerLoginTipText.setVisibility(View.GONE);
                }
                smsRegisterEnabled = appConfig.getEnable_sms_register().equals("1");
                if (registerMode) {
                    if (AppConfigHelper.INSTANCE.getAppConfig().getRequired_invite().equals("1")) {
                        registerInviteEdit.setVisibility(View.VISIBLE);
                        inviteLine.setVisibility(View.VISIBLE);
                    } else {
                        registerInviteEdit.setVisibility(View.GONE);
                        inviteLine.setVisibility(View.GONE);
                    }
                    if (appConfig.getEnable_sms_register().equals("1")) {
                        showSmsRegisterViews();
                    }
                }
                if (!TextUtils.isEmpty(appConfig.getCustomer_service())) {
                    customerServiceText.setVisibility(View.VISIBLE);
                    bottomLineView.setVisibility(View.VISIBLE);
                } else {
                    customerServiceText.setVisibility(View.GONE);
                    bottomLineView.setVisibility(View.GONE);
                }
            } else {
                // A non-empty launch state means startup hit errors, so the collected reports are
                // listed in place of the config-driven layout.
                showErrorList(AppStateStore.INSTANCE.getErrorReports());
            }
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is set once before and once after setContentView; the second call,
        // main_buttom_tab_bg, is the one that remains.
        StatusBarHelper.setFullScreen(this);
        StatusBarHelper.setStatusBarColor(this,
                ResourceUtils.getColor(this, R.color.white));
        setContentView(R.layout.activity_login);
        StatusBarHelper.setStatusBarColor(this,
                ResourceUtils.getColor(this, R.color.main_buttom_tab_bg));
        openCodeEnabled = AppConfigHelper.INSTANCE.getAppConfig().is_open_code().equals("1");

        titleText = findViewById(R.id.tv_title);
        eyeImage = findViewById(R.id.ivEye);
        customerServiceText = findView(R.id.tv_kefu);
        bottomLineView = findView(R.id.tv_buttom_line);
        captchaLoginImage = findView(R.id.ivCode);
        captchaRegImage = findView(R.id.ivCodeReg);
        // The two captcha inputs must be bound before loadVerifyCode runs below, because it clears
        // both of them.
        verifyCodeEdit = findView(R.id.etYanzhengma);
        registerVerifyEdit = findView(R.id.etYanzhengmaReg);
        versionText = findView(R.id.tv_version);
        errorMsgText = findViewById(R.id.tvErrorMsg);
        forgetText = findView(R.id.tvForget);
        conCodeLayout = findView(R.id.conCode);
        conCodeRegLayout = findView(R.id.conCodeReg);
        registerAccountLabel = findView(R.id.tv_register_account_x);
        registerPhoneLabel = findView(R.id.tv_register_phone_x);

        String version = getString(R.string.autoPackVersion);
        // The build string is appended in brackets only when it is non-empty and not "0".
        if (!TextUtils.isEmpty(version) && !version.equals("0")) {
            this.versionText.setText("v113.1.3_(" + version + ")");
        } else {
            this.versionText.setText("v113.1.3");
        }
        forgetText.setOnClickListener(v -> startActivity(new Intent(LoginActivity.this, ForgetActivity.class)));
        if (!openCodeEnabled) {
            conCodeLayout.setVisibility(View.GONE);
            conCodeRegLayout.setVisibility(View.GONE);
        } else {
            loadVerifyCode();
        }

        ImmersiveBarHelper.setup(this);
        final View titleView = findViewById(R.id.tvTitle);

        // Taps one to four only raise clickCount. On the fifth tap the counter is 4, so it resets
        // to 0, EditurlActivity opens and this screen finishes.
        titleView.setOnClickListener(v -> {
            if (clickCount == 4) {
                clickCount = 0;
                startActivity(new Intent(LoginActivity.this,EditurlActivity.class));
                finish();
            }else {
                clickCount += 1;
            }
        });

        // Any post to the EVENT_CODE_REFRESH bus key fetches a new captcha while this activity's
        // lifecycle is active.
        LiveEventBus.get("EVENT_CODE_REFRESH").observe(this, this::onCodeRefresh);
        showKickOutDialog();

        // Order matters here. The login and register link views must be bound before initData,
        // whose delayed runnable writes to them, and handleInstallChannel runs last.
        bindSubmitButton();
        initLoginViews();
        initRegisterViews();
        initData();

        if (!TextUtils.isEmpty(AppConfigHelper.INSTANCE.getAppConfig().getCustomer_service())) {
            customerServiceText.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);
        } else {
            customerServiceText.setVisibility(View.GONE);
            bottomLineView.setVisibility(View.GONE);
        }
        customerServiceText.setOnClickListener(this::onCustomerServiceClick);
        captchaLoginImage.setOnClickListener(this::onCaptchaLoginClick);
        captchaRegImage.setOnClickListener(this::onCaptchaRegClick);
        // At this point the invite field is not bound yet, so fillChannelCode does nothing. The
        // code it finds is kept in channelCode and written once toggleMode binds the field.
        handleInstallChannel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requests the default link on every resume. Its result feeds onErrorStateChanged,
        // which clears or fills the error text.
        observeDefaultLink();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The SMS countdown holds a reference to the button, so it is cancelled here to stop ticks
        // after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves each key event unhandled, so the password field keeps its normal
        // key behaviour.
        return false;
    }

    private void onOpenMainClick(View view) {
        openMainScreen();
    }

    /**
     * An empty state clears the error text; any other state rebuilds it from the stored error
     * reports.
     */
    private void onErrorStateChanged(String state) {
        if (state.isEmpty()) {
            errorMsgText.setText("");
        } else {
            showErrorList(AppStateStore.INSTANCE.getErrorReports());
        }
    }

    /**
     * The same image is loaded into the login and register captcha views, and its uniqid is stored
     * for the next submit.
     */
    private void showCaptcha(YanzhengmaResBean response) {
        captchaUniqid = response.getUniqid();
        Glide.with(this).load(response.getImage()).into(captchaLoginImage);
        Glide.with(this).load(response.getImage()).into(captchaRegImage);
    }

    /**
     * One button serves both forms; registerMode picks which request is sent.
     */
    private void onSubmitClick(View v) {
        if (registerMode) {
            doRegister();
        } else {
            doLogin();
        }
    }

    private void bindSubmitButton() {
        loginSubmitButton = findViewById(R.id.btn_login_submit);
        loginSubmitButton.setOnClickListener(this::onSubmitClick);
    }

    /**
     * Called when the logging-in dialog closes, including when it is cancelled.
     */
    private void onLoginDialogDismissed(DialogInterface dialog) {
        if (loginSucceeded) {
            dismissLoading();
        }
    }

    private void onLoginResult(LoginInfoData response) {
        // A failed login gives null (NetWorkProcess has shown the server's message)
        if (response == null) {
            dismissLoading();
            return;
        }
        // getSdkAppId falls back to the built-in test id when no usable id is stored.
        final int originalSdkId = getSdkAppId();
        UserInfo userInfo = UserInfo.getInstance();
        userInfo.setSdkId(originalSdkId);
        userInfo.setUserId(response.getUserID());
        userInfo.setUserSig(response.getUserSig());
        userInfo.setPhone(response.getTelephone());
        userInfo.setAccount(response.getAccount());
        userInfo.setUser_nickname(response.getUser_nickname());
        userInfo.setToken_api(response.getToken_api());
        userInfo.setAddfriend(response.getAddfriend());
        userInfo.setCreategroup(response.getCreategroup());
        userInfo.setIs_admin(response.getIs_admin());
        userInfo.setAvatar(response.getAvatar());
        // Only the exact string "1" turns on password pay; any other value stores false.
        boolean isPasswordPay = response.getPassword_pay().equals("1");
        SessionUtil.setPasswordPay(isPasswordPay);
        SessionUtil.saveUserInfo(userInfo);
        boolean rememberChecked = rememberPasswordBox.isChecked();
        // A value of 1 from the server leads to a register event for each attribution SDK whose
        // key is present, the same calls a successful registration makes.
        if (response.getIs_bud_register() == 1) {
            if (AppStateStore.INSTANCE.hasOpenKey()) {
                OpenInstall.reportRegister();
            }
            if (AppStateStore.INSTANCE.hasOpenAigptKey()) {
                AIgpt.reportRegister();
            }
        }
        // The saved account and password are the raw field text, while the login request used the
        // trimmed text. An unchecked box clears both saved values.
        if (rememberChecked) {
            SessionUtil.savePassword(passwordEdit.getText().toString());
            SessionUtil.saveAccount(accountEdit.getText().toString());
        } else {
            SessionUtil.savePassword("");
            SessionUtil.saveAccount("");
        }
        // The app-server login is done; the loading dialog stays up until the IM login in loginIm
        // succeeds or fails.
        loginIm(userInfo);
    }

    private void onCodeRefresh(Object event) {
        loadVerifyCode();
    }

    private void onCustomerServiceClick(View view) {
        Intent intent = new Intent(LoginActivity.this, MyWebviewActivity.class);
        // The customer-service address from config is passed as url_key; the button is only
        // visible when that config value is non-empty.
        intent.putExtra("url_key", AppConfigHelper.INSTANCE.getAppConfig().getCustomer_service());
        intent.putExtra("title_key", getString(com.example.app.R.string.zaixiankefu));
        startActivity(intent);
    }

    private void onCaptchaLoginClick(View view) {
        loadVerifyCode();
    }

    private void onCaptchaRegClick(View view) {
        loadVerifyCode();
    }

    private void onRegisterResult(String password, String message) {
        // A new captcha is fetched, and both captcha inputs cleared, whatever the result.
        loadVerifyCode();
        ToastUtils.showToast(this, message);
        // Any reply but NetWorkProcess's success text is the server's refusal
        if (!"注册成功".equals(message)) {
            LoadingDialog.dismiss();
            return;
        }
        // On success the screen switches back to login and fills account and password. The account
        // is the phone number in SMS mode, otherwise the register account. The password is the
        // untrimmed text captured in doRegister.
        toggleMode();
        accountEdit.setText(smsRegisterEnabled ? registerPhoneEdit.getText().toString() : registerAccountEdit.getText().toString());
        passwordEdit.setText(password);
        registerAccountEdit.setText("");
        registerNicknameEdit.setText("");
        registerInviteEdit.setText("");
        registerPasswordEdit.setText("");
        registerRePasswordEdit.setText("");
        registerPhoneEdit.setText("");
        registerVerifyCodeEdit.setText("");
        LoadingDialog.dismiss();
        boolean canReportOpenInstall = AppStateStore.INSTANCE.hasOpenKey();
        if (canReportOpenInstall) {
            OpenInstall.reportRegister();
        }
        boolean canReportAigpt = AppStateStore.INSTANCE.hasOpenAigptKey();
        if (canReportAigpt) {
            AIgpt.reportRegister();
        }
    }

    /**
     * Builds the header line plus one line per report's getExtfield2 value. The text view is only
     * changed when the list is non-null and non-empty, so an empty list leaves the old text.
     * Example: two reports give header, first value, second value, each followed by a newline.
     */
    private void appendErrorList(List<ReportErrorReqBean> errors) {
        String head = getString(com.example.app.R.string.dangqianwangluobodongyanzhong_bingqietuichuappshaohouzaishi);
        StringBuilder message = new StringBuilder(head + "\n");
        if (errors != null) {
            int size = errors.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    message.append(errors.get(i).getExtfield2());
                    message.append("\n");
                }
                errorMsgText.setText(message.toString());
            }
        }
    }

    private void onTogglePasswordVisible(View v) {
        // The eye icon's selected state follows the flag. HideReturnsTransformationMethod shows
        // the password text, and PasswordTransformationMethod masks it again.
        passwordVisible = !passwordVisible;
        eyeImage.setSelected(passwordVisible);
        if (passwordVisible) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void onRegisterLinkClick(View view) {
        // Switching to register requires a valid session from SessionUtil. Otherwise, with no
        // launch error, the default link is requested again and a retry toast shown; with a launch
        // error a different toast is shown and the mode stays.
        if (!SessionUtil.isSessionValid()) {
            final String errorState = AppStateStore.INSTANCE.getLaunchState();
            if (errorState.isEmpty()) {
                observeDefaultLink();
                ToastUtils.showToast(LoginActivity.this,
                    getString(com.example.app.R.string.peizhiwenjianjiazaizhong_shaohouchongshi));
            } else {
                ToastUtils.showToast(getString(com.example.app.R.string.peizhiwenjianhuoqushibai_qingchongqiapp));
            }
            return;
        }
        toggleMode();
    }

    private void onSmsSent(String message) {
        // The exact success text from the server is swapped for a localized resource string; any
        // other reply is shown as received.
        ToastUtils.showToast(this, "发送成功".equals(message) ? getString(com.example.app.R.string.duanxinyanzhengmafasongchenggong) : message);
    }

    private void onSendCodeClick(View view) {
        final String phone = registerPhoneEdit.getText().toString().trim();
        // Only the trimmed length is checked: exactly 11 characters are needed. The field's input
        // filter also caps it at 11.
        if (phone.length() != 11) {
            ToastUtils.showToast(this, getString(com.example.app.R.string.qingshuruzhengquede11weishoujihao));
        } else {
            verifyCodeButton.setText("60s");
            verifyCodeButton.setEnabled(false);
            verifyCodeButton.setBackgroundResource(R.drawable.g_red_long_btn_selector);
            // The timer is built once and reused; each start() restarts the full 60 seconds while
            // the button stays disabled.
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left by integer division, e.g. 59400 ms left gives
                        // "59s".
                        verifyCodeButton.setText((millisUntilFinished / 1000) + "s");
                    }

                    @Override
                    public void onFinish() {
                        verifyCodeButton.setText(getString(com.example.app.R.string.huoquyanzhengma));
                        verifyCodeButton.setEnabled(true);
                        verifyCodeButton.setBackgroundResource(R.drawable.btn_login_blue_selector); // 启用时变蓝色
                    }
                };
            }
            countDownTimer.start();
            // The request is sent at the same time the countdown starts, so the button stays
            // locked for 60 seconds even if sending fails.
            NetWorkProcess.INSTANCE.sendSmsCode(phone).observe(this, this::onSmsSent);
        }
    }

    private int getSdkAppId() {
        int sdkAppId = SessionUtil.getSdkAppId();
        boolean useOriginalId = false;
        // A stored id of 0 or below, or one equal to GenerateTestUserSig.SDKAPPID, both give the
        // built-in id; any other positive stored id is returned as is.
        if (GenerateTestUserSig.SDKAPPID == sdkAppId || sdkAppId <= 0) {
            useOriginalId = true;
        }
        if (useOriginalId) {
            return GenerateTestUserSig.SDKAPPID;
        } else {
            return sdkAppId;
        }
    }

    /**
     * 解析json中的inviteCode
     */
    private String parseInviteCode(String data) {
        String inviteCode = "";
        try {
            if (!TextUtils.isEmpty(data)) {
                // Reads the inviteCode key with fastjson. Malformed JSON throws and is caught, so
                // the result stays "". Example: {"inviteCode":"ab12"} gives "ab12", and {} gives
                // "".
                String result = JSON.parseObject(data).getString("inviteCode");
                if (!TextUtils.isEmpty(result)) {
                    inviteCode = result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inviteCode;
    }

    private void initData() {
        // The loading dialog is not cancelable and is closed by initRunnable, which is posted with
        // a 500 ms delay just below.
        LoadingDialog.show(this, getString(com.example.app.R.string.shujuchushihua_qingshaohou), false);
        handler.postDelayed(initRunnable, 500);
        // Pending error reports are uploaded at each startup.
        ReportUploader.instance.uploadAll();
    }

    private void handleInstallChannel() {
        try {
            AppStateStore state = AppStateStore.INSTANCE;
            // The attribution SDKs are queried only while no real channel is known. Once one is
            // known, it is just written to the invite field.
            if (TextUtils.isEmpty(channelCode) || "androidOpNoChannel".equals(channelCode)) {
                // Each SDK is used only when AppStateStore holds its key. Both may answer, and
                // their results go through onInstallData.
                if (state.hasOpenAigptKey()) {
                    AIgpt.getInstall(new AppInstallAdapter() {
                        @Override
                        public void onInstall(AppData appData) {
                            onInstallData("AIgptInstall_", appData.getChannel(), appData.getData());
                        }
                    }, 30);
                }
                if (state.hasOpenKey()) {
                    OpenInstall.getInstall(new com.fm.openinstall.listener.AppInstallAdapter() {
                        @Override
                        public void onInstall(com.fm.openinstall.model.AppData appData) {
                            Log.e("OpenInstall_", "getInstall : installData = " + appData.toString());
                            onInstallData("OpenInstall_", appData.getChannel(), appData.getData());
                        }
                    }, 30);
                }
                // With a share key, a channel stored in SessionUtil is reused. If none is stored,
                // ChannelDialogHelper shows a dialog anchored to the view with id view.
                if (state.hasOpenShareKey()) {
                    String channel = SessionUtil.getChannelCode();
                    if (channel.isEmpty()) {
                        ChannelDialogHelper.show(LoginActivity.this,
                            findViewById(R.id.view));
                    } else {
                        channelCode = channel;
                        fillChannelCode();
                    }
                }
            } else {
                fillChannelCode();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the first real channel code that arrives; later calls only refresh the invite field. A
     * blank channel falls back to the inviteCode inside data, then to the no-channel marker.
     * Example: channel "" with data {"inviteCode":"x9"} sets channelCode to "x9". Because the
     * marker still counts as unresolved, a later SDK answer can replace it.
     */
    private void onInstallData(String tag, String channel, String data) {
        if (TextUtils.isEmpty(channelCode) || "androidOpNoChannel".equals(channelCode)) {
            Log.e("OtherCode", tag + "channelCode = " + channel);
            String resolved = channel;
            if (TextUtils.isEmpty(resolved)) {
                String inviteCode = parseInviteCode(data);
                Log.e("OtherCode", tag + "inviteCode = " + inviteCode);
                if (TextUtils.isEmpty(inviteCode)) {
                    resolved = "androidOpNoChannel";
                } else {
                    resolved = inviteCode;
                }
            }
            channelCode = resolved;
            fillChannelCode();
        } else {
            fillChannelCode();
        }
    }

    private void doLogin() {
        // Both fields must be non-empty after trimming before a request is made; the captcha field
        // is not checked here.
        if(accountEdit.getText().toString().trim().length() <= 0 ){
            ToastUtils.showToast(this,  com.example.app.R.string.login_hint_account);
            return;
        }
        if(passwordEdit.getText().toString().trim().length() <= 0 ){
            ToastUtils.showToast(this,  com.example.app.R.string.login_hint_password);
            return;
        }
        // The dialog can be cancelled with back but not by tapping outside it; closing it calls
        // onLoginDialogDismissed.
        LoadingDialog.showWithListener(this,null,getString(com.example.app.R.string.logining), true, this::onLoginDialogDismissed).setCanceledOnTouchOutside(false);

        // Account, password and captcha are sent trimmed, with the stored captcha uniqid; the
        // reply arrives on onLoginResult.
        NetWorkProcess.INSTANCE.login(
                accountEdit.getText().toString().trim(),
                passwordEdit.getText().toString().trim(),
                verifyCodeEdit.getText().toString().trim(),
                captchaUniqid
        ).observe(this, this::onLoginResult);
    }

    private void fillChannelCode() {
        // The invite field is null until toggleMode first binds the register views, so calls
        // before then do nothing.
        if (registerInviteEdit != null) {
            // The marker value is shown as an empty field, never as text.
            if (!TextUtils.isEmpty(channelCode) && !"androidOpNoChannel".equals(channelCode)) {
                registerInviteEdit.setText(channelCode);
            } else {
                registerInviteEdit.setText("");
            }
        }
    }

    private void showErrorList(List<ReportErrorReqBean> errors) {
        try {
            if (errorMsgText != null) {
                // Posting to the view runs the update on the UI thread, so this method may be
                // called from any thread.
                errorMsgText.post(() -> appendErrorList(errors));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 登陆
     */
    private void loginIm(final UserInfo userInfo) {
        Logger.info(TAG, "account=" + userInfo.getAccount());
        Logger.info(TAG, "AppId=" + userInfo.getSdkId());

        //im登录
        TUILogin.login(DemoApplication.instance(), userInfo.getSdkId(), userInfo.getUserId(), userInfo.getUserSig(), TUIUtils.getLoginConfig(), new TUICallback() {
            @Override
            public void onError(final int errorCode, final String errorInfo) {
                // The SDK callback is moved onto the UI thread before clearing the success flag,
                // closing the dialog and showing toasts.
                runOnUiThread(() -> {
                    loginSucceeded = false;

                    ToastUtil.toastLongMessage(getString(com.example.app.R.string.failed_login_tip) + ", errCode = " + errorCode + ", errInfo = " + errorInfo);
                    dismissLoading();
                    // Code 302 and all other codes only differ in the logged and toasted text.
                    if (errorCode == 302) {
                        Logger.info(TAG, "login faile code = 302");
                        ToastUtils.showToast(LoginActivity.this, getString(com.example.app.R.string.denglushibai)+" 302");
                    } else {
                        Logger.info(TAG, "login faile code = " + errorCode);
                        ToastUtils.showToast(LoginActivity.this, getString(com.example.app.R.string.denglushibai)+errorCode);
                    }
                });
                DemoLog.i(TAG, "imLogin errorCode = " + errorCode + ", errorInfo = " + errorInfo);
            }

            @Override
            public void onSuccess() {
                Logger.debug(TAG, "login success222");
                // The flag lets onLoginDialogDismissed close the dialog once login is complete.
                loginSucceeded = true;
                TIMAppService.getInstance().registerPushManually();
                dismissLoading();
                // The last account is saved before the screen may leave through
                // checkAccountAndLogin.
                SessionUtil.saveLastAccount(userInfo.getAccount());
                checkAccountAndLogin();
            }
        });

    }

    private void checkAccountAndLogin() {
        String currentAccount = accountEdit.getText().toString();
        String currentPassword = passwordEdit.getText().toString();
        // The dialog appears only when the account was remembered at startup, a saved account
        // exists and the typed account matches it exactly. Its button opens the main screen;
        // otherwise the main screen opens at once.
        if (accountRemembered && !TextUtils.isEmpty(savedAccount) && currentAccount.equals(savedAccount)) {
            DialogUtils.showDialog(
                LoginActivity.this,
                getString(com.example.app.R.string.wenxintishi),
                String.format(
                    getString(com.example.app.R.string.qingjietubaocunnindezhanghaohemima),
                    currentAccount,
                    currentPassword
                ),
                getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.sure),
                false,
                LoginActivity.this::onOpenMainClick
            );
        } else {
            openMainScreen();
        }
    }

    private void openMainScreen() {
        Intent intent;
        DemoLog.i(TAG, "MainActivity");
        if (AppConfig.DEMO_UI_STYLE == 0) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        Intent sourceIntent = getIntent();
        // All extras of the intent that opened this screen are passed on, and "ext" is copied
        // again by name.
        intent.putExtras(sourceIntent);
        if (sourceIntent != null) {
            intent.putExtra("ext", sourceIntent.getStringExtra("ext"));
        }
        startActivity(intent);
        // Finishing removes the login screen so back does not return to it.
        finish();
    }

    private void dismissLoading() {
        LoadingDialog.dismiss();
    }

    private void observeDefaultLink() {
        NetWorkProcess.INSTANCE.getDefaultLink().observe(this, this::onErrorStateChanged);
    }

    private void loadVerifyCode() {
        verifyCodeEdit.setText("");
        registerVerifyEdit.setText("");
        // Each call starts a new captcha request and clears both typed captchas, so an old answer
        // is never sent with a new uniqid.
        NetWorkProcess.INSTANCE.getVerifyCode().observe(this, this::showCaptcha);
    }

    private void showKickOutDialog() {
        // Only intents carrying KICK_OUT set to true show the dialog; the content string is
        // formatted with the yidongduan resource as its single argument.
        boolean isKickOut = getIntent().getBooleanExtra("KICK_OUT", false);
        if (!isKickOut) {
            return;
        }
        String clientName = getString(com.example.app.R.string.yidongduan);
        String content = getString(com.example.app.R.string.kickout_content);
        content = String.format(content, clientName);
        DialogUtils.showDialog(this, "", content, getString(com.example.app.R.string.ok), true, null);
    }

    private void doRegister() {
        // Nothing happens unless register mode is on, its views are bound and
        // validateRegisterInput passes; validation shows its own toast on failure.
        if (registerMode && registerViewsReady && validateRegisterInput()) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showToast(this, com.example.app.R.string.network_is_not_available);
                return;
            }
            if (AppConfigHelper.INSTANCE.getAppConfig().getRequired_invite().equals("1")) {
                if (registerInviteEdit.getText().toString().isEmpty()) {
                    ToastUtils.showToast(this, com.example.app.R.string.input_invite);
                    return;
                }
            }
            LoadingDialog.show(this, getString(com.example.app.R.string.registering), false);
            String account = registerAccountEdit.getText().toString();
            String nickname = registerNicknameEdit.getText().toString();
            // The invite code is sent only when config requires it; otherwise it goes as "" even
            // if the field has text.
            String inviteCode = "";
            if (AppConfigHelper.INSTANCE.getAppConfig().getRequired_invite().equals("1")) {
                inviteCode = registerInviteEdit.getText().toString();
            }
            String password = registerPasswordEdit.getText().toString();
            String rePassword = registerRePasswordEdit.getText().toString();
            String captcha = registerVerifyEdit.getText().toString();
            String phone = "";
            String verifyCode = "";
            // In SMS mode the phone number is sent as the account and the SMS code is included.
            // Otherwise phone stays "" and the verify code goes as "".
            if (smsRegisterEnabled) {
                phone = registerPhoneEdit.getText().toString();
                verifyCode = registerVerifyCodeEdit.getText().toString();
                account = phone;
            }
            // Values are passed in the order RegisterReqBean's constructor takes them, with the
            // stored captcha uniqid last.
            RegisterReqBean registerBean = new RegisterReqBean(
                account,
                nickname,
                inviteCode,
                password,
                rePassword,
                verifyCode,
                captcha,
                captchaUniqid
            );
            // The untrimmed password is passed on so onRegisterResult can put it in the login
            // form.
            NetWorkProcess.INSTANCE.register(registerBean).observe(this, message ->
                onRegisterResult(password, message));
        }
    }

    private void initLoginViews() {
        loginLayout = findView(R.id.login_layout);
        accountEdit = findView(R.id.edit_login_account);
        passwordEdit = findView(R.id.edit_login_password);
        rememberPasswordBox = findView(R.id.cb_remberpwd);
        // Account and password are both capped at 32 characters.
        accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        passwordEdit.setOnKeyListener(this);
        // Saved values fill the form and the checkbox at startup; onLoginResult later saves or
        // clears them according to the checkbox.
        savedAccount = SessionUtil.getSavedAccount();
        accountEdit.setText(savedAccount);
        String savedPassword = SessionUtil.getSavedPassword();
        passwordEdit.setText(savedPassword);
        accountEdit.setDeleteImage(R.drawable.nim_grey_delete_icon);
        passwordEdit.setDeleteImage(R.drawable.nim_grey_delete_icon);
        accountRemembered = SessionUtil.isRememberPassword();
        rememberPasswordBox.setChecked(accountRemembered);
        eyeImage.setOnClickListener(this::onTogglePasswordVisible);
    }

    /**
     * Only the register link is bound here; all other register views are bound lazily in
     * toggleMode.
     */
    private void initRegisterViews() {
        AppConfigData appConfig = AppConfigHelper.INSTANCE.getAppConfig();
        registerLayout = findView(R.id.register_layout);
        registerLoginTipText = findView(R.id.register_login_tip);
        registerLoginTipText.setVisibility(
                appConfig.getEnable_register().equals("1") ? View.VISIBLE : View.GONE
        );
        registerLoginTipText.setOnClickListener(this::onRegisterLinkClick);
        smsRegisterEnabled = appConfig.getEnable_sms_register().equals("1");
    }

    /**
     * Needs the views that toggleMode binds on its first switch to register mode, so it is only
     * called while registerMode is true. The account field and its label are hidden because the
     * phone number replaces the account.
     */
    private void showSmsRegisterViews() {
        verifyCodeLayout.setVisibility(View.VISIBLE);
        registerPhoneLabel.setVisibility(View.VISIBLE);
        registerAccountEdit.setVisibility(View.GONE);
        registerAccountLabel.setVisibility(View.GONE);
        verifyCodeButton.setOnClickListener(this::onSendCodeClick);
    }

    /**
     * 登录/注册模式切换
     */
    private void toggleMode() {
        registerMode = !registerMode;
        // The first switch into register mode binds the register views once. The length caps set
        // here (phone 11, account 20, nickname 10, passwords 20) match the limits in
        // validateRegisterInput.
        if (registerMode && !registerViewsReady) {
            registerAccountEdit = findView(R.id.edit_register_account);
            inviteLine = findView(R.id.line_register_invite);
            registerNicknameEdit = findView(R.id.edit_register_nickname);
            registerInviteEdit = findView(R.id.edit_register_invite);
            registerPasswordEdit = findView(R.id.edit_register_password);
            registerRePasswordEdit = findView(R.id.edit_re_register_password);
            inviteHintText = findView(R.id.isYaoqing);
            verifyCodeLayout = findView(R.id.layout_vertify_code);
            registerPhoneEdit = findView(R.id.edit_register_phone);
            registerVerifyCodeEdit = findView(R.id.edit_vertify_code);
            verifyCodeButton = findView(R.id.btn_vertify_code);
            registerInviteEdit.setIconResource(R.drawable.yaoqingma);
            registerAccountEdit.setIconResource(R.drawable.user_name);
            registerNicknameEdit.setIconResource(R.drawable.user_name);
            registerPasswordEdit.setIconResource(R.drawable.lock);
            registerRePasswordEdit.setIconResource(R.drawable.lock);
            registerVerifyEdit.setIconResource(R.drawable.yanzhengma);
            registerPhoneEdit.setIconResource(R.drawable.mobile);
            registerPhoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            registerVerifyCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            registerAccountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            registerNicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            registerPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            registerRePasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            registerViewsReady = true;
            // Run again now that the invite field exists, so a channel code found earlier can be
            // written into it.
            handleInstallChannel();
        }
        // Visibility of the invite row follows the required_invite flag each time register mode is
        // entered. SMS views are only shown, never hidden again here.
        if (registerMode) {
            titleText.setText(getString(com.example.app.R.string.zhanghaozhuce));
            if (AppConfigHelper.INSTANCE.getAppConfig().getRequired_invite().equals("1")) {
                registerInviteEdit.setVisibility(View.VISIBLE);
                inviteLine.setVisibility(View.VISIBLE);
                inviteHintText.setVisibility(View.VISIBLE);
            } else {
                registerInviteEdit.setVisibility(View.GONE);
                inviteLine.setVisibility(View.GONE);
                inviteHintText.setVisibility(View.GONE);
            }
            if (AppConfigHelper.INSTANCE.getAppConfig().getEnable_sms_register().equals("1")) {
                showSmsRegisterViews();
            }
        } else {
            titleText.setText(getString(com.example.app.R.string.zhanghaodenglu));
        }
        // Only one of the two layouts is visible at a time, and the link text flips to lead to the
        // other one.
        loginLayout.setVisibility(registerMode ? View.GONE : View.VISIBLE);
        registerLayout.setVisibility(registerMode ? View.VISIBLE : View.GONE);
        registerLoginTipText.setText(registerMode ? com.example.app.R.string.login_has_account : com.example.app.R.string.register);
    }

    /**
     * 检查账号合法性
     *
     * @return 始终为 true
     */
    private static boolean isValidAccount(String account) {
        return true;
    }

    /**
     * 检查注册信息合法性
     */
    private boolean validateRegisterInput() {
        Log.e("OpenInstall===", channelCode);
        // Returns false outside register mode. Inside it, checks run in order and the first
        // failure shows its toast and returns false.
        boolean validRegister = registerMode && registerViewsReady;
        if (validRegister) {
            // SMS mode needs an 11-character phone and a non-empty code; account mode needs at
            // most 20 characters for the account.
            if (smsRegisterEnabled) {
                String phone = registerPhoneEdit.getText().toString().trim();
                if (phone.length() != 11) {
                    ToastUtils.showToast(this, getString(com.example.app.R.string.qingshuruzhengquede11weishoujihao));
                    return false;
                }
                String verifyCode = registerVerifyCodeEdit.getText().toString().trim();
                if (verifyCode.length() == 0) {
                    ToastUtils.showToast(this, getString(com.example.app.R.string.qingshuruduanxinyanzhengma));
                    return false;
                }
            } else {
                String account = registerAccountEdit.getText().toString().trim();
                if (account.length() > 20) {
                    ToastUtils.showToast(this, com.example.app.R.string.register_account_tip);
                    return false;
                }
                if (!isValidAccount(account)) {
                    ToastUtils.showToast(this, this.getString(com.example.app.R.string.zhanghaobixutongshibaohanzimuheshuzi));
                    return false;
                }
            }
            String nickname = registerNicknameEdit.getText().toString().trim();
            // The nickname must be 1 to 10 characters after trimming.
            if (nickname.length() <= 0 || nickname.length() > 10) {
                ToastUtils.showToast(this, com.example.app.R.string.register_nick_name_tip);
                return false;
            }
            String invite = registerInviteEdit.getText().toString().trim();
            // An empty invite only fails when config requires one.
            if (invite.length() <= 0 && AppConfigHelper.INSTANCE.getAppConfig().getRequired_invite().equals("1")) {
                ToastUtils.showToast(this, com.example.app.R.string.input_invite);
                return false;
            }
            String password = registerPasswordEdit.getText().toString().trim();
            // Both passwords must be 6 to 20 characters after trimming and equal. Example: "abc12"
            // has length 5 and fails with the password tip; "abc123" twice returns true.
            if (!(password.length() < 6 || password.length() > 20)) {
                String rePassword = registerRePasswordEdit.getText().toString().trim();
                if (rePassword.length() < 6 || rePassword.length() > 20) {
                    ToastUtils.showToast(this, com.example.app.R.string.register_password_tip);
                    return false;
                } else if (!password.equals(rePassword)) {
                    ToastUtils.showToast(this, getString(com.example.app.R.string.liangcimimarushubuyizhi));
                    return false;
                } else {
                    return true;
                }
            } else {
                ToastUtils.showToast(this, com.example.app.R.string.register_password_tip);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean displayHomeAsUpEnabled() {
        return false;
    }
}
