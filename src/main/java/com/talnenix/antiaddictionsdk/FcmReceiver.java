/*
 * Handles the 21:00 alarm set by AntiAddictionController by rerunning its init with the saved
 * activity, which brings the real-name form back.
 */
package com.talnenix.antiaddictionsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FcmReceiver extends BroadcastReceiver {

    private static final String TAG = "FcmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG,"onReceive 21点防沉迷提醒");
        // If mActivity was never set, init logs and returns without showing anything.
        AntiAddictionController.init(AntiAddictionController.mActivity);
    }
}
