/*
 * Shows the details of one opened red packet: a header with the sender's avatar, nickname,
 * blessing words, amount and a claimed-count line, above a list of everyone who received a share.
 * start packs the detail data, group flag and group id into the intent, and onCreate reads them
 * back. onCreate then builds the header through initView, fills it, and hands the packet's
 * receiver list to RedPacketDetailAdapter. The adapter asks the IM SDK for friend info on every
 * receiver and, once that returns, redraws the rows with each friend's remark beside the nickname.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.libutils.bean.UserInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.R;

import demo.sample.txcode.addfile.bean.OpenRedListItem;
import demo.sample.txcode.addfile.bean.RedPacketDetailData;
import demo.sample.txcode.addfile.ui.base.UI;

import resources.ResourceUtils;
import app.media.AppConfigHelper;
import app.media.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包详情
 */

public class HongbaoDetailActivity extends UI {

    /**
     * Parcelable payload from start; when it is null, onCreate stops early and no views are bound
     * or filled.
     */
    public RedPacketDetailData detailData;
    public TextView usernameView, blessView, recAmountView, rpNumView;
    public ImageView avatarView;
    public ListView listView;
    public RedPacketDetailAdapter adapter;
    public ImageButton backButton;
    /**
     * Receiver rows from detailData.getList(); the adapter is handed this same list object.
     */
    public List<OpenRedListItem> redListItems;
    public LinearLayout pageButtonLayout;
    public Button lastPageButton, nextPageButton;
    public int pageIndex = 0;
    public boolean isGroup;
    public String groupId;

    /**
     * The bundle keys written here ("rpInfoModel", "isGroup", "groupid") are the ones onCreate
     * reads, so a change on one side must be made on the other.
     */
    public static void start(Activity context, RedPacketDetailData detailData, boolean isGroup, String groupId) {
        Intent intent = new Intent(context, HongbaoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("rpInfoModel", detailData);
        bundle.putBoolean("isGroup", isGroup);
        bundle.putString("groupid", groupId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao_detail);
        StatusBarHelper.setTransparentStatusBar(this);
        StatusBarHelper.setStatusBarColor(this, ResourceUtils.getColor(this,R.color.red_activity_top_color));
        Bundle bundle = getIntent().getExtras();
        detailData = bundle.getParcelable("rpInfoModel");
        isGroup = bundle.getBoolean("isGroup");
        groupId = bundle.getString("groupid");
        // Returning here leaves the layout empty: initView, the listeners and the adapter are
        // never set up.
        if (detailData == null) {
            return;
        }
        redListItems = detailData.getList();
        initView();
        initListener();
        Glide.with(this).load(detailData.getRed().getUser_avatar()).into(avatarView);
        usernameView.setText(detailData.getRed().getUser_nickname());
        blessView.setText(detailData.getRed().getWords());
        // The formatted amount is reused by the zero-count branch below.
        String amountStr = String.format(getString(app.res.main.R.string.n_yuan), detailData.getRed().getAmount());
        recAmountView.setText(amountStr);
        int rpNum = detailData.getRed().getCount();
        int leftRpNum = detailData.getRed().getLeft_count();
        // Claimed-count line: with count 5 and left_count 2, lingquge is formatted with 3 and 5. A
        // count of 0 takes the other format string, which gets 0 and the formatted amount instead.
        if (rpNum == 0) {
            String content = String.format(getString(app.res.main.R.string.gehongbaogong), rpNum, amountStr);
            rpNumView.setText(content);
        } else {
            String content = String.format(getString(app.res.main.R.string.lingquge), rpNum - leftRpNum, rpNum);
            rpNumView.setText(content);
        }
        // The count line stays visible only when the app config flag equals "1" or the current
        // user is an admin; otherwise it is removed from the layout with GONE.
        String showDetail = AppConfigHelper.INSTANCE.getAppConfig().getShow_red_packet_details();
        if (!showDetail.equals("1") && !UserInfo.getInstance().getIs_admin()) {
            rpNumView.setVisibility(View.GONE);
        }

        // The header view was already added in initView, so header and receiver rows scroll
        // together in one list.
        adapter = new RedPacketDetailAdapter(this, redListItems);
        listView.setAdapter(adapter);
    }

    public void initListener() {
        backButton.setOnClickListener(this::onBackClicked);
        // This layout listener runs once: on the first global layout it unregisters itself through
        // getListView and does nothing else.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = HongbaoDetailActivity.getListView(HongbaoDetailActivity.this).getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * Binds the top-level views and inflates the header layout, whose views are found on the
     * header itself rather than on the activity. The header is then attached to the list before
     * onCreate sets the adapter.
     */
    public void initView() {
        backButton = findViewById(R.id.btn_back);
        listView = findViewById(R.id.listView);
        View headerView = View.inflate(this, R.layout.jrmf_rp_header_rp_detail, null);
        avatarView = headerView.findViewById(R.id.iv_avatar);
        usernameView = headerView.findViewById(R.id.tv_username);
        blessView = headerView.findViewById(R.id.tv_bless);
        recAmountView = headerView.findViewById(R.id.tv_rec_amount);
        rpNumView = headerView.findViewById(R.id.tv_rp_num);
        listView.addHeaderView(headerView);
        pageButtonLayout = findView(R.id.ll_page_btn);
        lastPageButton = findView(R.id.btn_last_page);
        nextPageButton = findView(R.id.btn_next_page);
    }

    /**
     * Static accessor for the list, used by the anonymous layout listener in initListener.
     */
    public static ListView getListView(HongbaoDetailActivity activity) {
        return activity.listView;
    }

    /**
     * Adapter over the receiver list; each row shows the member nickname, receive time and amount,
     * with the friend remark appended when one is known.
     */
    public class RedPacketDetailAdapter extends BaseAdapter {

        public List<OpenRedListItem> redPacketItems;
        public Context context;
        public List<V2TIMFriendInfoResult> friendInfoList;

        /**
         * Collects each receiver's uid in list order, so index i of the request corresponds to row
         * i.
         */
        public RedPacketDetailAdapter(Context context, List<OpenRedListItem> redPacketItems) {
            this.context = context;
            this.redPacketItems = redPacketItems;
            ArrayList<String> uids = new ArrayList<>();
            for (int i = 0; i < redPacketItems.size(); i++) {
                uids.add(redPacketItems.get(i).getUid());
            }
            // This call is asynchronous. friendInfoList stays null until onSuccess runs, and for
            // good after onError, so rows show nicknames only. The list is refreshed when the result
            // arrives, so rows already drawn show the remarks too.
            V2TIMManager.getFriendshipManager().getFriendsInfo(uids, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
                @Override
                public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                    // A null result is ignored, which keeps the rows showing nicknames only.
                    if (v2TIMFriendInfoResults!=null){
                        friendInfoList = v2TIMFriendInfoResults;
                        notifyDataSetChanged();
                    }
                }
                @Override
                public void onError(int code, String desc) {
                }
            });
        }

        @Override
        public int getCount() {
            // One row per receiver; the header is added by ListView itself and is not counted
            // here.
            return redPacketItems.size();
        }

        @Override
        public Object getItem(int position) {
            return redPacketItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a new row inflates the item layout and stores its views in the
            // tag, while a recycled row reuses the holder from its tag, so findViewById runs once
            // per row view.
            RedPacketItemHolder holder;
            if (convertView == null) {
                holder = new RedPacketItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.jrmf_rp_item_rp_detail, null);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.timeView = convertView.findViewById(R.id.tv_time);
                holder.amountView = convertView.findViewById(R.id.tv_amount);
                holder.bestView = convertView.findViewById(R.id.tv_best);
                convertView.setTag(holder);
            } else {
                holder = (RedPacketItemHolder) convertView.getTag();
            }
            String nickName = redPacketItems.get(position).getMember().getNickname();
            // The remark is read from the result at the same index as the row, and only when the
            // result list is long enough to hold that index. With nickname "abc" and remark "xyz",
            // the row shows "abc(xyz)"; an empty or null remark leaves the nickname unchanged.
            if (friendInfoList != null && friendInfoList.size() > position) {
                String remark = friendInfoList.get(position).getFriendInfo().getFriendRemark();
                if (!TextUtils.isEmpty(remark)) {
                    nickName = nickName + "(" + remark + ")";
                }
            }
            holder.nameView.setText(nickName);
            holder.timeView.setText(redPacketItems.get(position).getReceive_at());
            // The amount becomes text through string concatenation, so it shows in Java's default
            // form for its type.
            holder.amountView.setText(redPacketItems.get(position).getAmount()+"");
            return convertView;
        }

        /**
         * Caches a row's text views so they can be reused when the row is recycled.
         */
        public class RedPacketItemHolder {
            public TextView nameView, timeView, amountView, bestView;
        }
    }
}
