/*
 * Checks the mine tab and the feedback screen against an AppServer started for each test. Setup
 * adds one user, gives it a token, logs in to the app, and then logs in to the chat with the user
 * id that the app login returns. Teardown stops the server. The first test changes the user's
 * fields on the server and relies on a pause and resume of MainActivity to fetch them again. The
 * second test reads the submitted feedback straight from the server's list.
 */
package app.tabs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import demo.sample.txcode.addfile.ui.acitivity.CallbackActivity;
import server.AppServer;
import demo.sample.txcode.addfile.ui.acitivity.Screens;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private AppServer server;
    private AppServer.User alice;

    /** Alice is user 10001 on the server and in the chat service, logged in to both. */
    @Before
    public void logIn() throws Exception {
        server = Screens.startServer();
        alice = server.addUser("alice01", "secret1", "Alice", 0);
        alice.token = "alice-token";
        // chatLogIn takes the id from the app login's result, so the app login has to run first.
        Screens.chatLogIn(Screens.logIn(alice).getUserId());
    }

    @After
    public void stopServer() {
        server.stop();
    }


    @Test
    public void showsTheNicknameSignInStateAndTurntableTurnsFromTheServer() throws Exception {
        alice.turnCount = "3";
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        activity.findViewById(R.id.main_tab_mine).performClick();
        TextView signInfo = activity.findViewById(R.id.tv_mine_sign_info);
        TextView turns = activity.findViewById(R.id.tv_mine_dzp_hint);
        // Both views are filled from server replies after the tab opens, so the test polls until
        // each holds some text before asserting.
        Screens.until(() -> signInfo.length() > 0 && turns.length() > 0);
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tv_mine_name)).getText().toString());
        assertEquals("今天签到可得10积分", signInfo.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_mine_sign_hint).getVisibility());
        assertEquals("3", turns.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_mine_badge).getVisibility());

        // Setting the last sign day to today's ISO date and the turn count to "0" changes only the
        // server record; the screen sees the change only after the resume below.
        alice.lastSignDay = java.time.LocalDate.now().toString();
        alice.turnCount = "0";
        main.pause().resume();
        // The sign text and the turns hint are waited for together because each can arrive on its
        // own.
        Screens.until(() -> signInfo.getText().toString().equals("今天已签到") && turns.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_mine_sign_hint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_mine_badge).getVisibility());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        CallbackActivity activity = Robolectric.buildActivity(CallbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("Please add dark mode");
        activity.findViewById(R.id.btn_feedback_submit).performClick();
        // The screen finishes once the submission succeeds, so finishing marks the end of the
        // request before the toast and the server list are checked.
        Screens.until(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Please add dark mode", server.feedback.get(0).get("content"));
    }
}
