/*
 * Changes the payment password using the old password, a new one and the answer to the user's
 * secret question. On creation it either fetches the question for the current user id and shows
 * its title, or offers to open SetQuestionActivity when the session reports no question.
 * submitReset checks the three fields in order and sends them with the user id to
 * changePasswordByAnswer. onResetResult then decides from the returned text whether to close.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.download.AccountSession;
import app.media.SessionUtil;
import app.media.ToastUtils;
import demo.sample.txcode.addfile.bean.SecretQuestionItemData;
import demo.sample.txcode.addfile.ui.base.UI;
import network.NetWorkProcess;

import im.chat.app.R;

/**
 * 重置支付密码
 */
public class ResetZhifuPwdActivity extends UI {
	public EditText etOldPwd;
	public EditText etNewPwd;
	public TextView tvSecretQuestion;
	public EditText etSecretAnswer;
	public Button btnReset;
	public ImageButton btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.color_background);
		setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_reset_zhifu_pwd);
		// Must run before the question is loaded, because showSecretQuestion writes into
		// tvSecretQuestion, which initView looks up.
		initView();

		// Without a secret question there is nothing to load. The user is instead offered a jump
		// to SetQuestionActivity, and cancelling leaves the question text unset.
		if(!SessionUtil.hasSecretQuestion()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.tishi));
			builder.setMessage(getString(R.string.haimeiyoushezhimibaowenti_shifoushezhi));
			builder.setPositiveButton(getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.sure), (dialog, which) -> {
				//前往设置密保问题
				Intent mibaoIntent = new Intent(this, SetQuestionActivity.class);
				// This screen stays open underneath. Since loading happens only in onCreate, the
				// question is not fetched when the user comes back from SetQuestionActivity.
				startActivity(mibaoIntent);
				dialog.dismiss();
			});
			builder.setNegativeButton(getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.cancel), null);
			builder.create().show();
		}else{
			loadSecretQuestion();
		}
	}

	public final void initView() {
		btnBack = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_back);
		btnBack.setOnClickListener((v) -> {
			finish();
		});
		btnReset = findView(com.tencent.qcloud.tim.demo.R.id.btn_pay_pwd_reset);
		btnReset.setOnClickListener((v) -> {
			onResetClick(v);
		});
		etOldPwd = findView(com.tencent.qcloud.tim.demo.R.id.et_old_pay_pwd);
		etNewPwd = findView(com.tencent.qcloud.tim.demo.R.id.et_new_pay_pwd);
		tvSecretQuestion = findView(com.tencent.qcloud.tim.demo.R.id.tv_secret_question);
		etSecretAnswer = findView(com.tencent.qcloud.tim.demo.R.id.et_secret_answer);
	}

	/**
	 * 加载密保问题
	 */
	public final void loadSecretQuestion() {
		// Fetched for the current session's user id, the same id later sent with the new password,
		// and the title is shown whenever the result arrives.
		NetWorkProcess.INSTANCE.getSecretQuestion(AccountSession.getUserId()).observe(this, (data) -> {
			showSecretQuestion(data);
		});
	}

	private void showSecretQuestion(SecretQuestionItemData data) {
		tvSecretQuestion.setText(data.getTitle());
	}

	private void onResetClick(View v) {
		submitReset();
	}

	public final void submitReset() {
		// Fields are checked in screen order and only the first empty one is reported. No length
		// or format rule is applied to the new password here.
		String oldPwd = etOldPwd.getText().toString();
		if(TextUtils.isEmpty(oldPwd)){
			ToastUtils.showToast(this, getString(R.string.qingshuruyuanmima));
			return;
		}
		String newPwd = etNewPwd.getText().toString();
		if(TextUtils.isEmpty(newPwd)){
			ToastUtils.showToast(this, getString(R.string.qingshuruxinmima));
			return;
		}
		String answer = etSecretAnswer.getText().toString();
		if(TextUtils.isEmpty(answer)){
			ToastUtils.showToast(this, getString(R.string.qingshurumibaodaan));
			return;
		}
		// Nothing is shown while the request runs. The screen waits for onResetResult to report or
		// close.
		NetWorkProcess.INSTANCE.changePasswordByAnswer(AccountSession.getUserId(), oldPwd, newPwd, answer).observe(this, (message) -> {
			onResetResult(message);
		});
	}

	/**
	 * changePasswordByAnswer gives "修改成功" on success: the fixed success message shows and the
	 * screen closes. Any other text is the server's reason, shown instead.
	 */
	private void onResetResult(String message) {
		if(!"修改成功".equals(message)){
			ToastUtils.showToast(this, message);
			return;
		}
		ToastUtils.showToast(getString(R.string.zhifumimaxiugaichenggong));
		finish();
	}
}
