/*
 * Shows the user's bill records as a list that loads 20 records per page as the user scrolls to
 * the end. loadPage requests the next page, adds the parsed records to billItems and refreshes
 * BillAdapter, which reads that same list. finishLoading then stops the list's loading state and
 * marks the end once all records are loaded. The first page is requested from initView, after the
 * adapter is attached.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import demo.sample.txcode.addfile.bean.BillDetailInfoData;
import demo.sample.txcode.addfile.ui.base.UI;
import demo.sample.txcode.addfile.ui.widget.AutoRefreshListView;

import java.util.ArrayList;
import java.util.List;

import app.media.ToastUtils;
import network.NetWorkProcess;

import app.resources.strings.R;

public class ZhangdanActivity extends UI {
	/**
	 * Counts pages loaded successfully; 0 means none yet, so the first request asks for page 1.
	 */
	public int pageNo = 0;
	public boolean hasMore = true;
	public BillAdapter adapter;
	public AutoRefreshListView listView;
	/**
	 * Shared by reference with BillAdapter, so appending here and calling notifyDataSetChanged is
	 * how new rows appear.
	 */
	public List<BillDetailInfoData.BillItem> billItems = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.color_background);
		setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_zhangdan);
		initView();
	}

	public final void initView() {
		ImageButton btnBack = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_back);
		btnBack.setOnClickListener(v -> finish());

		listView = findViewById(com.tencent.qcloud.tim.demo.R.id.bill_list);
		// END mode limits loading to the bottom of the list; onRefresh below is left empty, so a
		// pull at the top loads nothing.
		listView.setMode(AutoRefreshListView.LoadMode.END);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		View emptyView = LayoutInflater.from(this).inflate(com.tencent.qcloud.tim.demo.R.layout.message_search_empty_view, null);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
			@Override
			public void onLoadMore() {
				loadPage();
			}
			@Override
			public void onRefresh() {}
		});

		adapter = new BillAdapter(this, billItems);
		listView.setAdapter(adapter);

		loadPage();
	}

	/**
	 * Asks for the page after pageNo. A reply that can't be read leaves pageNo as it is, so the
	 * next load-more asks for the same page again.
	 */
	public final void loadPage() {
		NetWorkProcess.INSTANCE.getPagedRecords(pageNo + 1, 20).observe(this, json -> {
			BillDetailInfoData page = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, BillDetailInfoData.class);
			if (page != null) {
				pageNo++;
				billItems.addAll(page.getList());
				// For example, with a total of 45: after page 1, 20 < 45 keeps hasMore true; after
				// page 3, 45 < 45 turns it false.
				hasMore = billItems.size() < page.getTotal();
				adapter.notifyDataSetChanged();
			}
			// Runs whether the reply parsed or not, so the loading indicator always stops.
			finishLoading();
		});
	}

	public final void finishLoading(){
		listView.onRefreshComplete(AutoRefreshListView.LoadMode.END);
		if(!hasMore){
			// The toast shows on every load that ends with hasMore false, not only the first time.
			ToastUtils.show(this, getString(R.string.meiyougengduojilule));
			listView.setNoMoreData();
		}
	}

	public class BillAdapter extends BaseAdapter {
		public Context context;
		public List<BillDetailInfoData.BillItem> items;
		public BillAdapter(Context context,List<BillDetailInfoData.BillItem> items){
			this.items = items;
			this.context = context;
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids can't be used to tell items apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BillViewHolder holder;
			// A recycled row already carries its holder in its tag, which saves repeated
			// findViewById lookups.
			if(convertView!=null){
				holder = (BillViewHolder) convertView.getTag();
			}else{
				convertView = LayoutInflater.from(context).inflate(com.tencent.qcloud.tim.demo.R.layout.item_bill_list,parent,false);
				holder = new BillViewHolder(convertView);
				convertView.setTag(holder);
			}
			BillDetailInfoData.BillItem item = items.get(position);
			// The amount arrives in cents and is shown in yuan, as the wallet shows the balance.
			holder.titleView.setText(item.getRemark());
			holder.amountView.setText(String.format("%.2f", item.getAmount() / 100.0));
			holder.dateView.setText(item.getCreated_at());
			return convertView;
		}

		public class BillViewHolder{
			public TextView amountView;
			public TextView titleView;
			public TextView dateView;

			public BillViewHolder(View parent){
				titleView = parent.findViewById(com.tencent.qcloud.tim.demo.R.id.title_tv);
				dateView = parent.findViewById(com.tencent.qcloud.tim.demo.R.id.date_tv);
				amountView = parent.findViewById(com.tencent.qcloud.tim.demo.R.id.amount_tv);
			}
		}
	}
}
