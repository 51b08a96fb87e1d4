package demo.sample.txcode.addfile.ui.acitivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.example.libutils.bean.UserInfo;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.media.SessionUtil;
import app.media.SpUtils;
import server.AppServer;

/** Runs the app's screens as the device would: the main looper turns while the server answers. */
public class Screens {
    /** The user allows every permission the app asks for. */
    public static void allowPermissions() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** The next screen the app starts, or null when it starts none within the wait. */
    public static Intent nextStarted(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            step();
        }
        return null;
    }

    /** What the main thread throws while the screen opens and its first replies land; null for nothing. */
    public static Throwable crashOpening(Class<? extends Activity> screen) {
        Throwable[] crash = {null};
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        Robolectric.buildActivity(screen).setup();
        nextStarted(1000); // the refused reply has landed by now
        Thread.currentThread().setUncaughtExceptionHandler(null);
        return crash[0];
    }

    /** Turns the main looper, while replies come in on other threads, until done holds (10 s at most). */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("the screen did not get there");
            step();
        }
    }

    /** The replacement server on a free port, stored as the app's server line. */
    public static AppServer startServer() throws IOException {
        AppServer server = new AppServer(0);
        server.start();
        SpUtils.INSTANCE.put("linkUrl", server.baseUrl());
        return server;
    }

    /** The server's user logged in to the app: its stored session carries the user's token. */
    public static UserInfo logIn(AppServer.User user) {
        UserInfo.getInstance().cleanUserInfo();
        UserInfo info = UserInfo.getInstance();
        info.setUserId(String.valueOf(user.id));
        info.setAccount(user.account);
        info.setToken_api(user.token);
        SessionUtil.saveUserInfo(info);
        return info;
    }

    /** The user logged in to the chat service. */
    public static void chatLogIn(String userId) {
        TUILogin.login(RuntimeEnvironment.getApplication(), 0, userId, "sig", null, new TUICallback() {
            @Override public void onSuccess() { }
            @Override public void onError(int code, String desc) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first value a LiveData gives its observer. */
    public static <T> T await(LiveData<T> live) {
        Object[] value = {null, false};
        live.observeForever(v -> {
            value[0] = v;
            value[1] = true;
        });
        until(() -> (Boolean) value[1]);
        @SuppressWarnings("unchecked") T result = (T) value[0];
        return result;
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The screen an intent names, as the system finds it (an action is looked up in the manifest). */
    public static String className(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getClassName();
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    public static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(className(intent)).asSubclass(Activity.class), intent).setup().get();
    }

    /** The texts a person sees on the screen, one a line. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.append(text.getText().length() > 0 ? text.getText() : text.getHint() == null ? "" : "[" + text.getHint() + "]").append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString().replaceAll("\n+", "\n");
    }
}
