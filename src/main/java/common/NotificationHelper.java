/*
 * Cancels a posted notification by its id through the system NotificationManager service.
 */
package common;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {
    public static void cancel(Context context, int notifId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifId);
    }
}
