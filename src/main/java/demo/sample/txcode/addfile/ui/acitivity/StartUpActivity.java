/*
 * Routes each launch to the next screen and then closes itself. It starts SplashActivity by
 * default. When an account is stored, the launch intent can add link or chat data. If MainActivity
 * is already running, that data goes to MainActivity or PublicNewPayActivity instead. A "tztype"
 * extra tells the target which kind of data it received: "1" for a link, "2" for a chat.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.libutils.bean.UserInfo;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.main.MainActivity;

import demo.sample.txcode.addfile.ui.base.UI;

import app.media.ActivityUtils;
import app.media.Logger;
import app.media.StatusBarHelper;
import resources.ResourceUtils;

public class StartUpActivity extends UI {
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Launched again from the launcher while a task is already running: just close
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
				finish();
				return;
			}
		}
		setNavigationBarColor(R.color.transparent);
		StatusBarHelper.setTransparent(this);
		StatusBarHelper.setStatusBarColor(this, ResourceUtils.getColor(this, R.color.transparent));
		Intent main = new Intent(this, SplashActivity.class);
		Activity mainAct = ActivityUtils.findActivity(MainActivity.class);
		Logger.debug("StartUpActivity:"+mainAct);
		String userId = UserInfo.getInstance().getAccount();
		Intent intent = getIntent();
		// Link and chat data are forwarded only when UserInfo holds a non-empty account; without
		// one, the plain SplashActivity intent is started.
		if(!TextUtils.isEmpty(userId) && intent!=null) {
			Uri uri = intent.getData();
			if (uri != null) {
				String temp = uri.getQueryParameter("temp");
				if (!TextUtils.isEmpty(temp)) {
					String host = uri.getHost();
					// The target is switched only when MainActivity is already alive; otherwise
					// the extras ride on the SplashActivity intent.
					if(mainAct!=null){
						// A link whose host is "idolchatshare" opens MainActivity; any other host
						// opens PublicNewPayActivity.
						main = new Intent(this, "idolchatshare".equals(host) ? MainActivity.class : PublicNewPayActivity.class);
					}
					main.putExtra("temp",temp);
					main.putExtra("host",host);
					main.putExtra("tztype","1");
				}
			} else {
				if(mainAct!=null){
					main = new Intent(this,MainActivity.class);
				}
				int chatType = intent.getIntExtra("chatType", -1);
				String chatId = intent.getStringExtra("chatId");
				// chatType defaults to -1 when absent, so both a positive type and a non-empty
				// chatId are needed before tztype "2" is set.
				if(chatType > 0 && !TextUtils.isEmpty(chatId)){
					main.putExtra("chatType",chatType);
					main.putExtra("chatId",chatId);
					main.putExtra("tztype","2");
				}
			}

		}
		startActivity(main);
		finish();
	}

}
