package com.talnenix.abcplugin;

import android.util.Log;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ABCPlugin {

    private static final String TAG = "ABCPlugin";

    /**
     * eventMap is a JSON object of event name to parameters object; each event goes to Rangers
     * AppLog. A string that is not such JSON sends nothing.
     */
    public static void reportRangersAppLogEventMap(String eventMap) {
        Map<String, JSONObject> events = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(eventMap);
            Iterator<String> names = json.keys();
            while (names.hasNext()) {
                String name = names.next();
                events.put(name, json.getJSONObject(name));
            }
        } catch (Throwable e) {
            Log.e(TAG, "not an event map, nothing sent: " + eventMap + " " + e);
            return;
        }
        for (Map.Entry<String, JSONObject> event : events.entrySet()) {
            AppLog.onEventV3(event.getKey(), event.getValue());
        }
    }
}
