/*
 * Static pass-throughs to Unity's player: getActivity returns whatever activity UnityPlayer
 * currently holds, and sendMessageToUnity forwards object, method and message unchanged to
 * UnitySendMessage.
 */
package com.talnenix.unitybridge.utils;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The bridge's only contact with Unity's player.
 */
public class UnityPluginUtils {

    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public static void sendMessageToUnity(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
