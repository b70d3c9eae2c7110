package com.talnenix.adjustplugin;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the maker's Adjust (attribution) plugin, a service not rebuilt here: it prints what it
 * is handed.
 */
public class AdjustPlugin {

    public static void init(Application application) {
        System.out.println("AdjustPlugin.init " + application);
    }

    public static void ReceiveAdJustData(Activity activity, String data) {
        System.out.println("AdjustPlugin.ReceiveAdJustData " + data);
    }
}
