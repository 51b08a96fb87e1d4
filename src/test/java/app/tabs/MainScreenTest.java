/*
 * Robolectric tests of MainActivity's platform and mine tabs. The mine tab must show its header,
 * open the settings and QianbaoActivity screens, rebuild its views after detach and attach, and
 * pick up a nickname saved on SelfDetailActivity. The platform tab must list links fetched from a
 * local AppServer and load the tapped one in its WebView. @Before logs in user 10001 as alice01
 * through SessionUtil and Screens.chatLogIn.
 */
package app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.libutils.bean.UserInfo;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.profile.SelfDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.media.SessionUtil;
import app.media.SpUtils;
import demo.sample.txcode.addfile.ui.acitivity.QianbaoActivity;
import demo.sample.txcode.addfile.ui.acitivity.SettingsActivity;
import demo.sample.txcode.addfile.ui.acitivity.Screens;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void logIn() {
        // Cleared first so fields from earlier tests do not leak into the saved session.
        UserInfo.getInstance().cleanUserInfo();
        UserInfo user = UserInfo.getInstance();
        user.setUserId("10001");
        user.setAccount("alice01");
        SessionUtil.saveUserInfo(user);
        Screens.chatLogIn("10001");
    }

    /**
     * Runs the tasks pending on the main looper, such as posted UI updates.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null if none exists.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsBothTabsAndTheMineTabCanBeSelected() {
        // Stores the config JSON directly under its key with enable_wallet "1"; ll_mine_dzp is
        // still expected to be hidden.
        SpUtils.INSTANCE.put("CONSTANTS_APPCONFIG_RESBEAN", "{\"enable_wallet\":\"1\"}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_platform_container).getVisibility());
        // The platform tab is the one shown first.
        assertEquals(View.GONE, activity.findViewById(R.id.main_mine_container).getVisibility());
        activity.findViewById(R.id.main_tab_mine).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.main_platform_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_mine_container).getVisibility());
        assertEquals("alice01", ((TextView) activity.findViewById(R.id.tv_mine_account)).getText().toString());
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tv_mine_name)).getText().toString());

        assertEquals(View.GONE, activity.findViewById(R.id.ll_mine_dzp).getVisibility());
        activity.findViewById(R.id.ll_mine_setting).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own start.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ll_qianbao).performClick();
        assertEquals(QianbaoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMineTabShowsItsLayoutAgainWhenItsViewIsCreatedAnew() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Fragment mine = activity.getSupportFragmentManager().findFragmentById(R.id.main_mine_container);
        // Detach destroys the fragment's view and attach creates it again. commitNow runs both
        // synchronously, so the lookup below sees the new views.
        activity.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        TextView account = activity.findViewById(R.id.tv_mine_account);
        assertNotNull(account);
        assertEquals("alice01", account.getText().toString());
    }

    @Test
    public void aNicknameSetOnTheProfileScreenShowsInTheMineHeader() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main.get().findViewById(R.id.rl_mine_account_info).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SelfDetailActivity.class.getName(), next.getComponent().getClassName());
        // Pausing and stopping the main screen mimics leaving it; restarting it later drives the
        // refresh.
        main.pause().stop();

        // Started with the captured intent, as the click would have done.
        SelfDetailActivity detail = Robolectric.buildActivity(SelfDetailActivity.class, next).setup().get();
        idle();
        EditText nickname = detail.findViewById(R.id.et_self_nickname);
        assertEquals("Alice", nickname.getText().toString());
        nickname.setText("Alicia");
        detail.findViewById(R.id.btn_self_save).performClick();
        idle();
        // Saving finishes the profile screen.
        assertTrue(detail.isFinishing());

        main.restart().resume();
        idle();
        // After restart and resume, the header shows the nickname saved on the profile screen.
        assertEquals("Alicia", ((TextView) main.get().findViewById(R.id.tv_mine_name)).getText().toString());
    }

    @Test
    public void thePlatformTabShowsTheServersLinksAndLoadsTheTappedOne() throws Exception {
        AppServer server = Screens.startServer();
        AppServer.User alice = server.addUser("alice01", "secret1", "Alice", 0);
        alice.token = "alice-token";
        Screens.logIn(alice);
        // Edited before the activity is built, so its first fetch of the links sees this status.
        server.platformLinks.get(1).put("status", 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The links arrive asynchronously, so the test waits until the second link's button
        // exists.
        Screens.until(() -> activity.findViewById(R.id.btn_title_link_2) != null);
        TextView second = activity.findViewById(R.id.btn_title_link_2);
        assertEquals("Shop", second.getText().toString());
        WebView webView = findWebView(activity.findViewById(R.id.platform_tab_fragment));

        // Advancing 2 s lets the first link's page load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("https://news.example.com/", shadowOf(webView).getLastLoadedUrl());
        second.performClick();
        // A tap loads that link's URL and marks its button as selected.
        assertEquals("https://shop.example.com/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(second.isSelected());
        server.stop();
    }
}
