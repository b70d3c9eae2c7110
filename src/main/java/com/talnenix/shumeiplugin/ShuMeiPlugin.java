package com.talnenix.shumeiplugin;

import com.ishumei.smantifraud.SmAntiFraud;

public class ShuMeiPlugin {

    /**
     * The device id from Shumei's SDK.
     */
    public static String getSMID() {
        return SmAntiFraud.getDeviceId();
    }
}
