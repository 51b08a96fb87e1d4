/*
 * Subclasses implement only onResume and onPause. Every activity's resumed and paused events are
 * forwarded to them without saying which activity, and the other five events do nothing. When one
 * activity opens another, this gives a pause from the first and then a resume from the next. It
 * acts only once it is registered on the Application.
 */
package app.device;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Lifecycle callbacks reduced to the app's activities resuming and pausing. */
public abstract class ResumePauseCallbacks implements Application.ActivityLifecycleCallbacks {
    public abstract void onResume();

    public abstract void onPause();

    @Override public void onActivityResumed(Activity activity) { onResume(); }
    @Override public void onActivityPaused(Activity activity) { onPause(); }
    @Override public void onActivityCreated(Activity activity, Bundle state) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
