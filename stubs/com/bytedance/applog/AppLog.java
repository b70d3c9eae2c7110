package com.bytedance.applog;

import org.json.JSONObject;

/**
 * Stand-in for Rangers AppLog, which no registry serves: prints each event it is given.
 */
public class AppLog {

    public static void onEventV3(String event, JSONObject params) {
        System.out.println("AppLog.onEventV3 " + event + " " + params);
    }
}
