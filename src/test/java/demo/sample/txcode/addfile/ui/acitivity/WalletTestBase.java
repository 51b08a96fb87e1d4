package demo.sample.txcode.addfile.ui.acitivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.libutils.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;


import app.media.SessionUtil;
import server.AppServer;

/** A replacement server for each test, and the steps the wallet screens' tests share. */
abstract class WalletTestBase {
    static AppServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A user with the pay password 123456 and a balance in cents. */
    static AppServer.User user(String account, long balance) {
        AppServer.User user = server.addUser(account, "secret1", account, balance);
        user.payPassword = "123456";
        user.token = "token-" + account;
        return user;
    }

    static AppServer.User loginAs(AppServer.User user) {
        UserInfo info = new UserInfo();
        info.setUserId(String.valueOf(user.id));
        info.setToken_api(user.token);
        info.setUser_nickname(user.nickname);
        SessionUtil.saveUserInfo(info);
        SessionUtil.setPayPasswordSet(true);
        UserInfo.getInstance().cleanUserInfo();
        return user;
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }


    /** The pay-password sheet that the screen opened answers with this password. */
    static void payWith(Activity screen, String password) {
        Intent sheet = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(sheet, Activity.RESULT_OK, new Intent().putExtra("password", password));
    }

    /** A finger's tap: unlike performClick, it does nothing on a view that isn't clickable. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
