/*
 * AdManager calls these on the main thread for each unit registered with this listener type.
 */
package com.talnenix.commonsdk.base.listener;

/**
 * Callbacks of a banner, interstitial or native ad unit.
 */
public interface MyAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(String errorCode);

    /**
     * AdManager passes the unit name here.
     */
    void onAdOpened(String reyard);

    void onAdLeftApplication();

    void onAdClosed();

    void onClick(String action, String offer);

    void onRequestAd();

    void onReadyAd();

    void onShowFailed(String errorCode);

    void onGetOfferInfo(String offer);

    void onShowSuccess(String action);
}
