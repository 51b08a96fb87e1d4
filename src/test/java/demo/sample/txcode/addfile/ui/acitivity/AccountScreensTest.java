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
import androidx.lifecycle.LiveData;

import com.example.libutils.bean.UserInfo;
import com.tencent.qcloud.tim.demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.media.SessionUtil;
import app.media.SpUtils;
import network.NetWorkProcess;
import server.AppServer;

/** The password, secret-question and pay-password screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private AppServer server;
    private AppServer.User user;

    @Before
    public void logIn() throws Exception {
        server = new AppServer(0);
        server.start();
        SpUtils.INSTANCE.put("linkUrl", server.baseUrl());
        user = server.addUser("alice01", "oldpass1", "Alice", 10000);
        user.token = "token-alice";
        UserInfo.getInstance().cleanUserInfo();
        UserInfo info = UserInfo.getInstance();
        info.setUserId(String.valueOf(user.id));
        info.setAccount(user.account);
        info.setToken_api(user.token);
        SessionUtil.saveUserInfo(info);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void changedLoginPasswordLogsInAndTheOldOneDoesNot() {
        SetPwdActivity activity = Robolectric.buildActivity(SetPwdActivity.class).setup().get();
        assertEquals("alice01", activity.accountInput.getText().toString());
        activity.oldPasswordInput.setText("wrongpass");
        activity.newPasswordInput.setText("newpass1");
        activity.confirmPasswordInput.setText("newpass1");
        activity.resetButton.performClick();
        waitFor(() -> "Wrong old password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        activity.oldPasswordInput.setText("oldpass1");
        activity.resetButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.mimaxiugaichenggong), ShadowToast.getTextOfLatestToast());
        assertNotNull(await(NetWorkProcess.INSTANCE.login("alice01", "newpass1", "", "")));
        assertNull(await(NetWorkProcess.INSTANCE.login("alice01", "oldpass1", "", "")));
    }

    @Test
    public void secretQuestionIsSetThenChangedWithTheOldAnswer() {
        SetQuestionActivity first = Robolectric.buildActivity(SetQuestionActivity.class).setup().get();
        waitFor(() -> first.newQuestionText.getText().length() > 0);
        assertEquals(View.GONE, first.oldAnswerLayout.getVisibility());
        first.newAnswerEdit.setText("Rex");
        first.confirmButton.performClick();
        waitFor(first::isFinishing);
        assertEquals(1, user.questionId);
        assertEquals("Rex", user.answer);
        assertTrue(SessionUtil.hasSecret());

        SetQuestionActivity edit = Robolectric.buildActivity(SetQuestionActivity.class).setup().get();
        assertEquals(View.VISIBLE, edit.oldAnswerLayout.getVisibility());
        waitFor(() -> server.questions.get(0).get("title").equals(edit.oldQuestionText.getText().toString()));
        edit.selectQuestionButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        edit.oldAnswerEdit.setText("Max");
        edit.newAnswerEdit.setText("Paris");
        edit.confirmButton.performClick();
        waitFor(() -> "Wrong secret answer".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        edit.oldAnswerEdit.setText("Rex");
        edit.confirmButton.performClick();
        waitFor(edit::isFinishing);
        assertEquals(3, user.questionId);
        assertEquals("Paris", user.answer);
    }

    @Test
    public void payPasswordTypedOnTheKeypadIsStoredAndPaysAnOrder() {
        SetZhifuPwdActivity activity = Robolectric.buildActivity(SetZhifuPwdActivity.class).setup().get();
        GridView keys = activity.keyboardView.getGridView();
        tap(keys, 8, 11, 1);
        assertEquals("2", activity.passwordView.getPassWord());
        tap(keys, 9, 0, 2, 4, 6, 10, 3);
        waitFor(activity::isFinishing);
        assertEquals("135704", user.payPassword);
        assertTrue(SessionUtil.hasPayPassword());
        assertEquals(activity.getString(R.string.zhifumimashezhichenggong), ShadowToast.getTextOfLatestToast());

        AppServer.MerchantOrder order = server.addMerchantOrder("t1", "Shop", 2500);
        assertEquals("提交成功", await(NetWorkProcess.INSTANCE.payOrder(String.valueOf(order.id), order.trade_no, "135704")));
        assertEquals(7500, user.balance);
    }

    @Test
    public void payPasswordRefusedByTheServerIsShownAndNotMarkedSet() {
        user.payPassword = "111111";
        SetZhifuPwdActivity activity = Robolectric.buildActivity(SetZhifuPwdActivity.class).setup().get();
        tap(activity.keyboardView.getGridView(), 0, 1, 2, 3, 4, 5);
        waitFor(() -> "Wrong old pay password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(SessionUtil.hasPayPassword());
        assertEquals("111111", user.payPassword);
    }

    @Test
    public void payPasswordIsResetWithTheOldOneAndTheSecretAnswer() {
        user.payPassword = "111111";
        user.questionId = 2;
        user.answer = "Rex";
        SessionUtil.setSecretSet(true);
        ResetZhifuPwdActivity activity = Robolectric.buildActivity(ResetZhifuPwdActivity.class).setup().get();
        waitFor(() -> server.questions.get(1).get("title").equals(activity.tvSecretQuestion.getText().toString()));
        activity.etOldPwd.setText("111111");
        activity.etNewPwd.setText("222222");
        activity.etSecretAnswer.setText("Max");
        activity.btnReset.performClick();
        waitFor(() -> "Wrong secret answer".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("111111", user.payPassword);

        activity.etSecretAnswer.setText("Rex");
        activity.btnReset.performClick();
        waitFor(activity::isFinishing);
        assertEquals("222222", user.payPassword);
        assertEquals(activity.getString(R.string.zhifumimaxiugaichenggong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPasswordResetWithoutASecretQuestionOffersToSetOne() {
        ResetZhifuPwdActivity activity = Robolectric.buildActivity(ResetZhifuPwdActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetQuestionActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void tap(GridView keys, int... positions) {
        for (int position : positions) {
            keys.performItemClick(null, position, position);
        }
    }

    static <T> T await(LiveData<T> live) {
        Object[] value = {null, false};
        live.observeForever(v -> {
            value[0] = v;
            value[1] = true;
        });
        waitFor(() -> (Boolean) value[1]);
        @SuppressWarnings("unchecked") T result = (T) value[0];
        return result;
    }

    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
