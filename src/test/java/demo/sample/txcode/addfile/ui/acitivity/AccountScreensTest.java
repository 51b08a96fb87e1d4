/*
 * Drives the account-security screens for the login password, the secret question, the pay
 * password and the pay-password reset. Each runs against an AppServer started per test, with one
 * user whose password, name and balance of 10000 are set and whose token is assigned before
 * Screens.logIn. Each test works the screen's exposed fields and polls with Screens.until for the
 * toast or finish that marks a server reply. It then checks the user record on the server, the
 * flags SessionUtil keeps, or a direct NetWorkProcess call awaited through Screens.await. The
 * server's questions list provides the titles the screens must show.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.media.SessionUtil;
import network.NetWorkProcess;
import server.AppServer;

/** The password, secret-question and pay-password screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private AppServer server;
    private AppServer.User user;

    @Before
    public void logIn() throws Exception {
        server = Screens.startServer();
        user = server.addUser("alice01", "oldpass1", "Alice", 10000);
        user.token = "token-alice";
        // Requests from the screens carry the token set just above; one test replaces it with
        // "expired" to get a refusal.
        Screens.logIn(user);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void changedLoginPasswordLogsInAndTheOldOneDoesNot() {
        SetPwdActivity activity = Robolectric.buildActivity(SetPwdActivity.class).setup().get();
        // The account field is prefilled from the logged-in user.
        assertEquals("alice01", activity.accountInput.getText().toString());
        activity.oldPasswordInput.setText("wrongpass");
        activity.newPasswordInput.setText("newpass1");
        activity.confirmPasswordInput.setText("newpass1");
        activity.resetButton.performClick();
        // A refused old password must leave the screen open, and the same activity is reused for
        // the correct attempt.
        Screens.until(() -> "Wrong old password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        activity.oldPasswordInput.setText("oldpass1");
        activity.resetButton.performClick();
        Screens.until(activity::isFinishing);
        assertEquals(activity.getString(R.string.mimaxiugaichenggong), ShadowToast.getTextOfLatestToast());
        // A null login result is what a refused password looks like here, so only the new password
        // may log in.
        assertNotNull(Screens.await(NetWorkProcess.INSTANCE.login("alice01", "newpass1", "", "")));
        assertNull(Screens.await(NetWorkProcess.INSTANCE.login("alice01", "oldpass1", "", "")));
    }

    @Test
    public void secretQuestionIsSetThenChangedWithTheOldAnswer() {
        SetQuestionActivity first = Robolectric.buildActivity(SetQuestionActivity.class).setup().get();
        Screens.until(() -> first.newQuestionText.getText().length() > 0);
        // With no secret set yet, the old-answer row is hidden and only a new answer is asked for.
        assertEquals(View.GONE, first.oldAnswerLayout.getVisibility());
        first.newAnswerEdit.setText("Rex");
        first.confirmButton.performClick();
        Screens.until(first::isFinishing);
        // No question was chosen on this screen, and id 1 is what ends up stored.
        assertEquals(1, user.questionId);
        assertEquals("Rex", user.answer);
        assertTrue(SessionUtil.hasSecret());

        SetQuestionActivity edit = Robolectric.buildActivity(SetQuestionActivity.class).setup().get();
        // Now that SessionUtil reports a secret, a fresh screen shows the old-answer row and loads
        // the current question's title, which is entry 0 of the server's list for id 1.
        assertEquals(View.VISIBLE, edit.oldAnswerLayout.getVisibility());
        Screens.until(() -> server.questions.get(0).get("title").equals(edit.oldQuestionText.getText().toString()));
        edit.selectQuestionButton.performClick();
        // Item 2 of the chooser dialog is saved as question id 3, as the last assertions check.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        edit.oldAnswerEdit.setText("Max");
        edit.newAnswerEdit.setText("Paris");
        edit.confirmButton.performClick();
        // A wrong old answer keeps the screen open, and the second attempt with "Rex" goes
        // through.
        Screens.until(() -> "Wrong secret answer".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        edit.oldAnswerEdit.setText("Rex");
        edit.confirmButton.performClick();
        Screens.until(edit::isFinishing);
        assertEquals(3, user.questionId);
        assertEquals("Paris", user.answer);
    }

    @Test
    public void theQuestionScreenOutlivesARefusedOldQuestionRequest() {
        // The secret flag makes the screen ask for the old question, and the expired token gets
        // that request refused. A null from crashOpening means the screen opened without throwing.
        SessionUtil.setSecretSet(true);
        user.token = "expired";
        assertNull(Screens.crashOpening(SetQuestionActivity.class));
    }

    @Test
    public void aQuestionSetBeforeThisLoginIsChangedAfterIt() {
        // The question exists only on the server. Starting MainActivity is what leads SessionUtil
        // to report a secret, so the test waits for it before opening the screen.
        user.questionId = 2;
        user.answer = "Rex";
        Robolectric.buildActivity(MainActivity.class).setup();
        Screens.until(SessionUtil::hasSecret);
        SetQuestionActivity edit = Robolectric.buildActivity(SetQuestionActivity.class).setup().get();
        // Question id 2 is entry 1 of the server's list.
        Screens.until(() -> server.questions.get(1).get("title").equals(edit.oldQuestionText.getText().toString()));
        edit.oldAnswerEdit.setText("Rex");
        edit.newAnswerEdit.setText("Paris");
        edit.confirmButton.performClick();
        Screens.until(edit::isFinishing);
        assertEquals("Paris", user.answer);
    }

    @Test
    public void payPasswordTypedOnTheKeypadIsStoredAndPaysAnOrder() {
        SetZhifuPwdActivity activity = Robolectric.buildActivity(SetZhifuPwdActivity.class).setup().get();
        GridView keys = activity.keyboardView.getGridView();
        // tap takes grid positions, not digits; after these three taps the view must hold the
        // single digit "2".
        tap(keys, 8, 11, 1);
        assertEquals("2", activity.passwordView.getPassWord());
        // These taps bring the entry to six digits, after which the screen submits without a
        // button press and finishes with "135704" stored on the server.
        tap(keys, 9, 0, 2, 4, 6, 10, 3);
        Screens.until(activity::isFinishing);
        assertEquals("135704", user.payPassword);
        assertTrue(SessionUtil.hasPayPassword());
        assertEquals(activity.getString(R.string.zhifumimashezhichenggong), ShadowToast.getTextOfLatestToast());

        // Paying an order of 2500 with the new pay password takes the balance from 10000 to 7500.
        AppServer.MerchantOrder order = server.addMerchantOrder("t1", "Shop", 2500);
        assertEquals("提交成功", Screens.await(NetWorkProcess.INSTANCE.payOrder(String.valueOf(order.id), order.trade_no, "135704")));
        assertEquals(7500, user.balance);
    }

    @Test
    public void payPasswordRefusedByTheServerIsShownAndNotMarkedSet() {
        // A pay password already exists on the server, so setting a new one from this screen is
        // refused, and the local flag stays false.
        user.payPassword = "111111";
        SetZhifuPwdActivity activity = Robolectric.buildActivity(SetZhifuPwdActivity.class).setup().get();
        tap(activity.keyboardView.getGridView(), 0, 1, 2, 3, 4, 5);
        Screens.until(() -> "Wrong old pay password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(SessionUtil.hasPayPassword());
        assertEquals("111111", user.payPassword);
    }

    @Test
    public void payPasswordIsResetWithTheOldOneAndTheSecretAnswer() {
        user.payPassword = "111111";
        user.questionId = 2;
        user.answer = "Rex";
        // The reset needs both the old pay password and the secret answer. With the old password
        // right, the wrong answer "Max" is refused first and the stored password is unchanged.
        SessionUtil.setSecretSet(true);
        ResetZhifuPwdActivity activity = Robolectric.buildActivity(ResetZhifuPwdActivity.class).setup().get();
        Screens.until(() -> server.questions.get(1).get("title").equals(activity.tvSecretQuestion.getText().toString()));
        activity.etOldPwd.setText("111111");
        activity.etNewPwd.setText("222222");
        activity.etSecretAnswer.setText("Max");
        activity.btnReset.performClick();
        Screens.until(() -> "Wrong secret answer".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("111111", user.payPassword);

        activity.etSecretAnswer.setText("Rex");
        activity.btnReset.performClick();
        Screens.until(activity::isFinishing);
        assertEquals("222222", user.payPassword);
        assertEquals(activity.getString(R.string.zhifumimaxiugaichenggong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPasswordResetWithoutASecretQuestionOffersToSetOne() {
        // Without a secret flagged in SessionUtil, the reset screen shows a dialog at once, and
        // its positive button starts SetQuestionActivity.
        ResetZhifuPwdActivity activity = Robolectric.buildActivity(ResetZhifuPwdActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetQuestionActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Each position is clicked with a null view and used as the item id as well.
     */
    private static void tap(GridView keys, int... positions) {
        for (int position : positions) {
            keys.performItemClick(null, position, position);
        }
    }

}
