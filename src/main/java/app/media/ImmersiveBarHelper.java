package app.media;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class ImmersiveBarHelper {
    /** The screen's content runs under a transparent status bar. */
    public static void setup(Activity activity) {
        StatusBarHelper.setTransparent(activity);
    }

    /** The system page of this app's notification settings. */
    public static void openNotificationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
    }
}
