/*
 * Checks three pieces of shared state. SessionUtil must keep the user and account across a
 * UserInfo reset, and logout must clear the token but keep the saved account. AppConfigHelper must
 * supply defaults when nothing is stored. RapidClickChecker's click window is driven by the
 * Robolectric main looper clock.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.example.libutils.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedCoreTest {
    @Test
    public void sessionKeepsTheUserAcrossANewUserInfoAndLogoutClearsIt() {
        UserInfo user = UserInfo.getInstance();
        user.setAccount("alice01");
        user.setToken_api("token-1");
        SessionUtil.saveUserInfo(user);
        SessionUtil.saveAccount("alice01");

        // getInstance still yields token-1 after the reset, because the saved session restores it.
        user.cleanUserInfo();
        assertEquals("token-1", UserInfo.getInstance().getToken_api());
        assertEquals("alice01", SessionUtil.getAccount());

        // Logout drops the token and the logged-in state, but getSavedAccount still returns the
        // account.
        SessionUtil.clear();
        assertFalse(SessionUtil.isLoggedIn());
        assertNull(UserInfo.getInstance().getToken_api());
        assertEquals("alice01", SessionUtil.getSavedAccount());
    }

    @Test
    public void appConfigGivesItsDefaultsWhenNoneIsStored() {
        assertEquals("0", AppConfigHelper.INSTANCE.getAppConfig().getEnable_wallet());
        // A delta of 0 demands an exact match of the floating-point limit.
        assertEquals(2000, AppConfigHelper.INSTANCE.getAppConfig().getTransfer_rule().getTransfer_once_max_limit(), 0);
    }

    @Test
    public void clickGuardRefusesASecondClickInsideItsWindow() {
        // Moving the clock on by 5 s puts any earlier click outside the window, so this first
        // click is not fast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(RapidClickChecker.isFastClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 500 ms after the first click, inside the window.
        assertTrue(RapidClickChecker.isFastClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // 600 ms after the second click (1100 ms after the first), now outside the window.
        assertFalse(RapidClickChecker.isFastClick());
    }
}
