package com.talnenix.oppoadplugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the maker's Oppo ad plugin, a service not rebuilt here. Its presence turns on the
 * splash on return to the game; openGameCenter starts a plain intent for the game centre.
 */
public class OppoAdAdapter {

    public static final String GAME_CENTER_URI = "oppogamecenter://home";

    public static void openGameCenter(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GAME_CENTER_URI)));
        } catch (ActivityNotFoundException e) {
            System.out.println("OppoAdAdapter: no game centre on this device");
        }
    }
}
