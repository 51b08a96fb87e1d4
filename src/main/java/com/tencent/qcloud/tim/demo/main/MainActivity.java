package com.tencent.qcloud.tim.demo.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.example.libutils.bean.NewPlatformInfoData;
import com.example.libutils.bean.NotificationOnlineBean;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.utils.OnlinePushUtils;
import com.tencent.qcloud.tuicore.TUICore;

import app.download.AccountSession;
import app.media.SessionUtil;
import app.tabs.MineFragment;
import app.tabs.PlatformFragment;
import demo.sample.txcode.addfile.ui.acitivity.PublicNewPayActivity;
import demo.sample.txcode.addfile.ui.base.UI;
import network.NetWorkProcess;

/**
 * The main screen: the Platform and Mine tabs, one shown at a time. It opens the chat of a tapped
 * notification, and the order of a pay link opened on a cold start.
 */
public class MainActivity extends UI {
    private MineFragment mineFragment;
    private View platformTab, mineTab, platformContainer, mineContainer, mineBadge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        platformTab = findViewById(R.id.main_tab_platform);
        mineTab = findViewById(R.id.main_tab_mine);
        platformContainer = findViewById(R.id.main_platform_container);
        mineContainer = findViewById(R.id.main_mine_container);
        mineBadge = findViewById(R.id.main_mine_badge);
        mineFragment = new MineFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_mine_container, mineFragment)
                .commit();
        platformTab.setOnClickListener(v -> selectTab(false));
        mineTab.setOnClickListener(v -> selectTab(true));
        selectTab(false);
        NetWorkProcess.INSTANCE.getPlatformInfo().observe(this, this::addPlatformTab);
        NetWorkProcess.INSTANCE.getSecretQuestion(AccountSession.getUserId()).observe(this, question -> SessionUtil.setSecretSet(question != null));
        LiveEventBus.get("NOTIFICATION_ONLINE_BEAN", NotificationOnlineBean.class).observe(this, bean -> {
            if (bean.getType() > 0 && !TextUtils.isEmpty(bean.getSendTo())) {
                Bundle param = new Bundle();
                param.putString("chatId", bean.getSendTo());
                param.putInt("chatType", bean.getType());
                TUICore.startActivity("TUIChatActivity", param);
            }
        });
    }

    // Routed once started, not in onCreate: an observer set while LiveEventBus keeps an older event
    // drops the first event it hears, and before the start that would be this one.
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        route(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        route(intent);
    }

    // What StartUpActivity and SplashActivity hand on: a tapped notification's chat, or a pay link's order.
    private void route(Intent intent) {
        OnlinePushUtils.cancelNotifId(this, intent);
        String temp = intent.getStringExtra("temp");
        String host = intent.getStringExtra("host");
        if (!TextUtils.isEmpty(temp) && !"idolchatshare".equals(host)) {
            startActivity(new Intent(this, PublicNewPayActivity.class).putExtra("temp", temp)
                    .putExtra("host", host).putExtra("tztype", "1"));
        }
    }

    /** The Platform tab comes once the server's links are stored, as it reads them when it first loads. */
    private void addPlatformTab(NewPlatformInfoData info) {
        if (info != null) SessionUtil.savePlatformInfo(info);
        getSupportFragmentManager().beginTransaction().add(R.id.main_platform_container, new PlatformFragment()).commit();
    }

    private void selectTab(boolean mine) {
        platformTab.setSelected(!mine);
        mineTab.setSelected(mine);
        platformContainer.setVisibility(mine ? View.GONE : View.VISIBLE);
        mineContainer.setVisibility(mine ? View.VISIBLE : View.GONE);
    }

    /** The Mine tab's badge: shown while turntable turns or today's sign-in are left. */
    public void updateMine(boolean show) {
        boolean waiting = mineFragment.getTurntableCount() > 0 || mineFragment.signState == 1;
        mineBadge.setVisibility(show && waiting ? View.VISIBLE : View.GONE);
    }
}
