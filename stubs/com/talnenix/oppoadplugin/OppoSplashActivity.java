package com.talnenix.oppoadplugin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Oppo plugin's splash screen: the real one shows a splash ad, this one closes at
 * once and returns to the game.
 */
public class OppoSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
