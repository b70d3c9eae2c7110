/*
 * Receives a redeemed code's result on the main thread.
 */
package com.talnenix.commonsdk.base.ccode;

public interface ICCodeRequestListener {
    void onSuccess(int cid, CCodeEntity entity);

    void onFaile(String error);
}
