/*
 * Collects a digit password through an on-screen key grid and submits it as soon as the grid
 * password view reports that input is finished. initView wires the back button, the password
 * view's finish callback and the grid's item clicks. It turns off the system input method on the
 * edit text, so digits come only from the grid. The reply is compared with a fixed success string;
 * only then is the session's pay password flag set and the screen closed.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import app.main.R;
import app.media.SessionUtil;
import app.media.ToastUtils;

import demo.sample.txcode.addfile.ui.base.UI;
import demo.sample.txcode.addfile.ui.widget.VirtualKeyboardView;
import demo.sample.txcode.addfile.ui.widget.passwordview.GridPasswordView;

import java.util.ArrayList;
import java.util.Map;

import network.NetWorkProcess;

public class SetZhifuPwdActivity extends UI {
    public GridPasswordView passwordView;
    public VirtualKeyboardView keyboardView;
    public ImageButton backButton;
    /**
     * Key labels from the keyboard view, indexed by grid position; each map's "name" entry is the
     * text that key appends.
     */
    public ArrayList<Map<String, String>> keyValueList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.white);//设置底部导航栏颜色

        setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_set_zhifu_pwd);

        initView();
    }

    public final void initView() {
        backButton = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_back);
        backButton.setOnClickListener(v -> finish());

        passwordView = findViewById(com.tencent.qcloud.tim.demo.R.id.gpv_pswd);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinished(String psw) {
                onPasswordComplete(SetZhifuPwdActivity.this);
            }
        });
        // TYPE_NULL keeps the system soft keyboard from editing this field, leaving the key grid
        // as the only input.
        passwordView.getEditText().setInputType(InputType.TYPE_NULL);


        keyboardView = findViewById(com.tencent.qcloud.tim.demo.R.id.virtual_keyboardview);
        // keyClickListener is a field initializer, so it already exists when it is attached here
        // during onCreate.
        keyboardView.getGridView().setOnItemClickListener(keyClickListener);
        keyValueList = keyboardView.getValueList();
    }

    public AdapterView.OnItemClickListener keyClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 to 8 and 10 append their label, 9 clears everything, 11 deletes one
            // digit, and any higher position does nothing. Example: text "12" plus a key labelled
            // "3" gives "123".
            if (position < 11 && position != 9) { // 点击0~9按钮
                String password = passwordView.getEditText().getText().toString().trim();
                password = password + keyValueList.get(position).get("name");
                passwordView.getEditText().setText(password);
            } else {
                if (position == 9) { // 清空密码
                    passwordView.clearPassword();
                    passwordView.getEditText().setText("");
                }
                if (position == 11) { // 点击退格键
                    passwordView.deleteLastDigit();
                }
            }
        }
    };

    public static void onPasswordComplete(SetZhifuPwdActivity activity) {
        activity.submitZhifuPassword();
    }

    public final void submitZhifuPassword() {
        // Runs from onInputFinished, so each completed entry sends one request with the digits
        // read back from the password view.
        NetWorkProcess.INSTANCE.changeLoginPassword("" , passwordView.getPassWord()).observe(this , result -> onPasswordSetResult(result));
    }

    private void onPasswordSetResult(Object result) {
        // changeLoginPassword gives "修改成功" when the password is set, and the server's reason otherwise.
        if (!"修改成功".equals(result)) {
            ToastUtils.showToast(this, String.valueOf(result));
            return;
        }
        ToastUtils.showToast(this ,getString(R.string.zhifumimashezhichenggong));
        // The flag is set only on success; a failure leaves the screen open for another entry.
        SessionUtil.setPayPasswordSet(Boolean.TRUE);
        finish();
    }
}
