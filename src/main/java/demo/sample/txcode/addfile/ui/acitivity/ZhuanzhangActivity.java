/*
 * Lets the user send money to one contact, named by the "touid" extra. The screen shows the
 * contact's profile and the transfer limits from the app config. Each edit of the amount passes
 * through AmountInputFilter and then validateAmount, which enables the button only for an amount
 * in range. The button opens HongbaoPayTypeActivity for result 601. The password it returns starts
 * transfer, and a success reply posts an event on LiveEventBus and closes the screen.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.libutils.bean.AppConfigData;
import com.example.libutils.bean.TransferCTwoCBean;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import demo.sample.txcode.addfile.ui.base.UI;

import app.report.InputMethodHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.media.AppConfigHelper;
import app.media.RapidClickChecker;
import app.media.ToastUtils;

import app.dialog.LoadingDialog;
import network.NetWorkProcess;

import app.resources.strings.R;

public class ZhuanzhangActivity extends UI {

	public EditText amountEdit;
	public TextView nameView;
	public Button transferButton;
	public ImageView avatarView;

	public String toUid;
	public TextView limitView;
	public TextView popMessageView;
	/**
	 * Starts at 2000 but is replaced by the config value in showTransferRule, which runs right
	 * after initView; 0 means no single-transfer limit.
	 */
	public double transferMaxLimit = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.white);
		setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_zhuanzhang);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			toUid = bundle.getString("touid");
		}
		initView();
		showTransferRule();
	}

	public final void initView() {
		ImageButton btnBack = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_back);
		btnBack.setOnClickListener(v -> {
			InputMethodHelper.hideKeyboard(this);
			finish();
		});
		popMessageView = findViewById(com.tencent.qcloud.tim.demo.R.id.pop_message);
		avatarView = findViewById(com.tencent.qcloud.tim.demo.R.id.iv_avatar);
		nameView = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_name);
		amountEdit = findViewById(com.tencent.qcloud.tim.demo.R.id.et_amount);
		transferButton = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_trans);
		limitView = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_trans_limit);

		List<String> uids = new ArrayList<>();
		uids.add(toUid);
		// Only the first result is used to fill the avatar and name; onError leaves both blank.
		V2TIMManager.getFriendshipManager().getFriendsInfo(uids, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
			@Override
			public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
				if(v2TIMFriendInfoResults!=null && v2TIMFriendInfoResults.size()>0){
					V2TIMFriendInfoResult infoResult = v2TIMFriendInfoResults.get(0);
					V2TIMFriendInfo friendInfo = infoResult.getFriendInfo();
					V2TIMUserInfo userProfile = friendInfo.getUserProfile();
					String nickName = userProfile.getNickName();
					String friendRemark = friendInfo.getFriendRemark();
					Glide.with(ZhuanzhangActivity.this).load(userProfile.getFaceUrl()).into(avatarView);
					if(TextUtils.isEmpty(friendRemark)){
						nameView.setText(nickName);
					}else{
						// With a remark set, the name reads nickname then remark in brackets, e.g.
						// "Ann(work)".
						nameView.setText(nickName+ "("+ friendRemark +")");
					}
				}
			}

			@Override
			public void onError(int i, String s) {
			}
		});

		// The button stays unclickable until validateAmount finds a valid amount.
		transferButton.setClickable(false);
		popMessageView.setVisibility(View.INVISIBLE);

		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				validateAmount();
			}
		});
		amountEdit.setFilters(new InputFilter[]{new AmountInputFilter()});
		InputMethodHelper.showKeyboard(amountEdit);

		transferButton.setOnClickListener(v -> {
			if (RapidClickChecker.isFastClick()) {
				return;
			}
			startPayTypeSelect();
		});


	}


	/**
	 * Limits the amount field to at most two decimal places and rejects any insertion that starts
	 * at index 8 or later.
	 */
	public class AmountInputFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// A "." typed at the very start of text that has no "." yet rewrites the field to "0."
			// followed by the old text and puts the cursor after "0.".
			if (source.toString().equals(".") && dstart == 0 && dend == 0 && dest.toString().indexOf(".") == -1) {
				amountEdit.setText("0" + source + dest);
				amountEdit.setSelection(2);
			}
			// For example, a ninth character appended to "12345678" starts at index 8 and is
			// dropped.
			if (dstart >= 8) {
				return "";
			}
			// 限制小数位
			if (dest.toString().indexOf(".") == -1 || dest.length() - dest.toString().indexOf(".") <= 2 || dest.length() - dstart >= 3) {
				return null;
			}
			return "";
		}
	}

	/**
	 * Goes through String.valueOf so the BigDecimal matches the printed double; rounding is
	 * half-up to two places, so 2000 gives "2000.00" and 0.125 gives "0.13".
	 */
	public final String formatAmount(double amount){
		String text = String.valueOf(amount);
		BigDecimal bigDecimal = new BigDecimal(text);
		bigDecimal = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP);
		return bigDecimal.toPlainString();
	}

	/**
	 * Empty text disables the button without a message, and a leading "." shows an error.
	 * Otherwise the amount must lie between 0.01 and transferMaxLimit inclusive (0: no limit).
	 */
	public final void validateAmount() {
		String amountText = amountEdit.getText().toString();
		if (!TextUtils.isEmpty(amountText)) {
			if (!amountText.startsWith(".")) {
				// The text is read through BigDecimal and then compared as a float: "0.00" gives
				// 0, which disables the button with no message, and "2000.01" exceeds a 2000
				// limit.
				float amount = new BigDecimal(amountText).floatValue();
				if (amount == 0) {
					hidePopMessage();
					transferButton.setClickable(false);
				} else if (amount < 0.01f) {
					showPopMessage(getString(R.string.zhuanzhangjinebukediyu001yuan));
					transferButton.setClickable(false);
				} else if (transferMaxLimit > 0 && amount > transferMaxLimit) {
					showPopMessage(getString(R.string.zhuanzhangjinebukechaoguo) + formatAmount(transferMaxLimit) + getString(R.string.yuan));
					transferButton.setClickable(false);
				} else {
					hidePopMessage();
					transferButton.setClickable(true);
				}
			} else {
				showPopMessage(getString(R.string.qingshuruzhengquejine));
				transferButton.setClickable(false);
			}
		} else {
			hidePopMessage();
			transferButton.setClickable(false);
		}
	}

	public final void showPopMessage(String message) {
		popMessageView.setText(message);
		popMessageView.setVisibility(View.VISIBLE);
	}

	public final void hidePopMessage() {
		popMessageView.setText("");
		popMessageView.setVisibility(View.INVISIBLE);
	}

	public final void showTransferRule() {
		AppConfigData appConfig = AppConfigHelper.INSTANCE.getAppConfig();
		transferMaxLimit = appConfig.getTransfer_rule().getTransfer_once_max_limit();
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.danbizuidajine));
		if (transferMaxLimit==0){
			sb.append(getString(R.string.wuxianzhi_n));
		}else {
			// The raw double is appended here, so a limit of 2000 reads "2000.0", unlike the
			// two-decimal text in validateAmount's message.
			sb.append(" "+transferMaxLimit+getString(R.string.yuan_n));
		}
		sb.append(getString(R.string.danrizhuanzhangbishu));
		// The daily count and daily total limits are only shown here; validateAmount checks only
		// the single-transfer limit.
		if (appConfig.getTransfer_rule().getTransfer_day_count_limit()==0){
			sb.append(getString(R.string.wuxianzhi_n));
		}else {
			sb.append(" "+appConfig.getTransfer_rule().getTransfer_day_count_limit()+getString(R.string.bi_n));
		}
		sb.append(getString(R.string.danrizongjizuidajine));
		if (appConfig.getTransfer_rule().getTransfer_day_limit()==0){
			sb.append(getString(R.string.wuxianzhi_n));
		}else {
			sb.append(" "+  appConfig.getTransfer_rule().getTransfer_day_limit()+getString(R.string.yuan_n));
		}
		limitView.setText(sb.toString());
	}

	/**
	 * The amount text is sent to the server as typed; the parsed double is kept only for the event
	 * posted on success.
	 */
	public final void transfer(String payPwd) {
		LoadingDialog.show(this, getString(R.string.zhifuzhong_), false);
		String amountText = amountEdit.getText().toString();
		double amount = new BigDecimal(amountText).doubleValue();
		NetWorkProcess.INSTANCE.transfer( toUid, amountText,payPwd)
				.observe(this, (content)->{
					    // The loading dialog is dismissed in onTransferResult, which runs for
					    // every value this observer receives.
					    onTransferResult(amount,content);
				});
	}

	private void onTransferResult(double amount,String content) {
		LoadingDialog.dismiss();
		// transfer gives "提交成功" when done, and the server's reason otherwise.
		if (!"提交成功".equals(content)) {
			ToastUtils.show(this, content);
			return;
		}
		ToastUtils.show(this, getString(R.string.zhifuchenggong));

		// String.valueOf on the double, so 12.5 is sent as "12.5", not as two decimals.
		TransferCTwoCBean transferCTwoCBean = new TransferCTwoCBean("transfer_c2c", String.valueOf(amount));
		// Other screens listening on this key receive the transfer amount and type; the activity
		// then closes.
		LiveEventBus.get("SEND_SIGLE_ZHUANGZHANG_TIP_REDPACKET_MSG").post(transferCTwoCBean);
		finish();
	}


	/**
	 * The amount is passed as a float extra with payType 1, and request code 601 must match the
	 * check in onActivityResult.
	 */
	public final void startPayTypeSelect(){
		InputMethodHelper.hideKeyboard(this);
		String amountText = amountEdit.getText().toString();
		if (TextUtils.isEmpty(amountText)) {
			ToastUtils.show(this, getString(R.string.qingshuruzhengquezhuanzhangjine));
			return;
		}
		float amount = new BigDecimal(amountText).floatValue();
		Intent payIntent = new Intent(this, HongbaoPayTypeActivity.class);
		payIntent.putExtra("amount", amount);
		payIntent.putExtra("payType", 1);
		startActivityForResult(payIntent, 601);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 601 continues, passing the returned "password" extra to
		// transfer.
		if (resultCode == Activity.RESULT_OK && requestCode == 601) {
			String payPwd = data.getStringExtra("password");
			transfer(payPwd);
		}
	}
}
