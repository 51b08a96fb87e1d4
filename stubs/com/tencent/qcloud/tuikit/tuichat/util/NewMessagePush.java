// Stand-in for the chat UI kit's NewMessagePush (the kit is not served): a new-message notification,
// the message's text under the title.
// The tap intent gets the notification's ID as "NOTIFID", which OnlinePushUtils.cancelNotifId reads.
package com.tencent.qcloud.tuikit.tuichat.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tencent.imsdk.v2.V2TIMMessage;

public class NewMessagePush {
    private static final String CHANNEL_ID = "new_message";

    public static void sendNotification(Context context, int notifId, V2TIMMessage message, String title,
                                        Intent intent, int smallIcon) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_HIGH));
        }
        intent.putExtra("NOTIFID", notifId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(notifId, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(message.getText())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
