/*
 * Serves server ads for banner, interstitial, native and rewarded units keyed by unit name. A
 * set*Listener call registers the unit's listener, load fetches an offer through HttpUtils and
 * stores it, and show removes that offer and draws it over the activity's content, so each load
 * shows once. load reads the listener when it is called, so the listener should be set first. It
 * also sends event logs with a device id kept in SharedPreferences, and calls optional plugins by
 * reflection.
 */
package com.talnenix.coresdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnenix.commonsdk.base.listener.MyAdListener;
import com.talnenix.commonsdk.base.listener.MyRewardListener;
import com.talnenix.commonsdk.base.utils.HttpUtils;
import com.talnenix.commonsdk.base.utils.LogUtils;
import com.talnenix.coresdk.listener.InitAdapterListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's ad core. It keeps per unit name its listener (a MyAdListener, or a MyRewardListener for
 * rewarded video), its loaded ad (an offer, shown once) and its shown view. Config and ads come from
 * the server off the main thread; view work and callbacks run on the main thread, since Unity calls
 * from its own.
 */
public class AdManager {

    private static final String TAG = "AdManager";
    /** A show with no loaded ad. */
    public static final String ERROR_NOT_READY = "3001";
    /** initBanner's position that docks the banner at the top; any other docks it at the bottom. */
    public static final int BANNER_POSITION_TOP = 1;
    /**
     * Action strings passed to MyAdListener.onClick and onShowSuccess.
     */
    private static final String CLICK_ACTION = "click";
    private static final String SHOW_ACTION = "show";
    /**
     * Label of the close control on full-screen ads.
     */
    private static final String CLOSE_TEXT = "关闭";
    /**
     * SharedPreferences file and key that hold the device id from getJPID.
     */
    private static final String SP_NAME = "talnenix_core";
    private static final String SP_JPID_KEY = "jpid";
    /**
     * Plugin classes that invokePlugin looks up by name.
     */
    private static final String ADJUST_PLUGIN = "com.talnenix.adjustplugin.AdjustPlugin";
    private static final String OPPO_PLUGIN = "com.talnenix.oppoadplugin.OppoAdAdapter";

    /**
     * Set by ReceiveGameGroupId and sent with every event; volatile so a value written on one
     * thread is seen by talnenixEventLog on another; empty until set.
     */
    private static volatile String sGameGroupId = "";

    /**
     * One listener per unit name, of either listener type; a second set for the same unit replaces
     * the first. Each callback site checks the type with instanceof.
     */
    private final Map<String, Object> mListeners = new ConcurrentHashMap<>();
    /**
     * Concurrent since initBanner and showBanner may run on threads other than the main one.
     */
    private final Map<String, Integer> mBannerPositions = new ConcurrentHashMap<>();
    /**
     * The offer from the last successful load of each unit; written on the main thread by
     * HttpUtils' callback, read by the isReady checks from any thread, and removed on show.
     */
    private final Map<String, JsonObject> mLoadedOffers = new ConcurrentHashMap<>();
    /**
     * Plain HashMaps, since they are only touched inside runnables posted to mMainHandler.
     */
    private final Map<String, View> mBannerViews = new HashMap<>();
    private final Map<String, View> mNativeViews = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Gson fills these by field name from the /app/config reply, e.g. {"appExtra": "...",
     * "unitExtra": "..."}; absent keys stay null.
     */
    private static class AppConfig {
        private String appExtra;
        private String unitExtra;
    }

    /**
     * Fetches the app's config and reports its extras. Without a listener there is nothing to report,
     * so nothing is fetched.
     */
    public void init(Activity activity, String appId, String userType, String unitName, final InitAdapterListener listener) {
        if (listener == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("userType", userType);
        params.put("unitName", unitName);
        HttpUtils.request("/app/config", params, AppConfig.class, new HttpUtils.Callback<AppConfig>() {
            @Override
            public void onSuccess(int code, AppConfig config) {
                // config is never null here: HttpUtils reports an empty 2xx reply through onFaile.
                listener.initSuccess(config.appExtra, config.unitExtra);
            }

            @Override
            public void onFaile(String errorCode, String msg) {
                LogUtils.e(TAG, "init failed: " + msg);
                // The listener gets HttpUtils' error code, e.g. "-1" when the server was not
                // reached; the message is only logged.
                listener.initFaile(errorCode);
            }
        });
    }

    /**
     * The four setters share one map, so a unit name used for two ad kinds keeps only the last
     * listener.
     */
    public void setBannerListener(Activity activity, String unitName, MyAdListener listener) {
        mListeners.put(unitName, listener);
    }

    public void setInterstitialListener(Activity activity, String unitName, MyAdListener listener) {
        mListeners.put(unitName, listener);
    }

    public void setNativeListener(Activity activity, String unitName, MyAdListener listener) {
        mListeners.put(unitName, listener);
    }

    public void setRewardListener(Activity activity, String unitName, MyRewardListener listener) {
        mListeners.put(unitName, listener);
    }

    public void initBanner(Activity activity, String unitName, int position) {
        // Only stored; showBanner docks the unit at the top for BANNER_POSITION_TOP and at the
        // bottom otherwise, also when this was never called.
        mBannerPositions.put(unitName, position);
    }

    // Nothing to prepare for these kinds: the listener is set and the ad comes with load.
    public void initInterstitial(Activity activity, String unitName) {
    }

    public void initNative(Activity activity, String unitName) {
    }

    public void initReward(Activity activity, String unitName) {
    }

    /**
     * All four kinds load the same way through loadAd, keyed by the unit name alone.
     */
    public void loadBanner(Activity activity, int direction, String unitName, String position) {
        loadAd(unitName);
    }

    public void loadInterstitial(Activity activity, String unitName) {
        loadAd(unitName);
    }

    public void loadNative(Activity activity, String unitName) {
        loadAd(unitName);
    }

    public void loadReward(Activity activity, String unitName) {
        loadAd(unitName);
    }

    /**
     * True from a successful load until the next show removes the offer; the four checks are
     * alike, so any of them answers for any unit.
     */
    public boolean isReady(Activity activity, String unitName) {
        return mLoadedOffers.containsKey(unitName);
    }

    public boolean isReadyBanner(Activity activity, String unitName) {
        return mLoadedOffers.containsKey(unitName);
    }

    public boolean isReadyInterstitial(Activity activity, String unitName) {
        return mLoadedOffers.containsKey(unitName);
    }

    public boolean isReadyNative(Activity activity, String unitName) {
        return mLoadedOffers.containsKey(unitName);
    }

    public void showBanner(Activity activity, String unitName) {
        Integer position = mBannerPositions.get(unitName);
        // E.g. position 1 gives Gravity.TOP; 2, or no initBanner call, gives Gravity.BOTTOM; the
        // banner is full width and as tall as its content.
        int gravity = position != null && position == BANNER_POSITION_TOP ? Gravity.TOP : Gravity.BOTTOM;
        showAd(activity, unitName, null, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity), mBannerViews);
    }

    public void showNative(Activity activity, String unitName, float left, float top, float width, float height) {
        // The caller's floats are truncated to whole pixels from the content view's top-left, e.g.
        // left 10.7 gives leftMargin 10.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) height, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = (int) left;
        params.topMargin = (int) top;
        showAd(activity, unitName, null, params, mNativeViews);
    }

    public void showInterstitial(Activity activity, String unitName) {
        // Full-screen kinds pass no view map, so showAd adds a close control instead of tracking
        // the view.
        showAd(activity, unitName, null, fullScreen(), null);
    }

    public void showReward(Activity activity, String unitName, String eventPosition) {
        showAd(activity, unitName, eventPosition, fullScreen(), null);
    }

    public void hideBanner(Activity activity) {
        // Removes the banner views of every unit, not one; being posted, it runs after any show
        // posted earlier.
        hideViews(mBannerViews);
    }

    public void hideNative(Activity activity) {
        hideViews(mNativeViews);
    }

    private void loadAd(final String unitName) {
        // Read before the request; a listener set after this point gets none of this load's
        // callbacks.
        final Object listener = mListeners.get(unitName);
        if (listener instanceof MyAdListener) {
            // Posted so onRequestAd also runs on the main thread; rewarded listeners have no
            // request callback.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((MyAdListener) listener).onRequestAd();
                }
            });
        }
        // Any JSON object reply is kept as the offer; showAd later shows its "title" member.
        HttpUtils.request("/ad", Collections.singletonMap("unitName", unitName), JsonObject.class, new HttpUtils.Callback<JsonObject>() {
            @Override
            public void onSuccess(int code, JsonObject offer) {
                // Runs on the main thread; a second load before a show replaces the stored offer.
                mLoadedOffers.put(unitName, offer);
                if (listener instanceof MyAdListener) {
                    ((MyAdListener) listener).onAdLoaded();
                    ((MyAdListener) listener).onReadyAd();
                } else if (listener instanceof MyRewardListener) {
                    ((MyRewardListener) listener).onRewardedVideoCampaignLoaded();
                    ((MyRewardListener) listener).onRewardedReadyAd();
                }
            }

            @Override
            public void onFaile(String errorCode, String msg) {
                // A failed load leaves any earlier loaded offer in place, so the unit can still be
                // ready.
                LogUtils.e(TAG, "load " + unitName + " failed: " + msg);
                if (listener instanceof MyAdListener) {
                    ((MyAdListener) listener).onAdFailedToLoad(errorCode);
                } else if (listener instanceof MyRewardListener) {
                    ((MyRewardListener) listener).onRewardedVideoAdFailedToLoad(errorCode);
                }
            }
        });
    }

    /**
     * Shows the unit's loaded ad once, as a view that shows the offer's title. shownViews keeps a
     * banner or native view until it is hidden; a full-screen ad (shownViews null) gets a close
     * control instead.
     */
    private void showAd(final Activity activity, final String unitName, final String eventPosition,
                        final FrameLayout.LayoutParams params, final Map<String, View> shownViews) {
        // Posted so Unity's thread can call show; the offer is looked up when the runnable runs,
        // so a load that finishes before then counts.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                final Object listener = mListeners.get(unitName);
                // Taking the offer out makes each load show once; a second show without a new load
                // fails with ERROR_NOT_READY.
                JsonObject offer = mLoadedOffers.remove(unitName);
                if (offer == null) {
                    LogUtils.e(TAG, "show " + unitName + ": no loaded ad");
                    if (listener instanceof MyAdListener) {
                        ((MyAdListener) listener).onShowFailed(ERROR_NOT_READY);
                    } else if (listener instanceof MyRewardListener) {
                        ((MyRewardListener) listener).onRewardedVideoAdOpenFailed(ERROR_NOT_READY);
                    }
                    return;
                }
                final String offerJson = offer.toString();
                final FrameLayout adView = new FrameLayout(activity);
                adView.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
                TextView titleView = new TextView(activity);
                titleView.setText(offer.get("title").getAsString());
                titleView.setTextColor(Color.WHITE);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(24, 24, 24, 24);
                // Ad listeners get the offer JSON with the click, rewarded listeners the show's
                // eventPosition.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener instanceof MyAdListener) {
                            ((MyAdListener) listener).onClick(CLICK_ACTION, offerJson);
                        } else if (listener instanceof MyRewardListener) {
                            ((MyRewardListener) listener).onRewardedVideoClickAd(eventPosition);
                        }
                    }
                });
                adView.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Full-screen ads cover the content and close only through this control; banners
                // and native views stay until hidden.
                if (shownViews == null) {
                    TextView closeView = new TextView(activity);
                    closeView.setText(CLOSE_TEXT);
                    closeView.setTextColor(Color.BLACK);
                    closeView.setBackgroundColor(Color.rgb(0xF5, 0xA6, 0x23));
                    closeView.setPadding(24, 16, 24, 16);
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The view goes first, then rewarded listeners hear completed,
                            // rewarded with the offer, and closed in that order, so a reward is
                            // reported only through this control.
                            removeView(adView);
                            if (listener instanceof MyAdListener) {
                                ((MyAdListener) listener).onAdClosed();
                            } else if (listener instanceof MyRewardListener) {
                                ((MyRewardListener) listener).onRewardedVideoCompleted();
                                ((MyRewardListener) listener).onRewarded(offerJson, eventPosition);
                                ((MyRewardListener) listener).onRewardedVideoAdClosed(eventPosition);
                            }
                        }
                    });
                    // Docked top right; END follows the layout direction.
                    adView.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                } else {
                    // put returns the unit's previous view, which is removed, so showing the unit
                    // again replaces its view rather than stacking a second one.
                    removeView(shownViews.put(unitName, adView));
                }
                ViewGroup contentView = activity.findViewById(android.R.id.content);
                // Added to the activity's content frame, whose child params place it as
                // showBanner, showNative or fullScreen set them.
                contentView.addView(adView, params);
                // Callbacks come only after the view is attached.
                if (listener instanceof MyAdListener) {
                    ((MyAdListener) listener).onAdOpened(unitName);
                    ((MyAdListener) listener).onShowSuccess(SHOW_ACTION);
                    ((MyAdListener) listener).onGetOfferInfo(offerJson);
                } else if (listener instanceof MyRewardListener) {
                    ((MyRewardListener) listener).onRewardedVideoAdOpened();
                    ((MyRewardListener) listener).onRewardedVideoStarted(eventPosition);
                    ((MyRewardListener) listener).onGetOfferInfo(offerJson);
                }
            }
        });
    }

    private void hideViews(final Map<String, View> shownViews) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removes every tracked view of this kind, whichever unit showed it.
                for (View view : shownViews.values()) {
                    removeView(view);
                }
                shownViews.clear();
            }
        });
    }

    private static FrameLayout.LayoutParams fullScreen() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * No-op for a null view, when a unit had no earlier view, or one already detached.
     */
    private static void removeView(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Sends one event to the server's event log, with the SDK's device id and the game's group id.
     */
    public static void talnenixEventLog(Activity activity, String eventSort, String eventType, String eventPosition, String eventExtra) {
        // A null argument is sent as an empty value by HttpUtils.
        Map<String, String> params = new HashMap<>();
        params.put("eventSort", eventSort);
        params.put("eventType", eventType);
        params.put("eventPosition", eventPosition);
        params.put("eventExtra", eventExtra);
        // The same id on every event from this install, made on first use.
        params.put("jpid", getJPID(activity));
        params.put("gameGroupId", sGameGroupId);
        params.put("packageName", activity.getPackageName());
        // Nothing is done with a reply; a failure is only logged.
        HttpUtils.request("/event", params, JsonObject.class, new HttpUtils.Callback<JsonObject>() {
            @Override
            public void onSuccess(int code, JsonObject body) {
            }

            @Override
            public void onFaile(String errorCode, String msg) {
                LogUtils.e(TAG, "event not logged: " + msg);
            }
        });
    }

    public static void ReceiveGameGroupId(Activity activity, String data) {
        // Events sent before this carry an empty group id.
        sGameGroupId = data;
    }

    /**
     * The SDK's device id: made once and kept.
     */
    public static synchronized String getJPID(Activity activity) {
        // The first call stores a random UUID; apply updates the in-memory value at once, and
        // synchronized keeps two first calls from making two ids.
        SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String jpid = sp.getString(SP_JPID_KEY, null);
        if (jpid == null) {
            jpid = UUID.randomUUID().toString();
            sp.edit().putString(SP_JPID_KEY, jpid).apply();
        }
        return jpid;
    }

    public static void ReceiveAdJustData(Activity activity, String data) {
        // Calls a static ReceiveAdJustData(Activity, String) on the plugin class.
        invokePlugin(ADJUST_PLUGIN, "ReceiveAdJustData", new Class[]{Activity.class, String.class}, activity, data);
    }

    public static void openOppoGameCenter(Activity activity) {
        // Calls a static openGameCenter(Activity) on the plugin class.
        invokePlugin(OPPO_PLUGIN, "openGameCenter", new Class[]{Activity.class}, activity);
    }

    /**
     * Plugins are looked up by name, as TalnenixApplication does, so the SDK runs without them.
     */
    private static void invokePlugin(String className, String methodName, Class<?>[] types, Object... args) {
        try {
            // The null receiver works only for a static method; any failure, including an
            // exception thrown inside the plugin, is logged and not passed on.
            Class.forName(className).getMethod(methodName, types).invoke(null, args);
        } catch (Throwable e) {
            LogUtils.e(TAG, className + "." + methodName + " not called: " + e);
        }
    }
}
