/*
 * Fetches the cards from NetWorkProcess into cards and mirrors them as one text row each in
 * adapter. Binding or unbinding a card both end in onCardsChanged, which shows the server's
 * message and then fetches the whole list again, so the rows are rebuilt from a fresh reply rather
 * than edited in place.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.qcloud.tim.demo.R;

import java.util.ArrayList;
import java.util.List;

import app.media.ToastUtils;
import demo.sample.txcode.addfile.bean.BankCardItemData;
import demo.sample.txcode.addfile.ui.base.UI;
import network.NetWorkProcess;

/**
 * The user's bank cards. A tap hands the card back to the withdraw screen (result 123333 with
 * "name", "bankName" and "bankNum"), a long press unbinds it, and the form below binds a new one.
 */
public class CardListActivity extends UI {
	/**
	 * Holds the last loaded list; row positions index into it, so it must stay in step with
	 * adapter.
	 */
	public List<BankCardItemData> cards = new ArrayList<>();
	public ArrayAdapter<String> adapter;
	public EditText etName;
	public EditText etBankName;
	public EditText etAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarColor(R.color.color_background);
		setContentView(R.layout.activity_card_list);
		findViewById(R.id.btn_back).setOnClickListener(v -> finish());
		etName = findViewById(R.id.et_name);
		etBankName = findViewById(R.id.et_bank_name);
		etAccount = findViewById(R.id.et_account);

		ListView listView = findViewById(R.id.card_list);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// Position maps straight into cards because loadCards adds the rows in list order.
			BankCardItemData card = cards.get(position);
			setResult(123333, new Intent().putExtra("name", card.getName())
					.putExtra("bankName", card.getBank_name()).putExtra("bankNum", card.getBank_num()));
			finish();
		});
		listView.setOnItemLongClickListener((parent, view, position, id) -> {
			NetWorkProcess.INSTANCE.deleteBankCard(String.valueOf(cards.get(position).getId())).observe(this, this::onCardsChanged);
			// Returning true consumes the long press, so the tap handler does not also return the
			// card.
			return true;
		});
		// The three fields are sent as typed, untrimmed, even when empty.
		findViewById(R.id.btn_bind).setOnClickListener(v -> NetWorkProcess.INSTANCE.bindBankCard(etName.getText().toString(),
				etBankName.getText().toString(), etAccount.getText().toString()).observe(this, this::onCardsChanged));
		loadCards();
	}

	/**
	 * Shared answer handler for bind and unbind: toast the message, then fetch the list again.
	 */
	private void onCardsChanged(String message) {
		ToastUtils.showToast(message);
		loadCards();
	}

	public final void loadCards() {
		NetWorkProcess.INSTANCE.getBankCardList().observe(this, list -> {
			// cards is swapped first, then the rows are rebuilt; name "A", bank_name "B" and
			// bank_num "123" make the row "A B 123".
			cards = list;
			adapter.clear();
			for (BankCardItemData card : list) {
				adapter.add(card.getName() + " " + card.getBank_name() + " " + card.getBank_num());
			}
		});
	}
}
