/*
 * Pay screen for an order looked up by a temporary id, with the pay password typed on this screen.
 * onCreate reads the "temp" extra, then initView wires the views and ends by calling
 * loadOrderDetail. A successful detail reply fills amount, merchant and trade number and stores
 * orderId. A failed or missing reply shows a message, opens MainActivity and closes this screen. A
 * text watcher copies what is typed into the password field, and checkAndPay requires a pay
 * password on the account and a non-empty entry before submitPayment sends orderId, the trade
 * number and the password through payOrder.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.libutils.bean.UserInfo;
import com.tencent.qcloud.tim.demo.main.MainActivity;

import demo.sample.txcode.addfile.bean.GOIFData;
import demo.sample.txcode.addfile.bean.ResultMy;
import demo.sample.txcode.addfile.ui.base.UI;

import app.report.InputMethodHelper;

import app.media.SessionUtil;
import app.media.ToastUtils;

import network.NetWorkProcess;

import app.dialog.LoadingDialog;

import app.media.ImageLoader;

import app.resources.R;

/**
 * 新的 公告 支付界面
 */

public class PublicNewPayActivity extends UI {
    public String tempId;//临时id
    /**
     * -1 until a successful detail reply sets the real order id.
     */
    public int orderId = -1;
    public TextView amountTextView;
    public TextView tradeNoTextView;
    public TextView merchanTextView;
    public ImageView headerIv;
    public EditText passwordEdit;//密码
    public CheckBox ivShowhide;//显示
    /**
     * Mirrors the password field through the text watcher; checkAndPay and the caret moves read
     * this copy, not the field.
     */
    public String password = "";//密码


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.color_background);
        // Read before initView because initView ends by loading the order with this id.
        tempId = getIntent().getStringExtra("temp");
        setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_public_new_pay);
        initView();


    }


    /**
     * 初始化界面
     */
    public final void initView() {
        ImageButton backBtn = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_back);
        Button resetPwdBtn = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_reset_pwd);
        headerIv = findView(com.tencent.qcloud.tim.demo.R.id.iv_icon);
        amountTextView = findView(com.tencent.qcloud.tim.demo.R.id.amount);
        tradeNoTextView = findView(com.tencent.qcloud.tim.demo.R.id.trade_no);
        merchanTextView = findView(com.tencent.qcloud.tim.demo.R.id.mch_name);
        passwordEdit = findView(com.tencent.qcloud.tim.demo.R.id.et_please_pay);
        ivShowhide = findView(com.tencent.qcloud.tim.demo.R.id.iv_showhide);
        String iconUrl = UserInfo.getInstance().getAvatar();
        ImageLoader.loadImage(PublicNewPayActivity.this, headerIv, iconUrl);
        backBtn.setOnClickListener(v -> {
            InputMethodHelper.hideSoftInput(PublicNewPayActivity.this);
            PublicNewPayActivity.this.finish();
        });

        // Checked means masked. Changing the transformation method moves the caret, so
        // setSelection puts it back at the end of the text.
        ivShowhide.setOnCheckedChangeListener((compoundButton, masked) -> {
            if (passwordEdit != null) {
                if (masked) {
                    //不可见
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(password.length());
                } else {
                    //可见
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(password.length());
                }
            }
        });
        // Only afterTextChanged does work; it copies the field's text into password, or stores ""
        // if reading it throws.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    setPassword(PublicNewPayActivity.this, getPasswordField(PublicNewPayActivity.this).getText().toString());
                } catch (Exception e) {
                    setPassword(PublicNewPayActivity.this, "");
                }
            }
        });
        resetPwdBtn.setOnClickListener(v -> checkAndPay());
        loadOrderDetail();

    }

    /**
     * Static helper that stores the password on the given screen and returns the same value.
     */
    public static String setPassword(PublicNewPayActivity publicNewPayActivity, String password) {
        publicNewPayActivity.password = password;
        return password;
    }

    public static EditText getPasswordField(PublicNewPayActivity publicNewPayActivity) {
        return publicNewPayActivity.passwordEdit;
    }

    /**
     * 加载订单详情
     */
    public final void loadOrderDetail() {
        LoadingDialog.showLoading(this, getString(R.string.jiazaizhong_), false);
        NetWorkProcess.INSTANCE.getGoifInfo(tempId).observe(this, this::onDetailResult);

    }

    private void onDetailResult(ResultMy<GOIFData> result) {
        LoadingDialog.dismissLoading();
        // null: the request failed before any reply came.
        if (result != null && result.isSuccess()) {
            // Later used by submitPayment; the trade number is read back from its text view rather
            // than kept in a field.
            orderId = result.getData().getId();
            amountTextView.setText(String.valueOf(result.getData().getAmount()));
            merchanTextView.setText(result.getData().getMch_name());
            tradeNoTextView.setText(result.getData().getTrade_no());
        } else {
            ToastUtils.showToast(result == null ? NetWorkProcess.INSTANCE.fallbackMessage("") : result.getMessage());
            // On failure the user is sent to MainActivity instead of staying on a screen with no
            // order.
            startActivity(new Intent(PublicNewPayActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * 开始支付
     */

    public final void submitPayment(String password) {

        // The loading dialog is not cancelable and stays up until onPayResult dismisses it.
        LoadingDialog.showLoading(PublicNewPayActivity.this, getString(R.string.zhifuzhong_), false);

        // If the detail has not loaded yet, orderId is still -1 and goes out as "-1".
        NetWorkProcess.INSTANCE.payOrder(String.valueOf(orderId), tradeNoTextView.getText().toString(), password).observe(this, this::onPayResult);

    }

    /**
     * Only payOrder's success text is taken as completion; any other text is the reason shown.
     */
    private void onPayResult(String result) {
        LoadingDialog.dismissLoading();
        // payOrder gives "提交成功" when paid, and the server's reason otherwise.
        if (!"提交成功".equals(result)) {
            // The screen stays open on failure so the user can fix the password and try again.
            ToastUtils.showToast(result);
            return;
        }
        ToastUtils.showToast(this, getString(R.string.zhifuchenggong));
        finish();
    }

    /**
     * 开始支付
     */
    public final void checkAndPay() {
        InputMethodHelper.hideSoftInput(this);

        // With no pay password on the account, the dialog's confirm opens the set-password screen,
        // and the return stops the payment.
        if (!SessionUtil.hasPayPassword()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tishi));
            builder.setMessage(getString(R.string.haimeiyoushezhizhifumima_qingxianshezhizhifumima));
            builder.setPositiveButton(getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.sure), this::onSetPwdDialogConfirm);
            builder.create().show();
            return;
        }
        // Blocks an empty entry before any request is made.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getString(R.string.please_zhifumima));
            return;
        }
        submitPayment(password);
    }

    private void onSetPwdDialogConfirm(DialogInterface dialogInterface, int i) {
        // Opens the set-password screen, then closes this dialog.
        startActivity(new Intent(this, SetZhifuPwdActivity.class));
        dialogInterface.dismiss();
    }
}
