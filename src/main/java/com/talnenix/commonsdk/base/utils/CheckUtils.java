package com.talnenix.commonsdk.base.utils;

public class CheckUtils {

    /**
     * True when the class loads, so an optional plugin can be looked for by name.
     */
    public static boolean checkClassExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
