/*
 * Gives light, medium and heavy presets of one short vibration, on devices with a vibrator.
 */
package com.talnenix.commonsdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Three strengths of one short vibration.
 */
public class VibrateUtils {

    public static void lightVibrate(Activity activity) {
        // 20 ms at amplitude 60 of the 1 to 255 range.
        vibrate(activity, 20, 60);
    }

    public static void mediumVibrate(Activity activity) {
        vibrate(activity, 40, 150);
    }

    public static void heavyVibrate(Activity activity) {
        vibrate(activity, 60, 255);
    }

    private static void vibrate(Activity activity, long millis, int amplitude) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the amplitude sets the strength.
            vibrator.vibrate(VibrationEffect.createOneShot(millis, amplitude));
        } else {
            // Older versions take only a duration, so the three presets differ only in length.
            vibrator.vibrate(millis);
        }
    }
}
