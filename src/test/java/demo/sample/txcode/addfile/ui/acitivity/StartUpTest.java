/*
 * Robolectric tests that drive the app's cold start, from the launcher or a deep link, and check
 * which screen it reaches under different server replies and stored logins. Each test gets a fresh
 * AppServer, whose config.json URL is stored as OSS_URL before any screen opens, and tearDown
 * stops it. startTo follows the chain of started intents until the wanted screen class appears, so
 * a test only sets up server state or a stored session first, then inspects the screen it lands
 * on.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.example.libutils.bean.UserInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.utils.update.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import app.media.SessionUtil;
import app.media.SpUtils;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the in-memory user singleton so that a login made by an earlier test does not
        // carry into this one.
        UserInfo.getInstance().cleanUserInfo();
        // Port 0 is passed, so every URL below is built from baseUrl() rather than from a fixed
        // port.
        server = new AppServer(0);
        server.start();
        // The app reads its config location from this key, so it must be set before the first
        // screen opens.
        SpUtils.INSTANCE.put("OSS_URL", server.baseUrl() + "config.json");
        Screens.allowPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the app from the launcher and follows it until it starts the given screen. */
    private Intent startTo(Class<?> screen) throws Exception {
        // Launcher intent, the same one a home-screen tap sends.
        return startTo(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), screen);
    }

    /**
     * If next already names the target screen it is returned unopened, and callers open it
     * themselves when they need the Activity; each hop waits up to 5000 ms and fails with the
     * screen's name when nothing starts.
     */
    private Intent startTo(Intent next, Class<?> screen) throws Exception {
        // Restricts the implicit intent to the app's own package so it resolves to the app's
        // activities.
        next.setPackage("com.tencent.qcloud.tim.demo");
        while (!screen.getName().equals(Screens.className(next))) {
            Screens.open(next);
            next = Screens.nextStarted(5000);
            assertNotNull(screen.getSimpleName() + " did not open", next);
        }
        return next;
    }

    @Test
    public void coldStartSkipsADeadLineAndStoresTheLiveOne() throws Exception {
        int deadPort;
        // Binding and then closing a socket yields a port on which nothing listens, so the first
        // link is unreachable.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        // Two links joined by "|": the dead one first, the live server second, so the app has to
        // fall through to the second.
        server.links = "http://127.0.0.1:" + deadPort + "/|" + server.baseUrl();
        Screens.open(startTo(LoginActivity.class));
        assertEquals(server.baseUrl(), SpUtils.INSTANCE.getString("linkUrl", ""));
        // The error report reaches the server asynchronously, so the test waits for it; extfield2
        // must carry the dead link.
        Screens.until(() -> !server.errorReports.isEmpty());
        assertEquals("http://127.0.0.1:" + deadPort + "/", server.errorReports.get(0).get("extfield2"));
    }

    /** A stored login of the server's first user, 10001, who is Alice in the chat's start data. */
    private void storeLogin() {
        AppServer.User user = server.addUser("alice01", "secret1", "Alice", 0);
        user.token = "token-1";
        // The token set above travels with the login that is built here and saved as the stored
        // session.
        UserInfo info = Screens.logIn(user);
        info.setUserSig("sig-1");
        SessionUtil.saveUserInfo(info);
    }

    @Test
    public void aStoredLoginGoesToTheMainScreen() throws Exception {
        storeLogin();
        // Reaching MainActivity is itself the check, since startTo fails when the chain stops
        // short of it.
        startTo(MainActivity.class);
    }

    @Test
    public void aStoredLoginOfADisabledAccountStaysOnTheLoginScreen() throws Exception {
        storeLogin();
        // The server now refuses this account even though a session is stored.
        server.user("alice01").allowLogin = 0;
        Screens.open(startTo(SplashActivity.class));
        assertEquals(LoginActivity.class.getName(), Screens.className(Screens.nextStarted(5000)));
        // Nothing else starts within a further second, so the app stays on the login screen, and
        // the next line shows the stored session was erased.
        assertNull(Screens.nextStarted(1000));
        assertEquals("", SessionUtil.getUserInfoJson());
    }

    @Test
    public void aMessageNotificationOpensItsChatWhenTapped() throws Exception {
        storeLogin();
        // setup() takes MainActivity through create, start and resume, so it is running when the
        // message arrives.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, startTo(MainActivity.class)).setup();
        V2TIMManager.getMessageManager().receiveTextMessage("10002", "", "Lunch at noon?");
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The notification is posted asynchronously; exactly one must appear for the single
        // message.
        Screens.until(() -> notifications.getActiveNotifications().length == 1);
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Bob", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lunch at noon?", shown.extras.getString(Notification.EXTRA_TEXT));

        // Tapping is reproduced by opening the intent the notification's PendingIntent holds; that
        // intent is delivered to the running MainActivity through newIntent, which then starts the
        // chat screen.
        Screens.open(shadowOf(shown.contentIntent).getSavedIntent());
        main.newIntent(Screens.nextStarted(5000));
        Activity chat = Screens.open(Screens.nextStarted(5000));
        // The chat's visible texts, one per line: the peer's name, the id 10002, then the last
        // message prefixed with the sender.
        Screens.until(() -> Screens.texts(chat.getWindow().getDecorView()).equals("Bob\n10002\nBob: Lunch at noon?\n"));
        main.pause().stop().destroy();
    }

    @Test
    public void aPayLinkOnAColdStartOpensItsOrderFromTheMainScreen() throws Exception {
        storeLogin();
        // The amount is in cents, so 1_250 is 12.50.
        server.addMerchantOrder("t123", "Coffee Shop", 1_250);
        // The pay link is followed until MainActivity; MainActivity then starts the pay screen for
        // order t123.
        Intent main = startTo(new Intent(Intent.ACTION_VIEW, Uri.parse("chatwallet://pay?temp=t123")), MainActivity.class);
        Screens.open(main);
        Activity pay = Screens.open(Screens.nextStarted(5000));
        TextView merchant = pay.findViewById(R.id.mch_name);
        Screens.until(() -> merchant.getText().toString().equals("Coffee Shop"));
    }

    @Test
    public void aFailedConfigDownloadShowsTheDiagnosticsWithItsCode() throws Exception {
        // A path the server has no file for, so the config download fails.
        SpUtils.INSTANCE.put("OSS_URL", server.baseUrl() + "no-such-file");
        Activity diagnostics = Screens.open(startTo(EditurlActivity.class));
        assertTrue(((TextView) diagnostics.findViewById(R.id.info)).getText().toString().endsWith("ERROR：oss_error_code"));
    }

    @Test
    public void aMaintenanceReplyShowsTheNotice() throws Exception {
        server.maintenance = true;
        Activity notice = Screens.open(startTo(MainTainActivity.class));
        assertEquals(server.maintenanceText, ((TextView) notice.findViewById(R.id.showMaintainView_content)).getText().toString());
    }

    @Test
    public void anOfferedUpdateCanBePutOffOnTheWayToLogin() throws Exception {
        server.updateVersion = "200";
        server.updateUrl = server.baseUrl() + "files/app.apk";
        server.updateDescription = "Faster red packets";
        Screens.open(startTo(SplashActivity.class));
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(server.updateDescription, ((TextView) update.findViewById(R.id.tv_update_info)).getText().toString());
        // Putting the update off must let startup go on to the login screen.
        update.findViewById(R.id.btn_update_negative).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.className(Screens.nextStarted(5000)));
    }
}
