package app.device;

/** The tracker's start, off the caller's thread: foreground timing, then a new session. */
public class WorkerTask implements Runnable {
    private final EventTracker tracker;

    public WorkerTask(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.registerLifecycleCallbacks();
        tracker.startSession();
    }
}
