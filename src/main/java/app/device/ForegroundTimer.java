/*
 * Measures foreground time from a resume to the next pause and reports it in whole seconds to its
 * EventTracker.
 */
package app.device;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class ForegroundTimer extends ResumePauseCallbacks
{
    public final EventTracker tracker;
    public long resumeTime;

    public ForegroundTimer(EventTracker tracker)
    {
        super();
        this.tracker = tracker;
        // Because the clock starts here, a pause with no earlier resume is measured from
        // registration.
        resumeTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onResume()
    {
        resumeTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onPause()
    {
        long pauseTime = SystemClock.uptimeMillis();
        // The conversion truncates, so 1999 ms becomes 1 and 999 ms becomes 0.
        long time = TimeUnit.MILLISECONDS.toSeconds(pauseTime - resumeTime);
        tracker.recordSession(time);
    }
}
