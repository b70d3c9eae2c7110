package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's player (the host engine is not rebuilt here): the game's current activity,
 * and UnitySendMessage, which delivers a message by printing it and keeping it for the host to read.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    /** Each delivered message as "object.method(message)", in order. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
