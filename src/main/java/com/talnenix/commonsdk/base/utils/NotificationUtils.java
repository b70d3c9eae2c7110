/*
 * Schedules local notifications as RTC_WAKEUP alarms that wake NotificationReceiver, and cancels
 * them. One shared instance keeps, in memory, a counter for request codes and the alarms it set,
 * so cancelAllNotification reaches only alarms set in this process. Both public methods are
 * synchronized, since they share that state.
 */
package com.talnenix.commonsdk.base.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talnenix.coresdk.core.CoreLifeCycleManger;

import java.util.ArrayList;
import java.util.List;

/**
 * Local notifications: an alarm wakes NotificationReceiver after the given seconds, also when the game
 * is in the background, and the receiver posts the notification.
 */
public class NotificationUtils {

    private static final NotificationUtils sInstance = new NotificationUtils();

    /**
     * Alarms set so far, including those already fired; cancelling a fired one has no effect.
     */
    private final List<PendingIntent> mWaiting = new ArrayList<>();
    /**
     * Starts at 0 in each process and serves as both the alarm's request code and the notification
     * id.
     */
    private int mNextRequestCode;

    public static NotificationUtils getInstance() {
        return sInstance;
    }

    private NotificationUtils() {
    }

    public synchronized void sendNotification(Activity activity, String title, long seconds) {
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra(NotificationReceiver.EXTRA_TITLE, title);
        intent.putExtra(NotificationReceiver.EXTRA_ID, mNextRequestCode);
        // Distinct request codes keep each PendingIntent separate; with an equal one,
        // FLAG_UPDATE_CURRENT would replace the extras of the earlier alarm, since intent equality
        // ignores extras. E.g. the first call uses 0, the second 1.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, mNextRequestCode++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Wall-clock time plus the delay, e.g. seconds 60 fires 60000 ms from now, waking the
        // device if it is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000, pendingIntent);
        mWaiting.add(pendingIntent);
    }

    /**
     * Cancels the notifications still waiting and removes those shown.
     */
    public synchronized void cancelAllNotification() {
        Context context = CoreLifeCycleManger.getInstance().getApplication();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (PendingIntent pendingIntent : mWaiting) {
            alarmManager.cancel(pendingIntent);
        }
        mWaiting.clear();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
