/*
 * Takes a recharge amount and a channel picked from a spinner and sends them to
 * NetWorkProcess.recharge, with the amount as a whole number of hundredths. The spinner listener
 * keeps channelIndex current, and the recharge button runs submitRecharge. The observer on the
 * call's result dismisses the loading dialog, shows the returned message and closes the screen.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.dialog.LoadingDialog;
import app.media.ToastUtils;
import app.report.InputMethodHelper;
import demo.sample.txcode.addfile.ui.base.UI;
import network.NetWorkProcess;

import java.math.BigDecimal;

import im.chat.app.R;

/**
 * 钱包充值
 */
public class QianbaoInActivity extends UI {
	public Spinner spinnerChannel;
	public EditText etAmount;
	public Button btnRecharge;

	/**
	 * Position of the selected spinner item, passed as the channel argument. It starts at 0 and
	 * changes only when the spinner reports a selection.
	 */
	public int channelIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.color_background);
		setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_qianbao_in);

		channelIndex = 0;
		initView();
	}

	public final void initView() {
		ImageButton btnBack = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_back);
		btnBack.setOnClickListener((v) -> {
			finish();
		});

		spinnerChannel = findViewById(com.tencent.qcloud.tim.demo.R.id.spinner_channel);
		etAmount = findViewById(com.tencent.qcloud.tim.demo.R.id.et_amount);
		btnRecharge = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_recharge);

		spinnerChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				channelIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnRecharge.setOnClickListener((v) -> {
			submitRecharge(v);
		});

		TextView tvHint = findView(com.tencent.qcloud.tim.demo.R.id.tv_recharge_hint);
	}

	private void submitRecharge(View v) {
		InputMethodHelper.hideKeyboard(QianbaoInActivity.this);

		String amountStr = etAmount.getText().toString();
		if (TextUtils.isEmpty(amountStr)) {
			ToastUtils.showToast(this, getString(R.string.qingshuruchongzhijine));
			return;
		}

		LoadingDialog.show(this, "");
		BigDecimal amountBD = new BigDecimal(amountStr);
		// movePointRight(2) shifts the decimal point two places, so "12.5" becomes 1250. intValue
		// then drops anything past the second decimal, so "0.019" gives 1.9 and then 1.
		int amountFen = amountBD.movePointRight(2).intValue();
		// channelIndex is read at click time, so the latest spinner choice is the one sent.
		NetWorkProcess.INSTANCE.recharge(amountFen, channelIndex).observe(this, (message) -> {
			onRechargeResult(message);
		});
	}

	/**
	 * Runs for whatever text the call delivers, and the screen closes whether or not that text
	 * reports success.
	 */
	private void onRechargeResult(String message) {
		LoadingDialog.dismiss();
		ToastUtils.showToast(message);
		finish();
	}
}
