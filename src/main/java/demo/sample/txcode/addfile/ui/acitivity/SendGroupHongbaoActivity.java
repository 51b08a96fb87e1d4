/*
 * Lets the user compose a red packet for a group, check its count and amount, pay for it and
 * announce it locally. Text watchers on the count and amount fields validate input and keep
 * tv_amount showing the total. For a lucky packet that total is the amount itself, and for an
 * ordinary one it is amount × count. The send button runs startPayFlow, which opens the pay screen
 * with request code 61. onActivityResult then hands the returned password to sendRedPacket. That
 * method checks the configured limits, calls the network layer and, on a non-null reply, posts a
 * local message event and closes the screen. The packetType field and the text in tv_amount are
 * shared state read by every one of these steps.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.app.Activity;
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

import com.example.libutils.bean.RedSendBean;
import com.example.libutils.bean.UserInfo;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;

import demo.sample.txcode.addfile.bean.SendRedPacketData;
import demo.sample.txcode.addfile.ui.base.UI;

import app.report.InputMethodHelper;

import app.dialog.LoadingDialog;

import app.media.AppConfigHelper;
import app.media.RapidClickChecker;
import app.media.Logger;
import app.media.SessionUtil;
import app.media.StatusBarHelper;
import app.media.ToastUtils;

import java.math.BigDecimal;

import network.NetWorkProcess;

import resources.ResourceUtils;

import chat.redpacket.app.R;

public class SendGroupHongbaoActivity extends UI {
    public TextView tv_change_packet_type;//切换红包类型
    public TextView pop_message;


    public EditText et_peak_num;//红包数量
    public LinearLayout ll_peak_num_layout;
    public TextView tv_group_member_num;//群人数
    public EditText et_amount;//单个红包金额
    public EditText et_message;//红包留言

    /**
     * Upper bound for the amount field, compared as a float in validateAmountInput. The error tip
     * shows it through formatAmount as "50000000.00".
     */
    public double maxAmount = 50000000;
    public TextView tv_amount_name;//金额、总金额标题
    public LinearLayout ll_amount_layout;//单个金额布局
    public Button btn_putin;//发布红包按钮
    public TextView tv_amount;//总金额
    public String groupId;
    /**
     * Sent to the server unchanged, and also decides whether the total is the typed amount or
     * amount × count.
     */
    public int packetType = 0;//红包类型：0拼手气，1普通
    public int groupNum;//群成员数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.white); //设置Android app底部带色导航栏
        setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_send_group_hongbao);
        StatusBarHelper.init(this);
        StatusBarHelper.setStatusBarColor(this, ResourceUtils.getColor(this, com.tencent.qcloud.tim.demo.R.color.red_activity_top_color));
        // The launching intent must carry extras, because getExtras() is dereferenced at once;
        // "groupid" becomes the target group of the send request.
        Bundle bundle = getIntent().getExtras();
        groupId = bundle.getString("groupid");
        groupNum = bundle.getInt("group_num", 0);
        initView();

        // The returned config is not kept here; sendRedPacket reads the team amount limits from
        // the same helper later.
        AppConfigHelper.INSTANCE.getAppConfig();
        // Non-admins cannot type a message, so the local announcement falls back to the default
        // greeting in sendRedPacket.
        if (!UserInfo.getInstance().getIs_admin()) {
            et_message.setEnabled(false);
        }
    }

    public final void initView() {
        findViewById(com.tencent.qcloud.tim.demo.R.id.btn_back).setOnClickListener((View v) -> {
            InputMethodHelper.hideKeyboard(SendGroupHongbaoActivity.this);
            finish();
        });
        pop_message = findViewById(com.tencent.qcloud.tim.demo.R.id.pop_message);
        tv_amount_name = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_amount_name);
        ll_amount_layout = findViewById(com.tencent.qcloud.tim.demo.R.id.ll_amount_layout);
        ll_peak_num_layout = findViewById(com.tencent.qcloud.tim.demo.R.id.ll_peak_num_layout);
        tv_change_packet_type = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_change_packet_type);
        et_peak_num = findViewById(com.tencent.qcloud.tim.demo.R.id.et_peak_num);
        tv_group_member_num = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_group_member_num);
        et_amount = findViewById(com.tencent.qcloud.tim.demo.R.id.et_amount);
        et_message = findViewById(com.tencent.qcloud.tim.demo.R.id.et_message);
        tv_amount = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_amount);
        btn_putin= findViewById(com.tencent.qcloud.tim.demo.R.id.btn_putin);
        btn_putin.setClickable(false);

        pop_message.setVisibility(View.INVISIBLE);
        tv_amount.setText("0.00");
        // Initial label matches packetType 0, and fromHtml renders the second string in red.
        tv_change_packet_type.setText(android.text.Html.fromHtml(getString(R.string.dangqianweipingshouqihongbao_) + "<font color='#FF0000'>" + getString(R.string.gaiweiputonghongbao) + "</font>"));
        tv_change_packet_type.setOnClickListener(v -> onPacketTypeClick(v));

        /**
         * 红包个数监听
         */
        et_peak_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the count rechecks it and, for ordinary packets, recomputes the
                // total.
                updateTotalAmount();
            }
        });

        /**
         * 输入框金额监听
         */
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the amount revalidates it, toggles the send button and refreshes
                // the total.
                validateAmountInput();
            }
        });

        // 添加输入过滤器
        et_amount.setFilters(new InputFilter[]{new DecimalInputFilter()});
        // Attaches the app's keyboard helper to the amount field; the InputFilter above governs
        // what text can be entered.
        InputMethodHelper.setupKeyboard(et_amount);

        btn_putin.setOnClickListener((View v) -> onSendClick(v));

    }

    private void onSendClick(View v) {
        // Taps RapidClickChecker reports as too quick are dropped, so repeated taps do not open the
        // pay screen more than once.
        if (RapidClickChecker.isFastClick()) {
            return;
        }
        startPayFlow();
    }

    /**
     * Toggles packetType between 0 and 1 and swaps the label text; both branches give the amount
     * title the same string.
     */
    private void onPacketTypeClick(View v) {
        if (packetType == 0) {
            packetType = 1;
            tv_change_packet_type.setText(android.text.Html.fromHtml(getString(R.string.dangqianweiputonghongbao_) + "<font color='#FF0000'>" + getString(R.string.gaiweipingshouqihongbao) + "</font>"));
            tv_amount_name.setText(getString(R.string.hongbaojine));
        } else {
            packetType = 0;
            tv_change_packet_type.setText(android.text.Html.fromHtml(getString(R.string.dangqianweipingshouqihongbao_) + "<font color='#FF0000'>" + getString(R.string.gaiweiputonghongbao) + "</font>"));
            tv_amount_name.setText(getString(R.string.hongbaojine));
        }
        tv_amount.setText("0.00");
        // Clearing the amount fires the amount watcher, whose empty branch resets the total to
        // "0.00" and hides any tip.
        et_amount.setText("");

    }

    /**
     * Validates the count field and, only for ordinary packets with an amount entered, writes
     * amount × count to tv_amount. For example, amount "1.25" with count "3" gives 3.75, rounded
     * half-up to two places.
     */
    public final void updateTotalAmount() {
        String peakNumText = et_peak_num.getText().toString();
        if (TextUtils.isEmpty(peakNumText)) {
            hideErrorTip();
            ll_peak_num_layout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round);
            return;
        }
        if (!isValidNumber(peakNumText)) {
            showErrorTip(getString(R.string.qingshuruzhengquegeshu));
            ll_peak_num_layout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round_stroke);
            return;
        }
        BigDecimal peakNumBigDecimal = new BigDecimal(peakNumText);
        // intValue truncates, so "0" and "0.5" both count as zero packets.
        if (peakNumBigDecimal.intValue() == 0) {
            showErrorTip(getString(R.string.zhishaoxuyaoshezhi1gehongbao));
            ll_peak_num_layout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round_stroke);
            return;
        }
        ll_peak_num_layout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round);
        // A valid count clears the shared tip even if it was showing an amount error.
        hideErrorTip();
        String amountText = et_amount.getText().toString();
        // For lucky packets the total is the amount alone, which validateAmountInput already
        // wrote.
        if (packetType == 1) {
            if (!TextUtils.isEmpty(amountText)) {
                BigDecimal amountTextBigDecimal = new BigDecimal(amountText);
                BigDecimal result = amountTextBigDecimal.multiply(peakNumBigDecimal);
                BigDecimal resultTotalAmount = result.setScale(2, BigDecimal.ROUND_HALF_UP);
                tv_amount.setText(resultTotalAmount.toString());
            }
        }
    }

    /**
     * Classifies the amount as empty, malformed, zero, below 0.01, above maxAmount or acceptable,
     * and sets the tip, the border and the button state to match. It then refreshes tv_amount.
     */
    public final void validateAmountInput() {
        String inputAmount = et_amount.getText().toString();
        String peakNumText = et_peak_num.getText().toString();
        if (TextUtils.isEmpty(inputAmount)) {
            hideErrorTip();
            tv_amount.setText("0.00");
            btn_putin.setClickable(false);
            ll_amount_layout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round);
            return;
        }


        // ".5" would parse as a BigDecimal but is reported as a malformed amount here.
        if (inputAmount.startsWith(".")) {
            showErrorTip(getString(R.string.qingshuruzhengquejine));
            ll_amount_layout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round_stroke);
            btn_putin.setClickable(false);
            return;
        }


        BigDecimal amountBigDecimal = new BigDecimal(inputAmount);
        float amountFloat = amountBigDecimal.floatValue();


        // "0" or "0.00" shows no error but leaves the button unclickable.
        if (amountFloat == 0) {
            hideErrorTip();
            ll_amount_layout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round);
            btn_putin.setClickable(false);
        } else if (amountFloat < 0.01F) {
            showErrorTip(getString(R.string.dangehongbaojinebukediyu001yuan));
            ll_amount_layout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round_stroke);
            btn_putin.setClickable(false);
        } else if (amountFloat > maxAmount) {
            showErrorTip(getString(R.string.dangehongbaojinebukechaoguo) + formatAmount(maxAmount) + getString(R.string.yuan));
            ll_amount_layout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round_stroke);
            btn_putin.setClickable(false);
        } else {
            hideErrorTip();
            ll_amount_layout.setBackgroundResource(com.tencent.qcloud.tim.demo.R.drawable.jrmf_rp_bg_white_round);
            btn_putin.setClickable(true);
        }

        // 更新总金额显示
        if (amountFloat > 0) {
            BigDecimal scaledAmount = amountBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            if (packetType == 0) {
                tv_amount.setText(scaledAmount.toString());
            } else {
                // Without a usable count the previous total stays on screen.
                if (TextUtils.isEmpty(peakNumText)) {
                    return;
                }
                if (!isValidNumber(peakNumText)) {
                    return;
                }
                BigDecimal peakNumBigDecimal = new BigDecimal(peakNumText);
                BigDecimal total = scaledAmount.multiply(peakNumBigDecimal);
                BigDecimal resultTotalAmount = total.setScale(2, BigDecimal.ROUND_HALF_UP);
                tv_amount.setText(resultTotalAmount.toString());
            }

        } else {
            tv_amount.setText("0.00");
        }
    }


    // 辅助方法：切换到错误状态
    public final void showErrorTip(String message) {
        // One tip view serves both fields, so whichever watcher ran last decides what is shown.
        pop_message.setText(message);
        pop_message.setVisibility(View.VISIBLE);
    }

    // 辅助方法：隐藏错误提示
    public final void hideErrorTip() {
        pop_message.setText("");
        pop_message.setVisibility(View.INVISIBLE);
    }

    public boolean isValidNumber(String input) {
        // Accepts an optional sign with digits and an optional fraction, or a bare fraction. "12",
        // "-2", "3.0" and ".5" match; "1." and "abc" do not.
        final String NUMBER_PATTERN = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
        if (!TextUtils.isEmpty(input)) {
            return input.matches(NUMBER_PATTERN);
        }
        return false;
    }

    /**
     * An inner class, so it can rewrite et_amount directly while filtering edits to it.
     */
    public class DecimalInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // When "." is typed at position 0 and the text has no dot yet, the field is reset to
            // "0" + "." + the existing text, with the cursor placed after "0.".
            if (source.toString().equals(".") && dstart == 0 && dend == 0 && dest.toString().indexOf(".") == -1) {
                et_amount.setText("0" + source + dest);
                et_amount.setSelection(2);
            }
            //数字长度最多8位
            if (dstart >= 8) {
                return "";
            }
            boolean existDecPoint = dest.toString().indexOf(".") != -1;
            if (existDecPoint) {
                //点的位置
                int decPoint = dest.toString().indexOf(".");
                //If decPoint >= 0, Check the number of decimal digits,
                if (dest.length() - decPoint > 2 && dest.length() - dstart < 3) {
                    return "";
                }
            }

            // Returning null accepts the input as typed.
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("1--------------onActivityResult:" + resultCode + "-------- -1----" + requestCode + "-----61");
        // 检查支付结果是否成功
        if (resultCode == Activity.RESULT_OK && requestCode == 61) {
            // 获取支付密码参数
            String password = data.getStringExtra("password");
            Logger.log("2--------------onActivityResult");

            // 发起红包请求
            sendRedPacket(password);
        }
    }

    /**
     * Gets the user from the session JSON and returns silently if there is none or it has no id.
     * The amount is taken from the tv_amount text, so the sent value equals the displayed total.
     */
    public final void sendRedPacket(String password) {
        Logger.log("1--------------payRedPacket");
        String userInfoStr = SessionUtil.getUserInfoJson();
        if (userInfoStr == null || TextUtils.isEmpty(userInfoStr)) {
            return;
        }
        Logger.log("2--------------payRedPacket:" + userInfoStr);
        UserInfo userInfo = new Gson().fromJson(userInfoStr, UserInfo.class);
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        Logger.log("3--------------payRedPacket");

        // The total shown in tv_amount and on the pay sheet (for an ordinary packet, amount ×
        // count) is what is sent and what the configured team limits are compared against.
        String amount = tv_amount.getText().toString();
        String peakNumText = et_peak_num.getText().toString();
        float total = new BigDecimal(amount).floatValue();
        int packetsNum = Integer.valueOf(peakNumText);
        String wishes = et_message.getText().toString();
        // The default greeting is used only for the local announcement; the server receives the
        // raw message text, even when it is empty.
        if (TextUtils.isEmpty(wishes)) {
            wishes = getString(R.string.gongxifacai_dajidali);
        }
        // The limits are config strings parsed with Double.valueOf. With a minimum of "1" and a
        // total of 0.50, a toast is shown and nothing is sent. The loading dialog opens only after
        // both checks, so these early returns leave no dialog behind.
        if (total < Double.valueOf(AppConfigHelper.INSTANCE.getAppConfig().getRedpack_team_amount_limit_min())) {
            ToastUtils.show(getString(R.string.hongbaojinezhishao) + AppConfigHelper.INSTANCE.getAppConfig().getRedpack_team_amount_limit_min());
            return;
        }
        if (total > Double.valueOf(AppConfigHelper.INSTANCE.getAppConfig().getRedpack_team_amount_limit_max())) {
            ToastUtils.show(getString(R.string.hongbaojinezuiduo) + AppConfigHelper.INSTANCE.getAppConfig().getRedpack_team_amount_limit_max());
            return;
        }

        LoadingDialog.show(this, getString(R.string.zhifuzhong_), false);
        // Copied into an effectively final local so the lambda below can capture it.
        String finalWishes = wishes;
        // The observer is bound to this activity's lifecycle, and its reply drives
        // postRedPacketMessage.
        NetWorkProcess.INSTANCE.sendRedPacket(groupId, packetsNum, packetType, amount, password, et_message.getText().toString()).observe(this, data -> {
            postRedPacketMessage(finalWishes, userInfo, data);

        });
    }

    /**
     * 发布红包消息
     *
     * @param finalWishes
     * @param userInfo
     * @param data
     */
    private void postRedPacketMessage(String finalWishes, UserInfo userInfo, SendRedPacketData data) {
        // Dismissed first so the loading dialog closes on both the success and the null path.
        LoadingDialog.dismiss();
        // null: the server refused the packet (e.g. a wrong pay password) or could not be reached.
        if (data == null) {
            return;
        }
        ToastUtils.showToast(SendGroupHongbaoActivity.this, getString(R.string.zhifuchenggong));
        // This assumes that the user id parses as an int. Integer.parseInt
        // throws otherwise.
        RedSendBean redSendModel = new RedSendBean("red_packet", String.valueOf(data.getRed_id()), 1, finalWishes, userInfo.getUser_nickname(), Integer.parseInt(userInfo.getUserId()), "");
        // Any observer of this event key receives the bean; the activity then closes itself.
        LiveEventBus.get("SEND_LOCAL_REDPACKET_MSG").post(redSendModel);

        finish();
    }


    /**
     * Rounds half-up to two places and uses toPlainString to avoid exponent form. For example,
     * 50000000.0 becomes "5.0E7" as a string, then "50000000.00".
     */
    public final String formatAmount(double amount) {
        // 将 double 转换为 String 后再转成 BigDecimal，避免二进制浮点数精度问题
        String amountStr = String.valueOf(amount);
        BigDecimal bigDecimal = new BigDecimal(amountStr);
        BigDecimal scaledNumber = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return scaledNumber.toPlainString();
    }

    /**
     * 开启 支付流程
     */
    public final void startPayFlow() {
        InputMethodHelper.hideKeyboard(this);
        if (!SessionUtil.hasPayPassword()) {
            // 没有支付密码的情况
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tishi));
            builder.setMessage(getString(R.string.haimeiyoushezhizhifumima_qingxianshezhizhifumima));
            builder.setPositiveButton(getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // 点击按钮成功，跳转到设置支付密码界面
                    startActivity(new Intent(SendGroupHongbaoActivity.this, SetZhifuPwdActivity.class));
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        } else {
            String numStr = tv_amount.getText().toString();

            // Reads the displayed total, so "0.00" or an empty field stops here with a toast.
            if (TextUtils.isEmpty(numStr) || Double.valueOf(numStr) <= 0) {
                ToastUtils.showToast(SendGroupHongbaoActivity.this, getString(R.string.qingshuruzhengquedehongbaojine));
                return;
            }
            String peakNumText = et_peak_num.getText().toString();
            // "0" and "0.4" fail here because intValue truncates them to 0.
            if (!isValidNumber(peakNumText) || new BigDecimal(peakNumText).intValue() == 0) {
                ToastUtils.showToast(SendGroupHongbaoActivity.this, getString(R.string.qingshuruzhengquedehongbaogeshu));
                return;
            }
            BigDecimal totalAmount = new BigDecimal(numStr);
            // The pay screen receives the total as a float, so "10.00" is passed as 10.0f.
            float moneyValue = totalAmount.floatValue();
            Intent intent = new Intent(this, HongbaoPayTypeActivity.class);
            intent.putExtra("amount", moneyValue);
            intent.putExtra("payType", 0);
            startActivityForResult(intent, 61);
        }
    }
}
