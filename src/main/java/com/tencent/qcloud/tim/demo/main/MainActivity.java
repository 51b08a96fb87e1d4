package com.tencent.qcloud.tim.demo.main;

import android.os.Bundle;
import android.view.View;

import com.example.libutils.bean.NewPlatformInfoData;
import com.tencent.qcloud.tim.demo.R;

import app.download.AccountSession;
import app.media.SessionUtil;
import app.tabs.MineFragment;
import app.tabs.PlatformFragment;
import demo.sample.txcode.addfile.ui.base.UI;
import network.NetWorkProcess;

/** The main screen: the Platform and Mine tabs, one shown at a time. */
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
        NetWorkProcess.instance.getPlatformInfo().observe(this, this::addPlatformTab);
        NetWorkProcess.instance.getSecretQuestion(AccountSession.getUserId()).observe(this, question -> SessionUtil.setSecretSet(question != null));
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
