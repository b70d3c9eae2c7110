/*
 * Callbacks for an adapter's init: two extra strings on success, or an error code on failure.
 */
package com.talnenix.coresdk.listener;

public interface InitAdapterListener {
    void initSuccess(String appExtra, String unitExtra);

    void initFaile(String errorCode);
}
