/*
 * Sends the code and app id as form fields to /ccode through HttpUtils and relays the decoded
 * CCodeEntity, or the failure message, to the listener on the main thread.
 */
package com.talnenix.commonsdk.base.ccode;

import android.content.Context;

import com.talnenix.commonsdk.base.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Redeems a code of the given app on the server.
 */
public class CCodeController {

    public static void requestCCode(Context context, String code, String appId, final ICCodeRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("appId", appId);
        HttpUtils.request("/ccode", params, CCodeEntity.class, new HttpUtils.Callback<CCodeEntity>() {
            @Override
            public void onSuccess(int cid, CCodeEntity body) {
                // cid carries the HTTP status of the reply, e.g. 200.
                listener.onSuccess(cid, body);
            }

            @Override
            public void onFaile(String errorCode, String msg) {
                // HttpUtils' error code is dropped; the listener gets only the message.
                listener.onFaile(msg);
            }
        });
    }
}
