package com.talnenix.commonsdk.base.ccode;

/**
 * The server's reply to a redeemed code: {"detail": {...}}.
 */
public class CCodeEntity {

    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        private String code;
        private String appId;
        private String reward;
        private int amount;
    }
}
