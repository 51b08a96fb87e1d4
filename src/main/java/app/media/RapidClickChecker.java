package app.media;

import android.os.SystemClock;

/** Refuses a click that comes within a second of the last one it let through. */
public class RapidClickChecker {
    private static final long WINDOW_MS = 1000;
    private static long lastClickTime = Long.MIN_VALUE / 2;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastClickTime;
        if (elapsed > 0 && elapsed < WINDOW_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isRapidClick() {
        return isFastClick();
    }

    public static boolean isBlocked() {
        return isFastClick();
    }
}
