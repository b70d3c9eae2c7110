/*
 * Asks /ip through HttpUtils and relays the decoded IPBean, or the failure message, to an
 * IPRequestListener on the main thread.
 */
package com.talnenix.antiaddictionsdk.net.ip;

import com.talnenix.commonsdk.base.utils.HttpUtils;

/**
 * Asks the server for the country of this device's address.
 */
public class IPRequestCotroller {

    public static void requestIP(final IPRequestListener listener) {
        HttpUtils.request("/ip", null, IPBean.class, new HttpUtils.Callback<IPBean>() {
            @Override
            public void onSuccess(int code, IPBean body) {
                listener.onSuccess(code, body);
            }

            @Override
            public void onFaile(String errorCode, String msg) {
                // HttpUtils' error code is dropped; only the message is passed on.
                listener.onFaile(msg);
            }
        });
    }
}
