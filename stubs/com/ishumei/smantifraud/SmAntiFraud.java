package com.ishumei.smantifraud;

import java.util.UUID;

/**
 * Stand-in for Shumei's device-id SDK, which no registry serves: gives the device an id once and
 * keeps it for the process.
 */
public class SmAntiFraud {

    private static String sDeviceId;

    public static synchronized String getDeviceId() {
        if (sDeviceId == null) {
            sDeviceId = "SM" + UUID.randomUUID().toString().replace("-", "");
        }
        return sDeviceId;
    }
}
