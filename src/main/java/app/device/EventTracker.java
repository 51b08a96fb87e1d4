/*
 * Collects analytics events and foreground session lengths and passes them to an EventHandler
 * running on its own "EventsHandler" looper thread. recordEvent checks the name and tag count
 * before queuing. Session-start and session-length entries are marked immediate.
 * registerLifecycleCallbacks installs a ForegroundTimer, which calls recordSession on each pause.
 */
package app.device;

import android.app.Application;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.media.Logger;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class EventTracker
{
    public final Application application;
    public final EventHandler handler;
    // session length in foreground
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public final Object lock = new Object();
    public final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>(1);

    public EventTracker(ClientConfig config)
    {
        application = ApplicationHolder.instance().application();
        HandlerThread handlerThread = new HandlerThread("EventsHandler");
        handlerThread.start();
        handler = new EventHandler(handlerThread.getLooper(), config);
    }

    public void registerLifecycleCallbacks()
    {
        synchronized (lock)
        {
            // The lock and null check register the timer at most once, even across threads, so a
            // pause is never counted twice.
            if (lifecycleCallbacks != null) return;
            lifecycleCallbacks = new ForegroundTimer(this);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void recordSession(long seconds)
    {
        // Durations under one second, including the 0 produced by truncation, are dropped.
        if (seconds >= 1)
        {
            CacheEntry entry = CacheEntry.sessionLength(seconds);
            entry.setImmediate(true);
            handler.enqueue(entry);
        }
    }

    public void recordEvent(String id, long countNum, Map<String, String> tagMap)
    {
        if (!isValidEventName(id))
        {
            if (Logger.enabled)
                Logger.log(EventMessage.event_name_invalid.text(), id);

            return;
        }

        // A null map is allowed. With 11 or more tags the whole event is logged and dropped.
        if (tagMap != null && tagMap.size() > 10)
        {
            if (Logger.enabled)
                Logger.log(EventMessage.event_extra_larger.text());

            return;
        }

        CacheEntry entry = CacheEntry.newEvent(id, countNum, tagMap);
        handler.enqueue(entry);
    }

    public final boolean isValidEventName(String eventName)
    {
        // Rejects null or empty names and any name containing ',' or ';', for example "buy;now".
        return !TextUtils.isEmpty(eventName) &&
            eventName.indexOf(',') < 0 &&
            eventName.indexOf(';') < 0;
    }

    public void startWorker()
    {
        WorkerTask worker = new WorkerTask(this);
        Thread workerThread = new Thread(worker);
        workerThread.setName("el");
        workerThread.start();
    }

    public void startSession()
    {
        CacheEntry entry = CacheEntry.newSession();
        entry.setImmediate(true);
        handler.enqueue(entry);
    }
}
