/*
 * Pay screen for an order looked up by a temporary id, where the pay password is collected by
 * HongbaoPayTypeActivity. onCreate styles the status bar, reads the "temp" extra and calls
 * initView, which wires the views and loads the order detail. A successful detail reply fills
 * amount, merchant and trade number and stores orderId; a failed or missing reply opens
 * MainActivity and closes this screen. checkAndPay either asks the user to set a pay password or
 * starts the pay-type screen for result code 1001, and a RESULT_OK reply passes its password to
 * submitPayment.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.main.MainActivity;

import demo.sample.txcode.addfile.bean.GOIFData;
import demo.sample.txcode.addfile.bean.ResultMy;
import demo.sample.txcode.addfile.ui.base.UI;

import app.report.InputMethodHelper;

import app.media.SessionUtil;
import app.media.ToastUtils;

import network.NetWorkProcess;

import app.dialog.LoadingDialog;

import app.resources.R;

/**
 * 公告支付界面
 */

public class PublicPayActivity extends UI {
    public String tempId;//临时id
    /**
     * -1 until a successful detail reply sets the real order id.
     */
    public int orderId = -1;
    public TextView amountTextView;
    public TextView tradeNoTextView;
    public TextView merchanTextView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(com.tencent.qcloud.tim.demo.R.color.public_pay_bar_bg));//设置状态栏颜色
        View decorView = window.getDecorView();
        // Clearing every system UI flag also removes any light status bar flag, so the status bar
        // icons keep their default style over the custom color.
        decorView.setSystemUiVisibility(0);


        // Read before initView because initView ends by loading the order with this id.
        tempId = getIntent().getStringExtra("temp");
        setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_public_pay);
        initView();
    }

    /**
     * 初始化界面
     */
    public final void initView() {
        TextView backBtn = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_back);
        Button resetPwdBtn = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_reset_pwd);
        amountTextView = findView(com.tencent.qcloud.tim.demo.R.id.amount);
        tradeNoTextView = findView(com.tencent.qcloud.tim.demo.R.id.trade_no);
        merchanTextView = findView(com.tencent.qcloud.tim.demo.R.id.mch_name);
        backBtn.setOnClickListener(v -> {
            InputMethodHelper.hideSoftInput(PublicPayActivity.this);
            PublicPayActivity.this.finish();
        });
        resetPwdBtn.setOnClickListener(v -> checkAndPay());
        loadOrderDetail();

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
            // Used by submitPayment together with the trade number read back from its text view.
            orderId = result.getData().getId();
            amountTextView.setText(String.valueOf(result.getData().getAmount()));
            merchanTextView.setText(result.getData().getMch_name());
            tradeNoTextView.setText(result.getData().getTrade_no());
        } else {
            ToastUtils.showToast(result == null ? NetWorkProcess.INSTANCE.fallbackMessage("") : result.getMessage());
            startActivity(new Intent(PublicPayActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * 开始密码支付
     */

    public final void submitPayment(String password) {
        LoadingDialog.showLoading(PublicPayActivity.this, getString(R.string.zhifuzhong_), false);
        // The order id is sent as a string, e.g. 42 becomes "42"; before the detail loads it is
        // "-1".
        NetWorkProcess.INSTANCE.payOrder(String.valueOf(orderId), tradeNoTextView.getText().toString(), password).observe(this, this::onPayResult);


    }

    private void onPayResult(String result) {
        LoadingDialog.dismissLoading();
        // payOrder gives "提交成功" when paid, and the server's reason otherwise.
        if (!"提交成功".equals(result)) {
            // The screen stays open on failure so the user can try again.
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

        // With no pay password on the account, only the set-password dialog is shown and no
        // payment starts.
        if (!SessionUtil.hasPayPassword()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tishi));
            builder.setMessage(getString(R.string.haimeiyoushezhizhifumima_qingxianshezhizhifumima));
            builder.setPositiveButton(getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.sure), this::onSetPwdDialogConfirm);
            builder.create().show();
        } else {
            Intent intent = new Intent(this, HongbaoPayTypeActivity.class);
            // The amount is parsed back from its text view, e.g. "12.50" becomes 12.5f; payType 0
            // and the merchant name as title go with it.
            intent.putExtra("amount", Float.valueOf(amountTextView.getText().toString()));
            intent.putExtra("payType", 0);
            intent.putExtra("title", merchanTextView.getText().toString());
            startActivityForResult(intent, 1001);
        }
    }

    private void onSetPwdDialogConfirm(DialogInterface dialogInterface, int i) {
        startActivity(new Intent(this, SetZhifuPwdActivity.class));
        dialogInterface.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1001 pays, using the "password" extra returned by the
        // pay-type screen; cancels and other codes do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    //支付
                    submitPayment(data.getStringExtra("password"));
                    break;
            }
        }

    }
}
