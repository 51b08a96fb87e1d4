/*
 * Withdrawal form whose spinner offers the pingtai item (type 0) and the yinhangka item (type 1).
 * Type 1 also shows and requires payee-name and bank-name rows. submitWithdraw checks amount,
 * password, account and, for type 1, name and bank name in that order, stopping at the first empty
 * one. It then sends everything to NetWorkProcess.applyWithdraw, and the returned message is
 * toasted before the screen closes. The bank-list link opens CardListActivity, and
 * onActivityResult fills the bank fields from its extras and moves the spinner to the yinhangka
 * item.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.dialog.LoadingDialog;
import app.media.ToastUtils;
import app.report.InputMethodHelper;
import com.tencent.qcloud.tim.demo.R;
import demo.sample.txcode.addfile.ui.base.UI;
import network.NetWorkProcess;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 钱包提现
 */
public class QianbaoOutActivity extends UI {
	public Spinner spinnerType;
	public EditText etAmount;
	public EditText etPwd;
	public EditText etAccount;
	public LinearLayout llName;
	public View viewName;
	public EditText etName;
	public LinearLayout llBankName;
	public View viewBankName;
	public EditText etBankName;
	public Button btnWithdraw;

	/**
	 * Spinner labels. The listener and onActivityResult find items by comparing against these
	 * resource strings, not by fixed positions.
	 */
	public ArrayList<String> types = new ArrayList<>();
	/**
	 * 0 for the pingtai item and 1 for the yinhangka item. It decides which fields submitWithdraw
	 * requires and is passed to applyWithdraw.
	 */
	public int type;
	public TextView tvAccount;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarColor(R.color.color_background);
		setContentView(R.layout.activity_qianbao_out);
		type = 0;

		initView();
	}

	public final void initView() {
		ImageButton btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener((v) -> {
			finish();
		});

		TextView tvBankList = findView(R.id.tv_bank_list);
		tvBankList.setOnClickListener(v -> {
			startActivityForResult(new Intent(QianbaoOutActivity.this, CardListActivity.class), 11200);
		});

		spinnerType = findViewById(R.id.spinner_withdraw_type);
		tvAccount = findViewById(R.id.tv_account);
		etAmount = findViewById(R.id.et_amount);
		etAccount = findViewById(R.id.et_account);
		llName = findViewById(R.id.ll_name);
		viewName = findViewById(R.id.view_name);
		etName = findViewById(R.id.et_name);
		llBankName = findViewById(R.id.ll_bank_name);
		viewBankName = findViewById(R.id.view_bank_name);
		etBankName = findViewById(R.id.et_bank_name);
		etPwd = findViewById(R.id.et_password);
		btnWithdraw = findViewById(R.id.btn_withdraw);

		types.add(getString(im.chat.app.R.string.pingtai));
		type = 0;
		types.add(getString(im.chat.app.R.string.yinhangka));
		// type is left at 1 here, but the spinner listener overwrites it from the selected item
		// once a selection is reported.
		type = 1;
		tvBankList.setVisibility(View.VISIBLE);
		if (types.size() == 0) {
			ToastUtils.showToast(getApplicationContext(), getString(im.chat.app.R.string.meiyoukeyongtixiantongdao));
			finish();
		}
		ArrayAdapter adapter = new ArrayAdapter<>(this, com.yalantis.ucrop.R.layout.support_simple_spinner_dropdown_item, types);
		spinnerType.setAdapter(adapter);
		spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String item = types.get(position);
				// Switching to the pingtai item hides and clears the name and bank-name fields, so
				// type 0 sends them empty. Switching to yinhangka only reveals the rows and keeps
				// any text they already hold.
				if (item.equals(getString(im.chat.app.R.string.pingtai))) {
					type = 0;
					tvAccount.setText(getString(im.chat.app.R.string.pingtaizhanghao_));
					etAccount.setHint(getString(im.chat.app.R.string.qingshurupingtaizhanghao));
					llName.setVisibility(View.GONE);
					viewName.setVisibility(View.GONE);
					etName.setText("");
					llBankName.setVisibility(View.GONE);
					viewBankName.setVisibility(View.GONE);
					etBankName.setText("");
				} else if (item.equals(getString(im.chat.app.R.string.yinhangka))) {
					type = 1;
					tvAccount.setText(getString(im.chat.app.R.string.yinhangzhanghao_));
					etAccount.setHint(getString(im.chat.app.R.string.qingshuruyinhangzhanghao));
					llName.setVisibility(View.VISIBLE);
					viewName.setVisibility(View.VISIBLE);
					llBankName.setVisibility(View.VISIBLE);
					viewBankName.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Starts on the first item, the pingtai entry, so the form opens with the name and
		// bank-name rows hidden.
		spinnerType.setSelection(0);

		btnWithdraw.setOnClickListener((v) -> {
			onWithdrawClick(v);
		});

		TextView tvHint = findView(R.id.tv_withdraw_hint);
	}

	private void onWithdrawClick(View v) {
		submitWithdraw();
	}

	public final void submitWithdraw() {
		InputMethodHelper.hideKeyboard(QianbaoOutActivity.this);

		String amountStr = etAmount.getText().toString();
		if (TextUtils.isEmpty(amountStr)) {
			ToastUtils.showToast(this, getString(im.chat.app.R.string.qingshurutixianjine));
			return;
		}
		String pwd = etPwd.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			ToastUtils.showToast(this, getString(im.chat.app.R.string.qingshuruzhifumima));
			return;
		}
		String account = etAccount.getText().toString();
		if (TextUtils.isEmpty(account)) {
			// The empty-account message matches the current channel, using the same strings as the
			// account hint set by the listener.
			if (type == 0) {
				ToastUtils.showToast(this, getString(im.chat.app.R.string.qingshurupingtaizhanghao));
			} else {
				ToastUtils.showToast(this, getString(im.chat.app.R.string.qingshuruyinhangzhanghao));
			}
			return;
		}
		String name = etName.getText().toString();
		String bankName = etBankName.getText().toString();
		if (type == 1) {
			if (TextUtils.isEmpty(name)) {
				ToastUtils.showToast(this, getString(im.chat.app.R.string.qingshurushoukuanxingming));
				return;
			}
			if (TextUtils.isEmpty(bankName)) {
				ToastUtils.showToast(this, getString(im.chat.app.R.string.qingshuruyinhangmingcheng));
				return;
			}
		}

		// Parsing runs only after the emptiness checks, so only non-empty text can fail here. For
		// example, "1.2.3" throws NumberFormatException and shows the qingshuruzhengquejine toast
		// before any dialog is opened.
		BigDecimal amountBD;
		try {
			amountBD = new BigDecimal(amountStr);
		} catch (NumberFormatException e) {
			ToastUtils.showToast(this, getString(im.chat.app.R.string.qingshuruzhengquejine));
			return;
		}
		LoadingDialog.show(this, "");
		// The amount is sent as its decimal text in yuan, not converted to cents as the recharge
		// screen does.
		String amount = amountBD.toPlainString();
		NetWorkProcess.INSTANCE.applyWithdraw(amount, type, account, pwd, name, bankName).observe(this, (message) -> {
			onWithdrawResult(message);
		});
	}

	/**
	 * Dismisses the dialog opened in submitWithdraw and closes the screen for any message, success
	 * or not.
	 */
	private void onWithdrawResult(String message) {
		LoadingDialog.dismiss();
		ToastUtils.showToast(message);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this result code fills the form, and the request code is not compared. The loop
		// finds the index of the yinhangka label, which is 1 with the current list, so the spinner
		// shows the name and bank-name rows.
		if (resultCode == 123333) {
			int index = 0;
			for (String type : types) {
				if (type.equals(getString(im.chat.app.R.string.yinhangka))) {
					break;
				}
				index++;
			}
			spinnerType.setSelection(index);
			// bankNum goes into the account field, while name and bankName fill the payee and
			// bank-name fields.
			String name = data.getStringExtra("name");
			String bankName = data.getStringExtra("bankName");
			String bankNum = data.getStringExtra("bankNum");
			etName.setText(name);
			etBankName.setText(bankName);
			etAccount.setText(bankNum);
		}
	}
}
