/*
 * Runs LoginActivity against a fresh AppServer that holds user "bob01". Setup first clears the
 * UserInfo singleton and stores the server's address under "linkUrl" and its config in
 * AppStateStore. The helpers type into views by id, log in, and open and submit the register form.
 * Each test then waits, through Screens.until or Screens.nextStarted, for the server's effect, the
 * next activity, a toast or a dialog. The cases are registering then logging in to MainActivity
 * and the chat, the remembered-credentials dialog, a refused password, a mismatch caught locally,
 * and a reset through the secret question.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.example.libutils.bean.AppConfigData;
import com.example.libutils.bean.UserInfo;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.media.SessionUtil;
import app.media.SpUtils;
import app.report.AppStateStore;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // Clears the user held in the singleton so nothing from an earlier test counts as logged
        // in.
        UserInfo.getInstance().cleanUserInfo();
        server = new AppServer(0);
        server.start();
        // what start-up leaves: the server's line and its config
        SpUtils.INSTANCE.put("linkUrl", server.baseUrl());
        AppStateStore.INSTANCE.setAppConfig(new Gson().fromJson(server.config, AppConfigData.class));
        server.addUser("bob01", "secret1", "Bob", 0);
        // The screen is built last, after the address, config and user are all in place.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private void logIn(String account, String password) {
        type(login, R.id.edit_login_account, account);
        type(login, R.id.edit_login_password, password);
        login.findViewById(R.id.btn_login_submit).performClick();
    }

    private void fillRegister(String account, String password, String repeat) {
        // The register tip switches the form; the same submit button then sends the registration.
        login.findViewById(R.id.register_login_tip).performClick();
        type(login, R.id.edit_register_account, account);
        type(login, R.id.edit_register_nickname, "Carol");
        type(login, R.id.edit_register_password, password);
        type(login, R.id.edit_re_register_password, repeat);
        login.findViewById(R.id.btn_login_submit).performClick();
    }

    @Test
    public void aNewUserRegistersThenLogsInToTheMainScreenAndHearsOfMessages() {
        fillRegister("carol01", "secret3", "secret3");
        // Registration is complete once the server has the user and the login field shows the new
        // account, and only then is submit pressed again to log in.
        Screens.until(() -> server.user("carol01") != null && "carol01".equals(((TextView) login.findViewById(R.id.edit_login_account)).getText().toString()));
        login.findViewById(R.id.btn_login_submit).performClick();
        Intent next = Screens.nextStarted(5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The chat login id is the server-assigned numeric id written as a string.
        assertEquals(String.valueOf(server.user("carol01").id), V2TIMManager.getInstance().getLoginUser());
        // the chat's messages show as notifications from this login on
        V2TIMManager.getMessageManager().receiveTextMessage("10001", "", "Welcome");
        NotificationManager notifications = login.getSystemService(NotificationManager.class);
        Screens.until(() -> notifications.getActiveNotifications().length == 1);
    }

    @Test
    public void aRememberedLoginAsksToScreenshotItBeforeTheMainScreen() {
        // The saved credentials are read by a new LoginActivity, which must show the account and
        // password in a dialog before going further.
        SessionUtil.saveAccount("bob01");
        SessionUtil.savePassword("secret1");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_submit).performClick();
        String asked = String.format(login.getString(com.example.app.R.string.qingjietubaocunnindezhanghaohemima), "bob01", "secret1");
        Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && asked.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Nothing is started while the dialog is up; the main screen follows only the positive
        // button.
        assertNull(Screens.nextStarted(200));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        logIn("bob01", "wrong-1");
        Screens.until(() -> "Wrong account or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // No started activity within 500 and a screen still open show that the login was refused.
        assertNull(Screens.nextStarted(500));
        assertFalse(login.isFinishing());
    }

    @Test
    public void differingPasswordsAreRefusedBeforeAnythingIsSent() {
        fillRegister("carol01", "secret3", "secret4");
        // The mismatch toast is already there right after the click, so the check ran before any
        // request.
        assertEquals(login.getString(R.string.liangcimimarushubuyizhi), ShadowToast.getTextOfLatestToast());
        Screens.nextStarted(500); // a request, had one gone out, would have landed by now
        assertNull(server.user("carol01"));
    }

    @Test
    public void theRightSecretAnswerSetsANewPasswordThatLogsIn() throws Exception {
        AppServer.User bob = server.user("bob01");
        // Question 1 with answer "Rex" is what the forget screen checks the typed answer against.
        bob.questionId = 1;
        bob.answer = "Rex";
        login.findViewById(R.id.tvForget).performClick();
        // The forget link starts another activity, which is then opened from the captured intent.
        Activity forget = Screens.open(Screens.nextStarted(1000));
        // The question loads from the server, so the fields are filled only after it is shown.
        Screens.until(() -> ((TextView) forget.findViewById(R.id.tvMibaoQues)).length() > 0);
        type(forget, R.id.etName, "bob01");
        type(forget, R.id.etAnser, "Rex");
        type(forget, R.id.etPwd, "secret9");
        type(forget, R.id.etRePwd, "secret9");
        forget.findViewById(R.id.btnConfirm).performClick();
        Screens.until(forget::isFinishing);
        logIn("bob01", "secret9");
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(5000).getComponent().getClassName());
    }
}
