package app.device;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the recorded entries, in order, on the tracker's own thread. */
public class EventHandler extends Handler {
    public final ClientConfig config;
    public final List<CacheEntry> entries = new CopyOnWriteArrayList<>();

    public EventHandler(Looper looper, ClientConfig config) {
        super(looper);
        this.config = config;
    }

    public void enqueue(CacheEntry entry) {
        post(() -> entries.add(entry));
    }
}
