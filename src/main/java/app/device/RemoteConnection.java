/*
 * Turns the asynchronous bind callback into a blocking getBinder call.
 */
package app.device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/** Hands the bound service's binder to the thread that waits for it. */
public class RemoteConnection implements ServiceConnection {
    /**
     * Capacity one: a second binder that arrives while the first is still unread is dropped by
     * offer, which does not block the callback.
     */
    private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binders.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * This blocks until onServiceConnected delivers a binder, and that callback runs on the main
     * thread, so calling this on the main thread deadlocks.
     */
    public IBinder getBinder() throws InterruptedException {
        return binders.take();
    }
}
