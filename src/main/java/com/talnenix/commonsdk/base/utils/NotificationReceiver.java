/*
 * Runs when an alarm set by NotificationUtils fires, then builds and posts a notification from the
 * intent's title and id extras.
 */
package com.talnenix.commonsdk.base.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts a local notification that NotificationUtils scheduled.
 */
public class NotificationReceiver extends BroadcastReceiver {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_ID = "id";
    private static final String CHANNEL_ID = "talnenix_local";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a notification needs a channel; it is named after the app, and
            // creating it again on later alarms does not make a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Uses the app's icon, or the system info icon when the app has none (icon 0).
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setAutoCancel(true);
        // The id comes from the sender; a missing extra gives 0, and an equal id replaces the
        // notification shown under it.
        manager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
    }
}
