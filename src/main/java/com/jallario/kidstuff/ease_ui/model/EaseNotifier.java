package com.jallario.kidstuff.ease_ui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;
import com.jallario.kidstuff.R;

/**
 * Status-bar notice for chat messages that arrive while no screen of the app is in front. One
 * notification counts the unread messages; reset() clears it when a screen shows them again.
 */
public class EaseNotifier {

    private static final int NOTIFY_ID = 0x0365;
    private static final String CHANNEL_ID = "chat_message";

    private final Context appContext;
    private final NotificationManager notificationManager;
    private int notifyCount = 0;

    public EaseNotifier(Context context) {
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    appContext.getString(R.string.famliy_chat), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Clears the notification and its count.
     */
    public synchronized void reset() {
        notifyCount = 0;
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    /**
     * Shows (or updates) the notification for one more unread message; a tap opens the app.
     */
    public synchronized void onNewMsg(EMMessage message) {
        if (notificationManager == null) {
            return;
        }
        notifyCount++;
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        PendingIntent pendingIntent = launch == null ? null
                : PendingIntent.getActivity(appContext, NOTIFY_ID, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appContext.getString(R.string.famliy_chat))
                .setContentText("收到" + notifyCount + "条新消息")
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }
}
