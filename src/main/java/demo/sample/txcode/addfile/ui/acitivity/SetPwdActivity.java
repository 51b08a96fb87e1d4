/*
 * Changes the login password: the account field is filled from UserInfo, and the reset button
 * checks the three password fields before calling changePassword with the account and the old, new
 * and confirmed passwords. The reply text goes to onResetPasswordResult, which treats only one
 * exact message as success.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.dialog.LoadingDialog;
import app.media.ToastUtils;

import com.example.libutils.bean.UserInfo;

import demo.sample.txcode.addfile.ui.base.UI;

import network.NetWorkProcess;

import hongbao.app.main.R;

public class SetPwdActivity extends UI {
    public ImageButton backButton;
    public Button resetButton;
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public EditText accountInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.color_background);
        setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_set_pwd);

        initView();
    }

    public final void initView() {

        backButton = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_back);
        resetButton = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_reset_pwd);
        oldPasswordInput = findViewById(com.tencent.qcloud.tim.demo.R.id.edit_old_pwd);
        newPasswordInput = findViewById(com.tencent.qcloud.tim.demo.R.id.edit_new_pwd);
        confirmPasswordInput = findViewById(com.tencent.qcloud.tim.demo.R.id.edit_new_pwd2);
        accountInput = findViewById(com.tencent.qcloud.tim.demo.R.id.et_account);


        backButton.setOnClickListener(view -> finish());
        resetButton.setOnClickListener(view -> submitResetPassword());
        // The account field is only filled for display; the request reads the account from
        // UserInfo, not from this field.
        accountInput.setText(UserInfo.getInstance().getAccount());

    }

    public final void submitResetPassword() {
        // The fields are checked in order (old, new, confirm), and the first empty one shows its
        // own message.
        if (oldPasswordInput.getText().toString().isEmpty()) {

            ToastUtils.show(SetPwdActivity.this,getString(R.string.qingshuruyuanmima));
            return;
        }

        if (newPasswordInput.getText().toString().isEmpty()) {
            ToastUtils.show(SetPwdActivity.this,getString(R.string.qingshuruxinmima));
            return;
        }

        if (confirmPasswordInput.getText().toString().isEmpty()) {
            ToastUtils.show(SetPwdActivity.this,getString(R.string.qingquerenxinmima));
            return;
        }

        String oldPassword = oldPasswordInput.getText().toString();

        String newPassword = newPasswordInput.getText().toString();

        String confirmPassword = confirmPasswordInput.getText().toString();

        // The comparison is exact and case-sensitive, so "abc" and "abc " count as different.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.show(SetPwdActivity.this,getString(R.string.xinmimabuyizhi));
            return;
        }

        // The dialog is closed in onResetPasswordResult.
        LoadingDialog.show(SetPwdActivity.this, "");

        NetWorkProcess.INSTANCE.changePassword(UserInfo.getInstance().getAccount(),oldPassword,newPassword,confirmPassword).observe(SetPwdActivity.this,this::onResetPasswordResult);


    }




    /**
     * Only changePassword's success text is taken as success: the dialog closes, the success toast
     * shows, and the screen finishes. Any other text is the reason, shown on the screen.
     */
    private void onResetPasswordResult(String message) {

        // Dismissing first closes the dialog on both the failure and the success path.
        LoadingDialog.dismiss();
        if (!"修改成功".equals(message)) {
            ToastUtils.show(SetPwdActivity.this, message);
            return;
        }
        // The application context is used because the activity finishes right after.
        ToastUtils.show(getApplicationContext(),getString(R.string.mimaxiugaichenggong));
        finish();


    }


}
