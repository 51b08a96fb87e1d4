/*
 * Collects an amount and an optional greeting for one red packet sent to a group, checks the
 * amount as it is typed, and sends the packet after a pay step. Each edit passes through
 * AmountInputFilter and then refreshAmountState, which sets the warning text, the field
 * background, the preview amount and whether the send button can be clicked. The button runs
 * startPayment, which needs a pay password and opens HongbaoPayTypeActivity with request code 60;
 * onActivityResult hands the returned password to sendHongbao. sendHongbao checks the configured
 * limits and calls sendPersonalRedPacket, and sendRedPacketMessage posts the local message and
 * closes the screen once data comes back.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.LoadingDialog;
import app.media.AppConfigHelper;
import app.media.RapidClickChecker;
import app.media.SessionUtil;
import app.media.StatusBarHelper;
import app.media.ToastUtils;
import app.report.InputMethodHelper;

import com.example.libutils.bean.RedSendBean;
import com.example.libutils.bean.UserInfo;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;

import demo.sample.txcode.addfile.bean.SendRedPacketData;
import demo.sample.txcode.addfile.ui.base.UI;

import java.math.BigDecimal;

import network.NetWorkProcess;

import hongbao.app.main.R;

import resources.ResourceUtils;

public class SendSingleHongbaoActivity extends UI {

    public EditText amountInput;
    public EditText messageInput;
    public TextView amountText;
    public Button putInButton;
    public LinearLayout amountLayout;
    public String groupId;
    /**
     * Bound used only while typing; sendHongbao checks separate minimum and maximum limits read
     * from the app config.
     */
    public double maxAmount = 50000000.00;
    public TextView popMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.white);
        setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_send_single_hongbao);

        StatusBarHelper.setLightStatusBar(this);
        StatusBarHelper.setStatusBarColor(this, ResourceUtils.getColor(this, com.tencent.qcloud.tim.demo.R.color.red_activity_top_color));



        // The launching intent must carry a "groupid" extra; it is the target passed to the send
        // request.
        groupId = getIntent().getExtras().getString("groupid");

        initView();

    }


    public final void initView() {

        findViewById(com.tencent.qcloud.tim.demo.R.id.btn_back).setOnClickListener(view -> {
            InputMethodHelper.hideKeyboard(SendSingleHongbaoActivity.this);
            finish();
        });

        popMessage = findViewById(com.tencent.qcloud.tim.demo.R.id.pop_message);
        amountLayout = findViewById(com.tencent.qcloud.tim.demo.R.id.ll_amount_layout);

        amountInput = findViewById(com.tencent.qcloud.tim.demo.R.id.et_amount);
        messageInput = findViewById(com.tencent.qcloud.tim.demo.R.id.et_message);
        amountText = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_amount);

        putInButton = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_putin);
        // The button starts unclickable, and only refreshAmountState enables it, once the amount
        // is at least 0.01 and no more than maxAmount.
        putInButton.setClickable(false);

        popMessage.setVisibility(View.INVISIBLE);
        amountText.setText("0.00");

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including text that the filter rewrote, so the button
                // and preview always follow the field.
                refreshAmountState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // setFilters replaces any existing filters, so this is the only filter on the field.
        amountInput.setFilters(new InputFilter[]{new AmountInputFilter()});

        InputMethodHelper.showKeyboardOn(amountInput);

        putInButton.setOnClickListener(view -> {
            // A tap is ignored when RapidClickChecker reports it blocked.
            if (!RapidClickChecker.isBlocked())
                startPayment();
        });

    }




    /**
     * 金额输入过滤器
     */
    public class AmountInputFilter implements InputFilter {
        /**
         * Returning null keeps the typed text and returning "" drops it; the checks run top to
         * bottom and the first return wins.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A "." typed at the very start of a field without a point rewrites the field to "0."
            // followed by the old text, with the cursor placed after "0.".
            if (source.toString().equals(".") && dstart == 0 && dend == 0 && dest.toString().indexOf(".") == -1) {
                amountInput.setText("0"+source+dest);
                amountInput.setSelection("0.".length());
            }
            //插入位置到第8位及以后，拒绝输入
            if (dstart >= 8) {
                // For example, after "12345678" nothing more can be appended, and "1234567."
                // cannot take a decimal digit, because both inserts start at index 8.
                return "";
            }

            if (dest.toString().indexOf(".") == -1) { //没输点
                return null;
            }
            if (dest.length() - dest.toString().indexOf(".") <= 2){ //小数不足两位
                return null;
            }
            // Worked case: dest "12.34" has its point at index 2 and length 5. An insert at dstart
            // 2 gives 5-2=3, so it is kept. An insert at dstart 3 gives 2, so it falls through and
            // is refused.
            if (dest.length() - dstart >= 3){ //在小数点前插入
                return null;
            }

            //已有两位小数，拒绝输入
            return "";
        }
    }

    /**
     * String.valueOf(50000000.0) yields "5.0E7"; BigDecimal parses that, setScale rounds it half
     * up to 50000000.00, and toPlainString prints it without an exponent.
     */
    public final String formatAmount(double amount) {

        String amountStr=String.valueOf(amount);

        BigDecimal bigDecimal = new BigDecimal(amountStr);

        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public final void refreshAmountState() {

        String amount = amountInput.getText().toString();
        if (!TextUtils.isEmpty(amount)) {
            // A leading point is reported as an error and is not parsed.
            if (amount.startsWith(".")) {
                showPopMessage(getString(R.string.qingshuruzhengquejine));
                amountLayout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round_stroke);
                putInButton.setClickable(false);
            } else {

                BigDecimal bigDecimal = new BigDecimal(amount);
                // The range checks below compare a float, so the value is rounded to float
                // precision first.
                float amountNumber = bigDecimal.floatValue();
                // A zero such as "0" or "0.00" disables sending but shows no warning.
                if (amountNumber == 0.00f) {
                    hidePopMessage();
                    amountLayout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round);
                    putInButton.setClickable(false);
                } else if (amountNumber < 0.01f) {
                    showPopMessage(getString(R.string.dangehongbaojinebukediyu001yuan));
                    amountLayout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round_stroke);
                    putInButton.setClickable(false);
                } else if (amountNumber > maxAmount) {
                    showPopMessage(getString(R.string.dangehongbaojinebukechaoguo) + formatAmount(maxAmount) + getString(R.string.yuan));
                    amountLayout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round_stroke);
                    putInButton.setClickable(false);
                } else {
                    hidePopMessage();
                    amountLayout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round);
                    putInButton.setClickable(true);
                }
                // The preview is rounded half up to two places; for example "12.5" shows "12.50".
                if (amountNumber > 0.00f) {
                    BigDecimal roundedAmount = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                    amountText.setText(roundedAmount.toString());
                } else {
                    amountText.setText("0.00");
                }
            }
        } else {
            // An empty field resets everything to the neutral state with a zero preview.
            hidePopMessage();
            putInButton.setClickable(false);
            amountLayout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round);
            amountText.setText("0.00");
        }
    }

    public final void showPopMessage(String message) {

        popMessage.setText(message);
        popMessage.setVisibility(View.VISIBLE);

    }

    public final void hidePopMessage() {

        popMessage.setText("");
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        popMessage.setVisibility(View.INVISIBLE);

    }

    public final void startPayment() {


        InputMethodHelper.hideKeyboard(SendSingleHongbaoActivity.this);

        // Without a pay password the flow stops here. The dialog's button opens
        // SetZhifuPwdActivity, and the user must tap send again afterwards.
        if (!SessionUtil.hasPayPassword()) {
            AlertDialog.Builder builder=new AlertDialog.Builder(SendSingleHongbaoActivity.this);
            builder.setTitle(getString(R.string.tishi)).setMessage(getString(R.string.haimeiyoushezhizhifumima_qingxianshezhizhifumima));
            builder.setPositiveButton(getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.sure), (dialog, which)-> onSetPasswordClicked(dialog, which));
            builder.create().show();
            return;
        }

        String amount = amountInput.getText().toString();
        if (TextUtils.isEmpty(amount)){
            ToastUtils.show(SendSingleHongbaoActivity.this,getString(R.string.qingshuruzhengquedehongbaojine));
            return;
        }
        BigDecimal bigDecimal=new BigDecimal(amount);

        // The pay screen receives the amount as a float extra named "amount", with "payType" set
        // to 0.
        float amountNum = bigDecimal.floatValue();


        Intent intent = new Intent(SendSingleHongbaoActivity.this, HongbaoPayTypeActivity.class);
        intent.putExtra("amount",amountNum);
        intent.putExtra("payType",0);
        // Request code 60 must match the check in onActivityResult, which reads the password from
        // the result.
        startActivityForResult(intent,60);

    }

    /**
     * 点击设置支付密码
     */
    private void onSetPasswordClicked(DialogInterface dialog, int which) {
        Intent intent = new Intent(this, SetZhifuPwdActivity.class);
        startActivity(intent);
        dialog.dismiss();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a successful result for request 60 goes on, and its intent must carry a "password"
        // extra.
        if (resultCode == RESULT_OK && requestCode == 60) {
            String paypassword = data.getStringExtra("password");
            sendHongbao(paypassword);
        }

    }

    public final void sendHongbao(String paypassword) {

        String userInfoJson = SessionUtil.getUserInfoJson();
        // With no stored user info the method returns without any message or dialog.
        if (userInfoJson == null || TextUtils.isEmpty(userInfoJson)) {
            return;
        }

        UserInfo userInfo = new Gson().fromJson(userInfoJson, UserInfo.class);
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }




        // The field is read again here, so the request uses its current text and not the float
        // sent to the pay screen.
        String amount = amountInput.getText().toString();
        String message = messageInput.getText().toString();
        String finalMessage = "";

        // An empty greeting is replaced by the default string resource for the local message.
        if (TextUtils.isEmpty(message)) {
            finalMessage = getString(R.string.gongxifacai_dajidali);
        }else {
            finalMessage = message;
        }

        BigDecimal bigDecimal=new BigDecimal(amount);

        float amountNum = bigDecimal.floatValue();

        // The limits arrive from the app config as strings; Double.valueOf throws
        // NumberFormatException if one is not numeric.
        double minLimit = Double.valueOf(AppConfigHelper.INSTANCE.getAppConfig().getRedpack_amount_limit_min());
        if (amountNum < minLimit) {
            ToastUtils.showToast(getString(R.string.hongbaojinezhishao) + AppConfigHelper.INSTANCE.getAppConfig().getRedpack_amount_limit_min());
            return;
        }

        double maxLimit = Double.valueOf(AppConfigHelper.INSTANCE.getAppConfig().getRedpack_amount_limit_max());

        if (amountNum > maxLimit) {
            ToastUtils.showToast(getString(R.string.hongbaojinezuiduo) + AppConfigHelper.INSTANCE.getAppConfig().getRedpack_amount_limit_max());
            return;
        }

        // This dialog is closed in sendRedPacketMessage.
        LoadingDialog.show(SendSingleHongbaoActivity.this, getString(R.string.zhifuzhong_), false);

        // finalMessage is reassigned above, so the lambda must capture this effectively final copy
        // instead.
        String finalMessage1 = finalMessage;
        // The server receives message, which may be empty, and the local message uses
        // finalMessage1.
        NetWorkProcess.INSTANCE.sendPersonalRedPacket(groupId,bigDecimal.toPlainString(),paypassword,message).observe(SendSingleHongbaoActivity.this, data -> sendRedPacketMessage(finalMessage1, userInfo, data));


    }


    /**
     * Runs on each emission of the request's LiveData. When the packet was sent it posts a
     * RedSendBean on "SEND_LOCAL_REDPACKET_MSG" and closes the screen. Integer.parseInt throws if
     * the user id is not numeric.
     */
    private void sendRedPacketMessage(String finalMessage, UserInfo userInfo , SendRedPacketData data) {

        // The dialog is dismissed before the null check, so it closes on both success and failure.
        LoadingDialog.dismiss();
        // null: the server refused the packet (e.g. a wrong pay password) or could not be reached.
        if (data == null) {
            return;
        }

        ToastUtils.show(this,getString(R.string.zhifuchenggong));

        // 实例化RedSendBean对象
        RedSendBean redSendBean = new RedSendBean(
                "red_packet",
                String.valueOf(data.getRed_id()),
                0,
                finalMessage,
                userInfo.getUser_nickname(),
                Integer.parseInt(userInfo.getUserId()),
                ""
        );

        //发送本地红包消息事件
        LiveEventBus.get("SEND_LOCAL_REDPACKET_MSG")
                .post(redSendBean);

        // The screen closes only on success; after a failure the user stays on it and can try
        // again.
        finish();


    }




}
