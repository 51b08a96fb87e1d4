/*
 * Builds the "mine" tab. On lazy load it binds the menu rows, shows or hides the turntable,
 * sign-in and wallet rows according to app config flags, wires each row to open its screen, and
 * passes the online-status flag to the conversation and contact configs. On every resume it asks
 * V2TIMManager for the logged-in user's profile to fill in the nickname and avatar. It then
 * observes the sign-in info and user detail from NetWorkProcess to update the sign-in text and the
 * turntable badge. The counters signState and turntableCount are reset to -1 before each observe
 * and set again by those callbacks. The view fields are assigned only in initView, and the
 * callbacks write to them.
 */
package app.tabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.libutils.bean.UserInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.profile.SelfDetailActivity;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.tuicontact.config.TUIContactConfig;
import com.tencent.qcloud.tuikit.tuiconversation.config.TUIConversationConfig;

import demo.sample.txcode.addfile.bean.SignInfoData;
import demo.sample.txcode.addfile.bean.UserDetailData;
import demo.sample.txcode.addfile.ui.acitivity.AboutActivity;
import demo.sample.txcode.addfile.ui.acitivity.CallbackActivity;
import demo.sample.txcode.addfile.ui.acitivity.MySignActivity;
import demo.sample.txcode.addfile.ui.acitivity.MyWebviewToBrowserActivity;
import demo.sample.txcode.addfile.ui.acitivity.QianbaoActivity;
import demo.sample.txcode.addfile.ui.acitivity.SetPwdActivity;
import demo.sample.txcode.addfile.ui.acitivity.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import app.media.AppConfigHelper;
import app.media.SessionUtil;
import app.media.StringCodec;

import com.alibaba.fastjson.JSON;

import network.NetWorkProcess;

// 我的
public class MineFragment extends LazyFragment {

    //签到
    public LinearLayout signLayout;
    //账户信息
    public RelativeLayout accountInfoLayout;
    //积分
    public LinearLayout pointLayout;
    //设置
    public LinearLayout settingLayout;
    //修改密码
    public LinearLayout changePwdLayout;
    //反馈
    public LinearLayout feedbackLayout;
    //关于我们
    public LinearLayout aboutLayout;
    //钱包
    public LinearLayout walletLayout;

    //转盘
    public LinearLayout turntableLayout;
    //头像
    public ShadeImageView headIcon;
    //用户昵称
    public TextView nameText;
    //用户账号
    public TextView accountText;
    //签到信息文本
    public TextView signInfoText;
    //签到提示角标
    public ImageView signHintIcon;
    //转盘剩余次数
    public TextView turntableHint;

    /**
     * Holds -1 before sign info arrives and when today is already signed, and 1 when a sign-in is
     * still available; both observe methods reset it to -1.
     */
    public int signState = -1;

    /**
     * Holds -1 until a user detail parses, then the remaining spin count; getTurntableCount
     * returns it.
     */
    public int  turntableCount = -1;

    /**
     * Static, so every instance shares the value written by the last onLazyLoad: true when the
     * config enables online status or the user is an admin.
     */
    public static boolean showUserStatus = false;

    /**
     * The container id and the layout id both point to the mine_tab layout.
     */
    public MineFragment(){
        setContainerId(R.layout.mine_tab);
        setLayoutResId(R.layout.mine_tab);
    }

    private void openSignActivity(View v) {
        Intent intent = new Intent(getActivity(), MySignActivity.class);
        startActivity(intent);
    }
    /**
     * The API token is appended as a hash-route query to the configured base, so base B and token
     * T give "B#/?token=T". The URL and title are passed to the web screen under url_key and
     * title_key.
     */
    private void openTurntable(View v) {
        String url = AppConfigHelper.INSTANCE.getAppConfig().getTurntable_url()
                + "#/?token="
                + UserInfo.getInstance().getToken_api();
        Intent intent = new Intent(getActivity(), MyWebviewToBrowserActivity.class);
        intent.putExtra("url_key", url);
        intent.putExtra("title_key", getString(com.example.app.R.string.dazhuanpan));
        startActivity(intent);
    }

    private void openSettings(View v) {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
    }

    private void openSetPwd(View v) {
        Intent intent = new Intent(getActivity(), SetPwdActivity.class);
        startActivity(intent);
    }

    private void openCallback(View v) {
        Intent intent = new Intent(getActivity(), CallbackActivity.class);
        startActivity(intent);
    }

    private void openAbout(View v) {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Null data returns early, so the previous text stays. An issign of 1 shows the signed-today
     * text, hides the badge and sets signState to -1. Any other value formats the gold amount into
     * the prompt, shows the badge and sets signState to 1.
     */
    private void updateSignInfo(SignInfoData signInfoData) {
        if (signInfoData == null) return;
        if (signInfoData.getIssign() == 1) {
            //今天已签到
            signInfoText.setText(getString(com.example.app.R.string.jintianyiqiandao));
            signHintIcon.setVisibility(View.GONE);
            signState = -1;
        } else {
            signInfoText.setText(String.format(getString(com.example.app.R.string.jintianqiandaokedejifen), signInfoData.getGold()));
            signHintIcon.setVisibility(View.VISIBLE);
            signState = 1;
        }
    }

    /**
     * Posts the update to the hint view's message queue so it runs on the UI thread. Nothing
     * happens when the data is null or when initView has not yet bound the hint view.
     */
    private void updateTurntableHint(UserDetailData userDetailData) {
        if (userDetailData != null && turntableHint != null) {
            turntableHint.post(() -> {
                showTurntableCount(userDetailData);
            });
        }
    }

    /**
     * Parses turn_count as an int. For example, "3" shows a badge reading 3 and stores 3, while
     * "0" or a negative number clears and hides the badge. A null or non-numeric value throws; the
     * exception is swallowed, the badge is left as it was, and turntableCount keeps the -1 from
     * the last reset.
     */
    private void showTurntableCount(UserDetailData userDetailData ) {
        try {
            int remainCount = Integer.parseInt(userDetailData.getTurn_count());
            turntableCount = remainCount;
            if (remainCount > 0) {
                turntableHint.setText(String.valueOf(remainCount));
                turntableHint.setVisibility(View.VISIBLE);
            } else {
                turntableHint.setText("");
                turntableHint.setVisibility(View.GONE);
            }
            // Runs after both branches, so the host gets updateMine(true) even when the count is
            // zero; the cast expects the host to be MainActivity.
            MainActivity main = (MainActivity) getActivity();
            if (null != main) {
                main.updateMine(true);
            }
        } catch (Exception ignored) {//else do nothing;
        }
    }

    /**
     * Starts the activity through the context and does nothing while the fragment is detached.
     */
    private void openSelfDetail(View view) {
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), SelfDetailActivity.class);
            getContext().startActivity(intent);
        }
    }

    private void openWallet(View v) {
        Intent intent = new Intent(getActivity(), QianbaoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLazyLoad() {
        // initView has to run first because it binds the views. Admins always get the status
        // display, whatever the config says, and both UI configs receive the same flag.
        initView();
        showUserStatus = AppConfigHelper.INSTANCE.getAppConfig().getEnable_online_status().equals("1");
        if (UserInfo.getInstance().getIs_admin()) {
            showUserStatus = true;
        }

        TUIConversationConfig.getInstance().setShowUserStatus(showUserStatus);
        TUIContactConfig.getInstance().setShowUserStatus(showUserStatus);
    }

    /**
     * Every lookup goes through getView(), so this needs the fragment's view to exist. Each of the
     * three config flags shows its row only when it equals "1"; any other value hides it.
     */
    public final void initView() {
        accountInfoLayout = getView().findViewById(R.id.rl_mine_account_info);
        pointLayout = getView().findViewById(R.id.ll_mine_point);
        signLayout = getView().findViewById(R.id.ll_mine_sign);
        settingLayout = getView().findViewById(R.id.ll_mine_setting);
        changePwdLayout = getView().findViewById(R.id.ll_mine_change_pwd);
        feedbackLayout = getView().findViewById(R.id.ll_mine_feedback);
        aboutLayout = getView().findViewById(R.id.ll_mine_about);
        turntableHint = getView().findViewById(R.id.tv_mine_dzp_hint);
        walletLayout= getView().findViewById(R.id.ll_qianbao);
        turntableLayout = getView().findViewById(R.id.ll_mine_dzp);
        accountInfoLayout.setOnClickListener(this::openSelfDetail);

        AppConfigHelper config = AppConfigHelper.INSTANCE;
        if  (config.getAppConfig().getTurntable_set().equals("1")) {
            turntableLayout.setVisibility(View.VISIBLE);
        } else {
            turntableLayout.setVisibility(View.GONE);
        }
        if  (config.getAppConfig().getEnable_sign_activity().equals("1")) {
            signLayout.setVisibility(View.VISIBLE);
        } else {
            signLayout.setVisibility(View.GONE);
        }
        if  (config.getAppConfig().getEnable_wallet().equals("1")) {
            walletLayout.setVisibility(View.VISIBLE);
        } else {
            walletLayout.setVisibility(View.GONE);
        }
        // The points row and the wallet row open the same wallet screen. The points row stays
        // clickable even when config hides the wallet row.
        pointLayout.setOnClickListener(this::openWallet);
        walletLayout.setOnClickListener(this::openWallet);
        signLayout.setOnClickListener(this::openSignActivity);
        turntableLayout.setOnClickListener(this::openTurntable);
        settingLayout.setOnClickListener(this::openSettings);
        changePwdLayout.setOnClickListener(this::openSetPwd);
        feedbackLayout.setOnClickListener(this::openCallback);
        aboutLayout.setOnClickListener(this::openAbout);

        // The header views are bound here. The account text is filled once from the session, while
        // the name and avatar are filled later by onResume.
        headIcon = getView().findViewById(R.id.iv_mine_head_icon);
        nameText = getView().findViewById(R.id.tv_mine_name);
        accountText = getView().findViewById(R.id.tv_mine_account);
        signInfoText = getView().findViewById(R.id.tv_mine_sign_info);
        signHintIcon = getView().findViewById(R.id.iv_mine_sign_hint);
        accountText.setText(SessionUtil.getAccount());
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Calls the base class's visibility hook once the host activity exists.
        super.onActivityCreated(savedInstanceState);
        onFragmentVisible();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        super.onResume();
        // Only when cached user JSON exists does it parse the JSON for the user id and request
        // that single profile. Errors are ignored, which leaves the previous name and avatar on
        // screen.
        String userDetail = SessionUtil.getUserInfoJson();
        if (userDetail != null && !TextUtils.isEmpty(userDetail)) {
            UserInfo user = JSON.parseObject(userDetail, UserInfo.class);
            List<String> users = new ArrayList<>();
            users.add(user.getUserId());
            V2TIMManager.getInstance().getUsersInfo(users, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                @Override
                public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                    // The request lists a single id, so the first entry is this user. The nickname
                    // is shown after StringCodec.decrypt but stored in UserInfo unchanged. The
                    // avatar is loaded with the profile face radius in pixels.
                    V2TIMUserInfo userInfo = v2TIMUserFullInfos.get(0);
                    String faceUrl = userInfo.getFaceUrl();
                    nameText.setText(StringCodec.decrypt(userInfo.getNickName()));
                    UserInfo.getInstance().setUser_nickname(userInfo.getNickName());
                    int radius = getResources().getDimensionPixelSize(R.dimen.demo_profile_face_radius);
                    GlideEngine.loadUserIcon(headIcon, faceUrl, radius);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
        // Both observers are registered on every resume, whether or not cached JSON was found.
        observeSignInfo();
        observeUserDetail();
    }

    /**
     * A value of -1 means no user detail has been parsed since the last reset.
     */
    public int getTurntableCount() {
        return turntableCount;
    }

    /**
     * Resets both counters before observing, so getTurntableCount reports -1 until a new user
     * detail parses.
     */
    public final void observeUserDetail() {
        signState = -1;
        turntableCount = -1;
        NetWorkProcess.INSTANCE.getUserDetail().observe(this, this::updateTurntableHint);
    }

    @SuppressLint("StringFormatMatches")
    public final void observeSignInfo() {
        signState = -1;
        turntableCount = -1;
        NetWorkProcess.INSTANCE.getSignInfo().observe(this, this::updateSignInfo);
    }
}
