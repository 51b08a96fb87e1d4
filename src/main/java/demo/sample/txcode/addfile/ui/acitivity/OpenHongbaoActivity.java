/*
 * Shows one red packet and lets the user open it. onCreate reads the packet id, group id and group
 * flag from the intent extras, then initData asks NetWorkProcess for the group or single detail,
 * and bindDetail fills the screen from the reply. Tapping open runs requestOpen, which starts a
 * repeating rotation on the button and sends the group or single open request. Either reply goes
 * to showFinishedState, which sets pendingReceive and reloads the detail, so bindDetail redraws
 * the screen in its opened state. On that second pass showOthersOpened calls sendReceiveTip, which
 * posts a receive notice on LiveEventBus once. isGroup chooses the request and the event key at
 * every branch.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.libutils.bean.RedReceiveBean;
import com.example.libutils.bean.UserInfo;
import com.jeremyliao.liveeventbus.LiveEventBus;

import demo.sample.txcode.addfile.bean.AcceptRedResBean;
import demo.sample.txcode.addfile.bean.RedPacketDetailData;
import demo.sample.txcode.addfile.ui.base.UI;

import app.report.Rotate3dAnimation;
import app.report.TimeUtils;

import app.media.AppConfigHelper;
import app.media.Logger;
import app.media.ToastUtils;

import app.download.AccountSession;

import network.NetWorkProcess;

import app.resources.R;

/**
 * 开红包
 *
 */

public class OpenHongbaoActivity extends UI {

    public ImageView headerImageview;
    public ImageView closeImageview;
    public Button openButton;
    public TextView amountTextview;
    public TextView tipTextview;
    public TextView nameTextview;
    public TextView sendTextview;
    public TextView noRedTextView;
    public TextView lookOthersTextview;//看大家

    public String redId;
    public String groupId;
    /**
     * Set by bindDetail from the packet's own amount for this user; while true, taps on the open
     * button do nothing.
     */
    public boolean isOpened = false;
    public boolean isOwnPacket;
    public boolean isGroup;

    /**
     * Stays null until the first non-null detail arrives; the look-others click checks it before
     * opening the detail list.
     */
    public RedPacketDetailData detailData;//本红包详情
    /**
     * Set only by showFinishedState just before the reload, and cleared by sendReceiveTip, so one
     * open posts at most one receive notice.
     */
    public boolean pendingReceive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.white);
        setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_open_hongbao);
        setTitle("");
        initView();
        initListener();
        // isGroup defaults to true when the key is absent, but stays false when the intent carries
        // no extras at all.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            redId = data.getString("redId");
            groupId = data.getString("groupid");
            isGroup = data.getBoolean("isGroup", true);
        }
        // Runs after the extras are read because both requests need redId, and the group request
        // also needs groupId.
        initData();

    }

    public void initListener() {
        closeImageview.setOnClickListener(v -> finishActivity());
        // The isOpened guard stops a second open request once the loaded detail shows this user
        // already holds an amount.
        openButton.setOnClickListener(v -> {
            if (!isOpened) {
                requestOpen();
            }
        });
        // Opens the detail list with the loaded packet and the same group flag and id, so that
        // screen can tell group from single packets.
        lookOthersTextview.setOnClickListener(v -> {
            if (detailData != null) {
                HongbaoDetailActivity.start(OpenHongbaoActivity.this,
                        detailData, isGroup, groupId);
            } else {
                ToastUtils.showToast(OpenHongbaoActivity.this, getString(R.string.meiyouhuoqudaohongbaoduixiang_qingtuichudangqianyemianchongshi));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initView() {
        closeImageview = findViewById(com.tencent.qcloud.tim.demo.R.id.iv_close);
        headerImageview = findViewById(com.tencent.qcloud.tim.demo.R.id.iv_header);
        openButton = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_open_rp);
        amountTextview = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_amount);
        nameTextview = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_name);
        sendTextview = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_send_rp);
        tipTextview = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_tip);
        noRedTextView = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_no_rp);
        lookOthersTextview = findViewById(com.tencent.qcloud.tim.demo.R.id.tv_look_others);
    }


    public void initData() {

        if (isGroup) {
            // Each call makes a new request and a new observer bound to this activity;
            // showFinishedState relies on this to fetch the detail again.
            NetWorkProcess.INSTANCE.getTeamRedPacketDetail(redId, groupId).observe(this, this::onGroupDataLoaded);
        } else {
            NetWorkProcess.INSTANCE.getRedPacketDetailById(redId).observe(this, this::onSingleDataLoaded);
        }

    }

    private void onGroupDataLoaded(RedPacketDetailData data) {
        bindDetail(data);
    }


    private void onSingleDataLoaded(RedPacketDetailData data) {
        bindDetail(data);
    }

    public final void bindDetail(RedPacketDetailData detailData) {
        // null: the detail could not be had; the screen keeps what it shows.
        if (detailData == null) {
            return;
        }
        this.detailData = detailData;
        // The sender's numeric user id is turned into a string so it can be compared with the
        // session's string id.
        isOwnPacket = String.valueOf(detailData.getRed().getUser_id()).equals(AccountSession.getUserId());
        // Any own amount other than the exact text "0" counts as opened, for example "1.50".
        isOpened = !detailData.getRed().getMyamount().equals("0");

        nameTextview.setText(this.detailData.getRed().getUser_nickname());
        Glide.with(OpenHongbaoActivity.this)
                .load(this.detailData.getRed().getUser_avatar())
                .into(headerImageview);
        tipTextview.setText(detailData.getRed().getWords());
        //如果领取超过24小时
        if (TimeUtils.now() - detailData.getRed().getCreate_time() > 24 * 3600) {
            showExpiredState();
        } else {
            showOpenState();
        }
    }

    /**
     * 显示已领取状态
     */
    public final void showOthersOpened() {
        // Both branches set their own text and call sendReceiveTip; the group text differs from
        // the single one.
        noRedTextView.setVisibility(View.VISIBLE);
        sendTextview.setVisibility(View.INVISIBLE);
        // The receive notice may go out here. sendReceiveTip only posts when a reload was
        // triggered by this user opening the packet.
        if (isGroup) {
            noRedTextView.setText(getString(R.string.ninqiangdaoleyigehongbao));
            sendReceiveTip();
        } else {
            noRedTextView.setVisibility(View.VISIBLE);
            noRedTextView.setText(getString(R.string.gaihongbaoyibeilingqu));
            sendReceiveTip();
        }

    }

    /**
     * Builds the notice from the freshly reloaded detail, so isGetDone reflects the count left
     * after this user's open, e.g. a left count of 0 marks the packet as fully claimed. The
     * current user id must be a decimal integer string for parseInt.
     */
    public final void sendReceiveTip() {
        Logger.info("发送抢到红包消息---------tip:" + isOpened);
        // A first load of an already-opened packet reaches here with pendingReceive false, so no
        // notice is posted.
        if (pendingReceive) {
            pendingReceive = false;
            RedReceiveBean redReceiveBean = new RedReceiveBean();
            redReceiveBean.setBusinessID("red_packet_tips");
            redReceiveBean.setIsGetDone(detailData.getRed().getLeft_count() == 0);
            redReceiveBean.setOpenName(UserInfo.getInstance().getUser_nickname());
            redReceiveBean.setOpenPacketId(Integer.parseInt(UserInfo.getInstance().getUserId()));
            redReceiveBean.setPacketId(detailData.getRed().getId());
            redReceiveBean.setSendName(detailData.getRed().getUser_nickname());
            redReceiveBean.setSendPacketId(detailData.getRed().getUser_id());
            if (isGroup) {
                LiveEventBus.get("SEND_GROUP_REDPACKET_TIP_REDPACKET_MSG").post(redReceiveBean);
            } else {
                LiveEventBus.get("SEND_SIGLE_REDPACKET_TIP_REDPACKET_MSG").post(redReceiveBean);
            }
        }


    }

    /**
     * 显示红包状态
     */
    public final void showOpenState() {
        // The look-others link shows when the app config flag is "1" or the user is an admin;
        // otherwise it is removed from the layout.
        if (AppConfigHelper.INSTANCE.getAppConfig().getShow_red_packet_details().equals("1") || UserInfo.getInstance().getIs_admin()) {
            lookOthersTextview.setVisibility(View.VISIBLE);
        } else {
            lookOthersTextview.setVisibility(View.GONE);
        }
        sendTextview.setVisibility(View.VISIBLE);
        tipTextview.setVisibility(View.VISIBLE);
        // An opened packet shows this user's amount in place of the button and then falls through
        // to the claimed text and the notice check.
        if (isOpened) {
            amountTextview.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.INVISIBLE);
            amountTextview.setText(detailData.getRed().getMyamount());
            showOthersOpened();
        } else {
            openButton.setVisibility(View.VISIBLE);
            amountTextview.setVisibility(View.INVISIBLE);
            //如果已经抢完了
            if (detailData.getRed().getLeft_count() == 0) {
                openButton.setVisibility(View.INVISIBLE);
                noRedTextView.setVisibility(View.VISIBLE);
                sendTextview.setVisibility(View.INVISIBLE);
                noRedTextView.setText(getString(R.string.shoumanle_hongbaopaiwanle));

            }
        }
    }

    /**
     * Neither open callback inspects its reply; any reply lands here, and the reloaded detail
     * decides whether the amount or the sold-out text shows.
     */
    public final void showFinishedState() {
        // Detaches the repeating rotation started by requestOpen.
        openButton.setAnimation(null);
        openButton.setVisibility(View.INVISIBLE);
        sendTextview.setVisibility(View.INVISIBLE);
        tipTextview.setVisibility(View.INVISIBLE);
        //重新加载详情后发送领取提示
        pendingReceive = true;
        initData();
    }

    public final void showExpiredState() {
        noRedTextView.setVisibility(View.VISIBLE);
        noRedTextView.setText(getString(R.string.gaihongbaoyichaoguo24xiaoshi_ruyilingqu_kezaiwodeqianbaozhongchakan));
    }

    public final void requestOpen() {
        // The rotation repeats without end until showFinishedState detaches it from the button.
        Rotate3dAnimation animation = new Rotate3dAnimation();
        animation.setRepeatCount(Animation.INFINITE);//设置动画重复次数
        openButton.startAnimation(animation);
        if (isGroup) {
            NetWorkProcess.INSTANCE.acceptTeamRedPacket(redId, groupId).observe(this, this::onGroupOpenResult);
        } else {
            NetWorkProcess.INSTANCE.getRedPacketResult(redId).observe(this, this::onSingleOpenResult);
        }
    }

    private void onGroupOpenResult(AcceptRedResBean data) {
        showFinishedState();
    }

    private void onSingleOpenResult(String result) {
        showFinishedState();
    }

    /**
     * 界面退出动画
     */
    public final void finishActivity() {
        finish();
        // Must follow finish(); 0 gives no enter animation for the screen below, and this screen
        // fades out.
        overridePendingTransition(0, com.tencent.qcloud.tim.demo.R.anim.jrmf_rp_fade_out);//渐渐消失

    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with the same fade as the close icon.
        finishActivity();
    }

}
