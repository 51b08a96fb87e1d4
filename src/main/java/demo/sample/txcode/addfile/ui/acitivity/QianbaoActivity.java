/*
 * Wallet home screen. initView links buttons to the recharge, withdraw, bill list, secret-question
 * and pay-password screens and subscribes to the "no_coin_pwd" event for the life of the screen.
 * onResume reloads the wallet detail every time the screen comes to the front, so the balance
 * catches up with changes made in the screens it opens. On create, an account without a secret
 * question gets a prompt to set one, and a "2" on the event bus prompts the user to set a pay
 * password.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jeremyliao.liveeventbus.LiveEventBus;

import demo.sample.txcode.addfile.bean.WalletDetailData;
import demo.sample.txcode.addfile.ui.base.UI;

import app.media.SessionUtil;

import app.download.AccountSession;

import network.NetWorkProcess;

import app.resources.R;

/**
 * 钱包
 */

public class QianbaoActivity extends UI {
    public TextView goldCountTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.demo_navigate_bar_bg);
        setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_qianbao);
        initView();
        //如果 未设置密保问题就显示设置密保问题的提示框
        if (!SessionUtil.hasSecretQuestion()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tishi));
            builder.setMessage(getString(R.string.haimeiyoushezhimibaowenti_shifoushezhi));
            builder.setPositiveButton(getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.sure), this::onSetQuestionDialogConfirm);
            builder.setNegativeButton(getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.cancel), null);
            builder.create().show();

        }
    }

    public final void initView() {
        findViewById(com.tencent.qcloud.tim.demo.R.id.btn_back).setOnClickListener(v -> {
            QianbaoActivity.this.finish();
        });
        findViewById(com.tencent.qcloud.tim.demo.R.id.btn_recharge).setOnClickListener(this::onRechargeClicked);
        findViewById(com.tencent.qcloud.tim.demo.R.id.btn_withdraw).setOnClickListener(this::onWithdrawClicked);
        findView(com.tencent.qcloud.tim.demo.R.id.tv_bill_list).setOnClickListener(this::onBillListClicked);
        goldCountTextView = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_wallet_gold_count);
        findViewById(com.tencent.qcloud.tim.demo.R.id.btn_reset_secret_question).setOnClickListener(this::onResetQuestionClicked);
        findViewById(com.tencent.qcloud.tim.demo.R.id.btn_reset_pwd).setOnClickListener(this::onResetPwdClicked);
        // Bound to this activity, so events reach the handler only while the screen is alive.
        LiveEventBus.get("no_coin_pwd").observe(this, this::onNoCoinPwdEvent);
    }

    private void onRechargeClicked(View v) {
       startActivity(new Intent(QianbaoActivity.this, QianbaoInActivity.class));
    }

    private void onWithdrawClicked(View v) {
      startActivity(new Intent(QianbaoActivity.this, QianbaoOutActivity.class));
    }

    private void onBillListClicked(View v) {
        startActivity(new Intent(QianbaoActivity.this, ZhangdanActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show and after every return from the recharge, withdraw or password
        // screens.
        loadWalletDetail();
    }

    public final void loadWalletDetail() {
        NetWorkProcess.INSTANCE.getWalletDetail(AccountSession.getUserId()).observe(this, this::showBalance);
    }

    private void showBalance(WalletDetailData detailData) {
        // The balance arrives in hundredths, e.g. 12345 becomes 123.45.
        double coinBalance = detailData.getBalance() / 100.0;

        // Always two decimals, rounded, using the device's default locale for the decimal
        // separator.
        goldCountTextView.setText(String.format("%.2f", coinBalance));
    }

    /**
     * 重置密保问题
     */
    private void onResetQuestionClicked(View v) {
        startActivity(new Intent(QianbaoActivity.this, SetQuestionActivity.class));
    }

    /**
     * 重置支付密码
     */
    private void onResetPwdClicked(View v) {
        // Users who already have a pay password get the reset screen; the others get the set
        // screen.
        if (SessionUtil.hasPayPassword())
            startActivity(new Intent(QianbaoActivity.this, ResetZhifuPwdActivity.class));
        else
            startActivity(new Intent(QianbaoActivity.this, SetZhifuPwdActivity.class));
    }


    private void onSetQuestionDialogConfirm(DialogInterface dialogInterface, int i) {
        startActivity(new Intent(QianbaoActivity.this, SetQuestionActivity.class));
        dialogInterface.dismiss();
    }

    private void onNoCoinPwdEvent(Object event) {
        // Compares the event's string form, so both the text "2" and the number 2 trigger the
        // prompt; other values are ignored.
        if ("2".equals(event.toString())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tishi));
            builder.setMessage(getString(R.string.haimeiyoushezhizhifumima_shifoushezhi));
            builder.setPositiveButton(getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.sure), this::onSetPwdDialogConfirm);
            builder.setNegativeButton(getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.cancel), null);
            // Skips the dialog when the screen is already closing, since the event can still
            // arrive while the screen is finishing.
            if (!isFinishing()) builder.create().show();
        }


    }

    private void onSetPwdDialogConfirm(DialogInterface dialogInterface, int i) {
        // Opens the set-password screen from the event prompt, then closes the dialog.
        Intent intent = new Intent(QianbaoActivity.this, SetZhifuPwdActivity.class);
        startActivity(intent);
        dialogInterface.dismiss();
    }

}
