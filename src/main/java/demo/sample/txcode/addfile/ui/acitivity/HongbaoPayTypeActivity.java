/*
 * Collects a payment password for a red packet or a transfer and hands it back to the calling
 * activity. onCreate reads the pay type, amount and optional title from the intent and labels the
 * screen accordingly. Once the GridPasswordView reports that every digit is entered, the password
 * is returned as the "password" extra with RESULT_OK and the screen closes. The exit button closes
 * the screen without setting a result.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;

import demo.sample.txcode.addfile.ui.widget.passwordview.GridPasswordView;

import app.report.InputMethodHelper;
import app.media.RapidClickChecker;
import app.media.StatusBarHelper;
import resources.ResourceUtils;

public class HongbaoPayTypeActivity extends Activity {

    public ImageView exitButton;
    public TextView redEnvelopeNameView, amountView;
    public GridPasswordView passwordView;
    public Button payButton;
    /**
     * 0 selects the red-packet label; any other value selects the transfer label.
     */
    public int payType;
    public float amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao_pay_type);
        StatusBarHelper.setLightStatusIcons(this);
        StatusBarHelper.setStatusBarColor(this, ResourceUtils.getColor(this,R.color.white));
        payType = getIntent().getIntExtra("payType", 0);
        // Shown through amount + "", so 10f displays as "10.0" and 12.5f as "12.5".
        amount = getIntent().getFloatExtra("amount", 0);
        String title = getIntent().getStringExtra("title");

        initView();
        amountView.setText(amount + "");
        if (payType == 0) {
            redEnvelopeNameView.setText(getString(app.res.main.R.string.yunhongbao));
        } else {
            redEnvelopeNameView.setText(getString(app.res.main.R.string.zhuanzhang));
        }
        // A non-empty title extra overrides the label chosen from payType.
        if(title != null && !title.isEmpty()){
            redEnvelopeNameView.setText(title);
        }
    }

    public final void initView() {
        exitButton = findViewById(R.id.iv_exit);
        redEnvelopeNameView = findViewById(R.id.tv_redenvelope_name);
        amountView = findViewById(R.id.tv_redenvelope_amount);
        payButton = findViewById(R.id.btn_pay);
        passwordView = findViewById(R.id.gpv_pswd);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing; no result is set, so the caller receives
                // the default cancelled result.
                InputMethodHelper.hideKeyboard(HongbaoPayTypeActivity.this);
                finish();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // RapidClickChecker filters out repeated taps so the result is not submitted twice
                // in quick succession.
                if (!RapidClickChecker.isFastClick()) {
                    submitResult(HongbaoPayTypeActivity.this);
                }
            }
        });
        // Setting the listener made the button clickable; it is enabled once all digits are in.
        payButton.setClickable(false);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinished(String psw) {
                // The work is posted to the UI thread because it touches views and finishes the
                // activity.
                runOnUiThread(()->{
                    submitPassword();
                });
            }

            // Enables the pay button and then submits at once, so a completed password returns to
            // the caller without a tap on the button.
            private void submitPassword(){
                // 启用支付
                getPayButton(HongbaoPayTypeActivity.this).setClickable(true);
                // 最后一次输入，添加支付密码。
                InputMethodHelper.hideKeyboard(HongbaoPayTypeActivity.this);
                submitResult(HongbaoPayTypeActivity.this);
            }
        });
    }

    public static Button getPayButton(HongbaoPayTypeActivity activity) {
        return activity.payButton;
    }

    public static void submitResult(HongbaoPayTypeActivity activity) {
        activity.setResultAndFinish();
    }

    /**
     * Reads the entered password and returns it to the caller; a caller that used
     * startActivityForResult receives it in onActivityResult.
     */
    public final void setResultAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("password", passwordView.getPassWord());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
