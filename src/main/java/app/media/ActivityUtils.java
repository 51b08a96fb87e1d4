/*
 * Tracks live activities in a static list. setup registers one lifecycle listener per Application,
 * which adds each activity when it is created and removes it when it is destroyed. Because the
 * list is a plain ArrayList fed by lifecycle callbacks, it should be read on the main thread.
 */
package app.media;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the app's live activities, so that one can be found by its class. */
public class ActivityUtils {
    private static final List<Activity> activities = new ArrayList<>();
    private static Application registered;

    public static void setup(Activity activity) {
        Application application = activity.getApplication();
        // A repeat call for the same Application returns early, so the listener is not registered
        // twice and activities are not listed twice.
        if (registered == application) return;
        registered = application;
        // The caller is added by hand because its own onActivityCreated came before this
        // registration; other activities already alive at this point are not listed.
        activities.clear();
        activities.add(activity);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { activities.add(a); }
            @Override public void onActivityDestroyed(Activity a) { activities.remove(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
        });
    }

    public static Activity findActivity(Class<?> activityClass) {
        for (Activity activity : activities) {
            // isInstance also matches subclasses, and finishing activities are skipped. The oldest
            // match in creation order wins, and null means none was found.
            if (activityClass.isInstance(activity) && !activity.isFinishing()) return activity;
        }
        return null;
    }
}
