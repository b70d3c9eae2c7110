/*
 * AdManager calls these on the main thread for a unit registered as rewarded video.
 */
package com.talnenix.commonsdk.base.listener;

/**
 * Callbacks of a rewarded video unit.
 */
public interface MyRewardListener {
    void onRewardedVideoAdOpenFailed(String errorCode);

    void onGetOfferInfo(String offer);

    /**
     * Called when a rewarded ad's close control is tapped, with the shown offer as JSON, between
     * the completed and closed callbacks.
     */
    void onRewarded(String offerJson, String eventPosition);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdClosed(String eventPosition);

    void onRewardedVideoAdFailedToLoad(String errorCode);

    void onRewardedVideoCampaignLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted(String eventPosition);

    void onRewardedVideoCompleted();

    void onRewardedVideoClickAd(String eventPosition);

    void onRewardedReadyAd();
}
