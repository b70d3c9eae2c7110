/*
 * Receives the country lookup's result on the main thread.
 */
package com.talnenix.antiaddictionsdk.net.ip;

public interface IPRequestListener {
    void onSuccess(int code, IPBean ipBean);

    void onFaile(String msg);
}
