/*
 * Covers the settings screen's rows: logout, clearing the cache, opening system notification
 * settings, and choosing the app language. Each test builds SettingsActivity, taps a row, turns
 * the main looper where the row's work is posted, and then checks the intent started, the stored
 * state or the toast shown. The language test saves and restores the JVM's default Locale so that
 * its choice does not carry over into other tests.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.example.libutils.bean.UserInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.login.LanguageSelectActivity;
import com.tencent.qcloud.tuicore.TUIThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import app.media.SessionUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void logoutClearsTheSessionAndOpensTheLoginScreen() {
        // A saved session and a chat login must both exist first, so the test can show that logout
        // ends both of them.
        UserInfo.getInstance().cleanUserInfo();
        UserInfo user = UserInfo.getInstance();
        user.setUserId("10001");
        SessionUtil.saveUserInfo(user);
        Screens.chatLogIn("10001");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.btn_loginout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm button run before the session, user id and chat
        // login are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SessionUtil.isLoggedIn());
        assertNull(UserInfo.getInstance().getUserId());
        assertNull(V2TIMManager.getInstance().getLoginUser());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Comparing the flags for equality also requires that no flag other than these two is set,
        // so the login screen starts as the only one in a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearCacheDeletesTheCachedFilesOnceASecond() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        File cached = new File(new File(activity.getCacheDir(), "images"), "a.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // Moves the looper clock 2 s forward so the first clear falls outside the once-a-second
        // limit that the test name describes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        activity.findViewById(R.id.tv_clear_char).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        // Only the files go; the images directory itself must survive the clear.
        assertTrue(cached.getParentFile().exists());
        assertEquals(activity.getString(R.string.qingchuhuancunchenggong), ShadowToast.getTextOfLatestToast());

        // The second tap comes 100 ms later, inside the second, so the dianjitaiguopingfan toast
        // is expected rather than another clear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.findViewById(R.id.tv_clear_char).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.dianjitaiguopingfan), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationRowOpensTheSystemNotificationSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.tv_notification).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
        // The package extra tells the system settings which app's notifications to show.
        assertEquals(activity.getPackageName(), next.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void languageChosenBecomesTheAppLanguage() {
        // Choosing a language may change the JVM-wide default Locale, so the original is restored
        // in finally even if an assert fails.
        Locale before = Locale.getDefault();
        try {
            SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            activity.findViewById(R.id.tv_language).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LanguageSelectActivity.class.getName(), next.getComponent().getClassName());

            LanguageSelectActivity select = Robolectric.buildActivity(LanguageSelectActivity.class, next).setup().get();
            // The language list is the first child of the content view; the click at position 1 is
            // expected to choose "en".
            ListView languages = (ListView) ((android.view.ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
            languages.performItemClick(null, 1, 1);
            assertEquals("en", TUIThemeManager.getInstance().getCurrentLanguage());
            // Besides the theme manager's language, the select screen's own configuration must now
            // use it, and the screen closes itself.
            assertEquals("en", select.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertTrue(select.isFinishing());
        } finally {
            Locale.setDefault(before);
        }
    }
}
