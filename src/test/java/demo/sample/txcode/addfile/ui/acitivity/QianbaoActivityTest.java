/*
 * Drives the wallet screen QianbaoActivity against a local AppServer with a logged-in user,
 * checking the balance shown and the dialogs that send the user off to set missing security
 * settings. Each test builds the activity, lets server replies and bus events land, accepts the
 * latest dialog through clickConfirm, and checks which screen is started next.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.libutils.bean.UserInfo;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.qcloud.tim.demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.media.SessionUtil;
import app.tabs.MainScreenTest;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class QianbaoActivityTest {
    private AppServer server;

    @Before
    public void logIn() throws Exception {
        server = Screens.startServer();
        AppServer.User alice = server.addUser("alice01", "secret1", "Alice", 12345);
        alice.token = "alice-token";
        // Clears any user left by an earlier test before this server user's id and token are
        // stored, so the screen's requests carry this token.
        UserInfo.getInstance().cleanUserInfo();
        UserInfo.getInstance().setUserId(String.valueOf(alice.id));
        UserInfo.getInstance().setToken_api(alice.token);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads the message before clicking, because the click dismisses the dialog; the idle
     * afterwards lets the click's work, such as starting the next screen, run.
     */
    private static String clickConfirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        MainScreenTest.idle();
        return message;
    }

    @Test
    public void showsTheBalanceInYuanAndAsksForTheMissingSecretQuestion() throws Exception {
        QianbaoActivity activity = Robolectric.buildActivity(QianbaoActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.tv_wallet_gold_count);
        // The balance reply comes in on another thread, so the looper is turned until the text
        // fills; the 12345 given to addUser is expected on screen as 123.45.
        Screens.until(() -> balance.length() > 0);
        assertEquals("123.45", balance.getText().toString());
        assertEquals(activity.getString(R.string.haimeiyoushezhimibaowenti_shifoushezhi), clickConfirm());
        assertEquals(SetQuestionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForAPayPasswordWhenNoneIsSet() {
        // Marks the secret question as set before the screen opens, so the latest dialog is
        // expected to be the pay-password prompt raised by the no_coin_pwd event.
        SessionUtil.setSecretSet(true);
        QianbaoActivity activity = Robolectric.buildActivity(QianbaoActivity.class).setup().get();
        MainScreenTest.idle();
        LiveEventBus.get("no_coin_pwd").post("2");
        MainScreenTest.idle();
        assertEquals(activity.getString(R.string.haimeiyoushezhizhifumima_shifoushezhi), clickConfirm());
        assertEquals(SetZhifuPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The button's target depends on the stored flag: SetZhifuPwdActivity while no pay
        // password is recorded, ResetZhifuPwdActivity once setPayPasswordSet(true) has run.
        activity.findViewById(R.id.btn_reset_pwd).performClick();
        assertEquals(SetZhifuPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SessionUtil.setPayPasswordSet(true);
        activity.findViewById(R.id.btn_reset_pwd).performClick();
        assertEquals(ResetZhifuPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
