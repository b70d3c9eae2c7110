/*
 * Bridges a Unity game to the ad SDK and to small vibration, notification, redeem-code and login
 * helpers, answering later by sending named messages to the Unity object TalneNixAdverManager. Ad
 * formats follow a load-then-show order. A load call creates or reuses an AdManager stored in a
 * map under the unit name, attaches a fresh forwarding listener, then runs the format's init and
 * load. Show, ready and hide calls only act on managers already in that map. Most methods first
 * re-check by reflection that the core and common libraries are present and lazily cache the
 * Activity obtained from Unity, and several Unity-facing methods only write a log line.
 */
package com.talnenix.unitybridge;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.talnenix.abcplugin.ABCPlugin;
import com.talnenix.commonsdk.base.ccode.CCodeController;
import com.talnenix.commonsdk.base.ccode.CCodeEntity;
import com.talnenix.commonsdk.base.ccode.ICCodeRequestListener;
import com.talnenix.commonsdk.base.listener.MyAdListener;
import com.talnenix.commonsdk.base.listener.MyRewardListener;
import com.talnenix.commonsdk.base.utils.AgreementPermissionPopUtil;
import com.talnenix.commonsdk.base.utils.TalnenixPropertiesUtils;
import com.talnenix.commonsdk.base.utils.NotificationUtils;
import com.talnenix.commonsdk.base.utils.VibrateUtils;
import com.talnenix.coresdk.core.AdManager;
import com.talnenix.coresdk.listener.InitAdapterListener;
import com.talnenix.shumeiplugin.ShuMeiPlugin;
import com.talnenix.unitybridge.utils.UnityPluginUtils;
import com.talnenix.wechatplugin.WechatPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point for calls coming from Unity. Every public method catches Throwable, so no exception
 * travels back to the caller; failures appear only in the log. The getters fall back to false or
 * "". Ad results are not returned. They are delivered later as messages to the Unity object
 * TalneNixAdverManager.
 */
public class UnityAdManager {

    /**
     * Tag for every log line in this class; all logging goes through Log.e, so routine steps
     * appear at error level.
     */
    private static String TAG = "UnityAdManager";
    /**
     * Activity handed to the SDK and helper calls. It is filled from
     * UnityPluginUtils.getActivity() by whichever method first finds it null, and nothing here
     * resets it, so later calls reuse that first Activity. If the lookup yields null, the next
     * call tries again.
     */
    private Activity mActivity;
    /**
     * Maps a unit name to the AdManager created by the first load call with that name. Banner,
     * interstitial, reward and native loads share this one map, so two formats loaded under the
     * same unit name share one manager. Show and ready calls need an entry here, the hide calls
     * walk all entries, and nothing in this class removes an entry. The manager built in init is
     * not stored here.
     */
    private Map<String, AdManager> mMapAdmanager = new HashMap<>();//存放都有哪些key
    /**
     * Overwritten by checkLib() at the start of most calls and read only right afterwards. It is a
     * per-call result rather than a cached answer, so the reflection check reruns on every such
     * call.
     */
    private boolean mHasAddCoreCommonLib = false;

    /**
     * Does no setup; the Activity and the managers are acquired lazily by the methods below.
     */
    public UnityAdManager() {
    }

    //初始化
    public void init(String talnenixAppID, String userType, String talnenixUnitName) {
        // Creates a standalone AdManager with the app ID, user type and unit name, and only its
        // listener reports back. That manager is not put in the unit map, so later show or ready
        // calls cannot find it; the load calls build their own managers per unit name.
        try {

            Log.e(TAG, "===UnityAdManager init-----------talnenixAppID:" + talnenixAppID + "  userType:" + userType + "  talnenixUnitName:" + talnenixUnitName);

            // The library check comes before the Activity lookup, so when the libraries are
            // missing this method leaves mActivity untouched and sends nothing to Unity.
            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core或者common lib
                Log.e(TAG, "init 没有集成core或者common lib return" + " mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            // Held only in a local variable; once init returns, this class keeps no reference to
            // it, and the SDK callback is the only path back.
            AdManager adManager = new AdManager();
            adManager.init(mActivity, talnenixAppID, userType, talnenixUnitName, new InitAdapterListener() {
                @Override
                public void initSuccess(String appExtra, String unitExtra) {
                    // Both extras are forwarded, unitExtra to ReceiveSettingData and appExtra to
                    // ReceiveExtraData, which is the reverse of the parameter order. They share
                    // one try, so if the first send throws, the second message is not sent.
                    try {
                        Log.e(TAG, "UnityAdManager init 给unity发送extra initSuccess appExtra:" + appExtra + "  unitExtra:" + unitExtra);

                        //把初始化返回的额外字段传给unity
                        UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "ReceiveSettingData", unitExtra);
                        UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "ReceiveExtraData", appExtra);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // Empty body: an init failure produces no message to Unity and no log line, so the
                // Unity side only hears about success.
                @Override
                public void initFaile(String errorCode) {

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //贴片
    public void initBanner(String talnenixUnitName, int position) {
        // Only logs; banner setup happens inside loadBanner, so calling this alone has no effect
        // on the SDK.
        Log.e(TAG, "===UnityAdManager initBanner-----------talnenixUnitName:" + talnenixUnitName + " position:" + position);
    }

    /**
     * Only logs; the banner listener is built and attached in loadBanner.
     */
    public void setBannerListener(String talnenixUnitName) {
        Log.e(TAG, "===UnityAdManager setBannerListener-----------:" + talnenixUnitName);
    }

    //销毁banner
    public void destroyBanner() {
        // Only logs; the banner's manager stays in the map and can still be shown, while
        // hideBanner is what acts on existing banners.
        Log.e(TAG, "===UnityAdManager destroyBanner-----------");
    }

    //加载贴片
    public void loadBanner(int direction, String talnenixUnitName, String postion) {
        // postion must be a decimal integer string because it is parsed for initBanner, while
        // direction and the raw string go to the SDK's loadBanner. Repeated loads with the same
        // unit name reuse one manager but attach a newly built listener each time.
        try {

            Log.e(TAG, "===UnityAdManager loadBanner-----------direction:" + direction + " talnenixUnitName:" + talnenixUnitName + "  postion:" + postion);

            // Rechecked here instead of trusting the result from init, so a call made before init
            // still gets the library guard.
            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "loadBanner 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            //创建adManager,存放在map中
            AdManager adManager = mMapAdmanager.get(talnenixUnitName);
            // The first load for this unit name creates the manager with empty app ID, user type
            // and unit name and a null init listener; the unit name is passed instead to each
            // per-format call below. A later load with the same name skips this block and reuses
            // the stored manager.
            if (adManager == null) {
                adManager = new AdManager();
                adManager.init(mActivity, "", "", "", null);
                // Stored only after init returns. If init throws, control jumps to the catch with
                // nothing stored, and the next load tries to create the manager again.
                mMapAdmanager.put(talnenixUnitName, adManager);
                Log.e(TAG, "===UnityAdManager loadBanner 创建admanager");
            } else {
                Log.e(TAG, "===UnityAdManager loadBanner 不用创建admanager");
            }

            // A fresh listener is built on every load and attached before initBanner and
            // loadBanner run, so callbacks raised during those calls already reach Unity. Every
            // message goes to the TalneNixAdverManager object under the name "setBannerListener_"
            // plus the callback name. A renamed message here needs the same name on the Unity
            // side. These callbacks run outside the surrounding try, so that catch does not cover
            // them.
            MyAdListener bannerListener = new MyAdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e(TAG, "===UnityAdManager banner onAdLoaded");
                    //广告加载成功
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setBannerListener_onAdLoaded", "");
                }

                // The "" + concatenation turns a null errorCode into the text "null", so Unity
                // always receives a non-null string for load failures.
                @Override
                public void onAdFailedToLoad(String errorCode) {
                    Log.e(TAG, "===UnityAdManager banner onAdFailedToLoad errorCode:" + errorCode);
                    //广告加载失败
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setBannerListener_onAdFailedToLoad", "" + errorCode);
                }

                @Override
                public void onAdOpened(String reyard) {
                    Log.e(TAG, "===UnityAdManager banner onAdOpened:" + reyard);
                    //广告打开
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setBannerListener_onAdOpened", reyard);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(TAG, "===UnityAdManager banner onAdLeftApplication");
                    //退到后台
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setBannerListener_onAdLeftApplication", "");
                }

                @Override
                public void onAdClosed() {
                    Log.e(TAG, "===UnityAdManager banner onAdClosed");
                    //广告关闭
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setBannerListener_onAdClosed", "");
                }

                // Only the offer is forwarded; the action argument shows up in the log but is not
                // sent to Unity.
                @Override
                public void onClick(String action, String offer) {
                    Log.e(TAG, "===UnityAdManager banner onClick type:" + action + " offerJson:" + offer);
                    //广告点击
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setBannerListener_onClick", offer);
                }

                @Override
                public void onRequestAd() {
                    Log.e(TAG, "===UnityAdManager banner onRequestAd");
                    //广告请求
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setBannerListener_onRequestAd", "");
                }

                @Override
                public void onReadyAd() {
                    Log.e(TAG, "===UnityAdManager banner onReadyAd");
                    //广告准备就绪
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setBannerListener_onReadyAd", "");
                }

                // errorCode is forwarded as given, without the "" + conversion used for load
                // failures, so a null here is passed on as null.
                @Override
                public void onShowFailed(String errorCode) {
                    Log.e(TAG, "===UnityAdManager banner onShowFailed msg:" + errorCode);
                    //onShowFailed 广告展示错误
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setBannerListener_onShowFailed", errorCode);
                }

                // Its log line lacks the banner label, so in the log it reads the same as the
                // offer callbacks of the other formats.
                @Override
                public void onGetOfferInfo(String offer) {
                    Log.e(TAG, "===UnityAdManager onGetOfferInfo:" + offer);
                    //展示获取到offer
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setBannerListener_onGetOfferInfo", offer);
                }

                @Override
                public void onShowSuccess(String action) {
                    Log.e(TAG, "===UnityAdManager banner onShowSuccess:" + action);
                    //广告展示成功
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setBannerListener_onShowSuccess", action);
                }


            };

            adManager.setBannerListener(mActivity, talnenixUnitName, bannerListener);//给banner去设置listener
            // postion must parse as an int: "2" gives 2, but "" or "abc" throws
            // NumberFormatException. That throw comes after setBannerListener but before the SDK
            // loadBanner, so the listener is attached, nothing loads and Unity gets no message.
            adManager.initBanner(mActivity, talnenixUnitName, Integer.parseInt(postion));
            // Receives direction and the unparsed postion string, whereas initBanner above
            // received the parsed int.
            adManager.loadBanner(mActivity, direction, talnenixUnitName, postion);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the manager that loadBanner stored under the same unit name; without a prior
     * successful load it logs and returns, and Unity gets no message.
     */
    public void showBanner(String talnenixUnitName) {
        try {

            Log.e(TAG, "===UnityAdManager showBanner-----------talnenixUnitName:" + talnenixUnitName);

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "showBanner 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            AdManager adManager = mMapAdmanager.get(talnenixUnitName);
            if (adManager == null) {
                Log.e(TAG, "===UnityAdManager showBanner admanager=null 请先load");
                return;
            }
            // No readiness check is made here; banner readiness is reported separately by
            // isReadyBanner.
            adManager.showBanner(mActivity, talnenixUnitName);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    //插屏
    public void initInterstitial(String talnenixUnitName) {
        // Only logs; interstitial setup happens inside loadInterstitial.
        Log.e(TAG, "===UnityAdManager initInterstitial-----------talnenixUnitName:" + talnenixUnitName);
    }

    /**
     * Only logs; the interstitial listener is built and attached in loadInterstitial.
     */
    public void setInterstitialListener(String talnenixUnitName) {
        Log.e(TAG, "===UnityAdManager setInterstitialListener-----------:" + talnenixUnitName);
    }

    /**
     * Same sequence as loadBanner: library check, Activity lookup, get-or-create the manager for
     * the unit name, then attach a new listener, init and load. No string is parsed here, so this
     * method's own code raises no NumberFormatException.
     */
    public void loadInterstitial(String talnenixUnitName) {
        try {

            Log.e(TAG, "===UnityAdManager loadInterstitial-----------talnenixUnitName:" + talnenixUnitName);

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "loadInterstitial 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            //创建adManager,存放在map中
            AdManager adManager = mMapAdmanager.get(talnenixUnitName);
            // The map is shared with the other formats, so a unit name already loaded as a banner
            // reuses that banner's manager here.
            if (adManager == null) {
                adManager = new AdManager();
                adManager.init(mActivity, "", "", "", null);
                mMapAdmanager.put(talnenixUnitName, adManager);
                Log.e(TAG, "===UnityAdManager loadInterstitial 创建admanager");
            } else {
                Log.e(TAG, "===UnityAdManager loadInterstitial 不用创建admanager");
            }

            // Forwards each callback to TalneNixAdverManager under setInterstitialListener_
            // followed by the callback name, and Unity must use these exact names. As with
            // banners, onClick drops action and onAdFailedToLoad turns a null code into "null".
            MyAdListener interstitialListener = new MyAdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e(TAG, "===UnityAdManager interstitial onAdLoaded");
                    //广告加载成功
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setInterstitialListener_onAdLoaded", "");
                }

                @Override
                public void onAdFailedToLoad(String errorCode) {
                    Log.e(TAG, "===UnityAdManager interstitial onAdFailedToLoad errorCode:" + errorCode);
                    //广告加载失败
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setInterstitialListener_onAdFailedToLoad", "" + errorCode);
                }

                @Override
                public void onAdOpened(String reyard) {
                    Log.e(TAG, "===UnityAdManager interstitial onAdOpened:" + reyard);
                    //广告打开
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setInterstitialListener_onAdOpened", reyard);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(TAG, "===UnityAdManager interstitial onAdLeftApplication");
                    //退到后台
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setInterstitialListener_onAdLeftApplication", "");
                }

                @Override
                public void onAdClosed() {
                    Log.e(TAG, "===UnityAdManager interstitial onAdClosed");
                    //广告关闭
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setInterstitialListener_onAdClosed", "");
                }

                @Override
                public void onClick(String action, String offer) {
                    Log.e(TAG, "===UnityAdManager interstitial onClick type:" + action + " offerJson:" + offer);
                    //广告点击
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setInterstitialListener_onClick", offer);
                }

                @Override
                public void onRequestAd() {
                    Log.e(TAG, "===UnityAdManager interstitial onRequestAd");
                    //广告请求
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setInterstitialListener_onRequestAd", "");
                }

                @Override
                public void onReadyAd() {
                    Log.e(TAG, "===UnityAdManager interstitial onReadyAd");
                    //广告准备就绪
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setInterstitialListener_onReadyAd", "");
                }

                @Override
                public void onShowFailed(String msg) {
                    Log.e(TAG, "===UnityAdManager interstitial onShowFailed msg:" + msg);
                    //onShowFailed 广告展示错误
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setInterstitialListener_onShowFailed", msg);
                }

                @Override
                public void onShowSuccess(String action) {
                    Log.e(TAG, "===UnityAdManager interstitial onShowSuccess:" + action);
                    //广告展示成功
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setInterstitialListener_onShowSuccess", action);
                }

                @Override
                public void onGetOfferInfo(String offer) {
                    Log.e(TAG, "===UnityAdManager onGetOfferInfo:" + offer);
                    //展示获取到offer
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setInterstitialListener_onGetOfferInfo", offer);
                }
            };

            // Listener first, then init, then load, the same order as for banners, so callbacks
            // raised during init or load already reach Unity.
            adManager.setInterstitialListener(mActivity, talnenixUnitName, interstitialListener);//给插屏去设置listener
            adManager.initInterstitial(mActivity, talnenixUnitName);
            adManager.loadInterstitial(mActivity, talnenixUnitName);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows only a manager stored in the map by loadInterstitial, or by another format's load
     * under this unit name; otherwise it logs and returns.
     */
    public void showInterstitial(String talnenixUnitName) {
        try {

            Log.e(TAG, "===UnityAdManager showInterstitial-----------" + " talnenixUnitName:" + talnenixUnitName);

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "showInterstitial 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            AdManager adManager = mMapAdmanager.get(talnenixUnitName);
            if (adManager == null) {
                Log.e(TAG, "===UnityAdManager showInterstitial admanager=null 请先load");
                return;
            }
            adManager.showInterstitial(mActivity, talnenixUnitName);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //激励视频
    public void initReward(String talnenixUnitName) {

        // Only logs; reward setup happens inside loadReward.
        Log.e(TAG, "===UnityAdManager initReward-----------talnenixUnitName:" + talnenixUnitName);

    }

    /**
     * Only logs; the reward listener is built and attached in loadReward.
     */
    public void setRewardListener(String talnenixUnitName) {

        Log.e(TAG, "===UnityAdManager setRewardListener-----------:" + talnenixUnitName);

    }

    /**
     * Follows the same get-or-create, listener, init, load sequence, but with a MyRewardListener
     * whose callbacks differ from the other formats and are forwarded under the prefix
     * setRewardListener_.
     */
    public void loadReward(String talnenixUnitName) {
        try {

            Log.e(TAG, "===UnityAdManager loadReward-----------talnenixUnitName:" + talnenixUnitName);

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "loadReward 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            //创建adManager,存放在map中
            AdManager adManager = mMapAdmanager.get(talnenixUnitName);
            // A unit name already loaded under another format reuses that manager, so reward and,
            // for example, interstitial calls on one name go to the same AdManager.
            if (adManager == null) {
                adManager = new AdManager();
                adManager.init(mActivity, "", "", "", null);
                mMapAdmanager.put(talnenixUnitName, adManager);
                Log.e(TAG, "===UnityAdManager loadReward 创建admanager");
            } else {
                Log.e(TAG, "===UnityAdManager loadReward 不用创建admanager");
            }

            MyRewardListener rewardListener = new MyRewardListener() {

                // Sends an empty string and does not log errorCode, so the reason for an open
                // failure appears neither in Unity nor in the log.
                @Override
                public void onRewardedVideoAdOpenFailed(String errorCode) {
                    Log.e(TAG, "===UnityAdManager reward onRewardedVideoAdOpenFailed");
                    //激励视频打开失败
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setRewardListener_onRewardedVideoAdOpenFailed", "");
                }

                @Override
                public void onGetOfferInfo(String offer) {
                    Log.e(TAG, "===UnityAdManager onGetOfferInfo:" + offer);
                    //展示获取到offer
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setRewardListener_onGetOfferInfo", offer);
                }

                // Only offerJson is forwarded; eventPosition is logged but not sent, whereas the
                // closed, started and click callbacks below send eventPosition as their payload.
                @Override
                public void onRewarded(String offerJson, String eventPosition) {
                    Log.e(TAG, "===UnityAdManager reward onRewarded offerJson:" + offerJson + "  eventPosition:" + eventPosition);
                    //给予用户奖励
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setRewardListener_onRewarded", offerJson);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Log.e(TAG, "===UnityAdManager reward onRewardedVideoAdLeftApplication");
                    //退到后台
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setRewardListener_onRewardedVideoAdLeftApplication", "");
                }

                // The payload is eventPosition rather than an empty string, unlike the other
                // no-detail reward callbacks.
                @Override
                public void onRewardedVideoAdClosed(String eventPosition) {
                    Log.e(TAG, "===UnityAdManager reward onRewardedVideoAdClosed");
                    //关闭播放视频
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setRewardListener_onRewardedVideoAdClosed", eventPosition);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(String errorCode) {
                    Log.e(TAG, "===UnityAdManager reward onRewardedVideoAdFailedToLoad errorCode:" + errorCode);
                    //激励视频数据加载失败errorCode
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setRewardListener_onRewardedVideoAdFailedToLoad", "" + errorCode);
                }

                // Sent as onRewardedVideoAdLoaded rather than under its own callback name.
                // onRewardedReadyAd below sends the same name, so Unity cannot tell the two apart
                // and receives the message twice if the SDK raises both for one load.
                @Override
                public void onRewardedVideoCampaignLoaded() {
                    Log.e(TAG, "===UnityAdManager reward onRewardedVideoCampaignLoaded");
                    //视频加载完成,按已加载回调给unity
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setRewardListener_onRewardedVideoAdLoaded", "");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.e(TAG, "===UnityAdManager reward onRewardedVideoAdOpened");
                    //激励视频打开
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setRewardListener_onRewardedVideoAdOpened", "");
                }

                @Override
                public void onRewardedVideoStarted(String eventPosition) {
                    Log.e(TAG, "===UnityAdManager reward onRewardedVideoStarted:" + eventPosition);
                    //视频开始播放
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setRewardListener_onRewardedVideoStarted", eventPosition);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    Log.e(TAG, "===UnityAdManager reward onRewardedVideoCompleted");
                    //视频播放完成的回调
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setRewardListener_onRewardedVideoCompleted", "");
                }

                @Override
                public void onRewardedVideoClickAd(String eventPosition) {
                    Log.e(TAG, "===UnityAdManager reward onRewardedVideoClickAd:" + eventPosition);
                    //激励视频点击时的回调
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setRewardListener_onRewardedVideoClickAd", eventPosition);
                }

                @Override
                public void onRewardedReadyAd() {
                    Log.e(TAG, "===UnityAdManager reward onRewardedReadyAd");
                    //准备就绪,同样按已加载回调给unity
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setRewardListener_onRewardedVideoAdLoaded", "");
                }

            };

            // Listener before init and load, as in the other formats, so reward callbacks raised
            // during those calls reach Unity.
            adManager.setRewardListener(mActivity, talnenixUnitName, rewardListener);//给激励视频去设置listener
            adManager.initReward(mActivity, talnenixUnitName);
            adManager.loadReward(mActivity, talnenixUnitName);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * eventPosition is passed unchanged to the SDK's showReward. Readiness is not checked here and
     * is reported separately by isReady.
     */
    public void showReward(String talnenixUnitName, String eventPosition) {
        try {

            Log.e(TAG, "===UnityAdManager showReward-----------talnenixUnitName:" + talnenixUnitName + "  eventPosition:" + eventPosition);

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "showReward 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            AdManager adManager = mMapAdmanager.get(talnenixUnitName);
            if (adManager == null) {
                Log.e(TAG, "===UnityAdManager showReward admanager=null 请先load");
                return;
            }
            adManager.showReward(mActivity, talnenixUnitName, eventPosition);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reward readiness goes through the generic AdManager.isReady, while the other formats have
     * their own isReady calls. Returns false in three cases: libraries missing, no manager stored
     * for the unit name, or any Throwable. Otherwise it returns the SDK's answer unchanged.
     */
    public boolean isReady(String talnenixUnitName) {
        try {

            Log.e(TAG, "===UnityAdManager isReady-----------:" + talnenixUnitName);

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "isReady 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return false;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            AdManager adManager = mMapAdmanager.get(talnenixUnitName);
            if (adManager == null) {
                Log.e(TAG, "===UnityAdManager 激励视频 isReady adManager==null 请先load");
                return false;
            }
            return adManager.isReady(mActivity, talnenixUnitName);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    //原生banner
    public void initNative(String talnenixUnitName) {
        // Only logs; native setup happens inside loadNative.
        Log.e(TAG, "===UnityAdManager initNative-----------:" + talnenixUnitName);
    }

    /**
     * Only logs; the native listener is built and attached in loadNative.
     */
    public void setNativeListener(String talnenixUnitName) {
        Log.e(TAG, "===UnityAdManager setNativeListener-----------:" + talnenixUnitName);
    }

    /**
     * Same get-or-create and listener, init, load sequence as the other formats; its entry log
     * omits the unit name.
     */
    public void loadNative(String talnenixUnitName) {
        try {

            Log.e(TAG, "===UnityAdManager loadNative-----------");

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "loadNative 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            //创建adManager,存放在map中
            AdManager adManager = mMapAdmanager.get(talnenixUnitName);
            if (adManager == null) {
                adManager = new AdManager();
                adManager.init(mActivity, "", "", "", null);
                mMapAdmanager.put(talnenixUnitName, adManager);
                Log.e(TAG, "===UnityAdManager loadNative 创建admanager");
            } else {
                Log.e(TAG, "===UnityAdManager loadNative 不用创建admanager");
            }

            // Forwards each callback under setNativeListener_ plus the callback name. onClick
            // drops action, and onAdFailedToLoad turns a null code into "null", as for banners and
            // interstitials.
            MyAdListener nativeListener = new MyAdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e(TAG, "===UnityAdManager nativeAdListener onAdLoaded");
                    //广告加载成功
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setNativeListener_onAdLoaded", "");
                }

                @Override
                public void onAdFailedToLoad(String errorCode) {
                    Log.e(TAG, "===UnityAdManager nativeAdListener onAdFailedToLoad errorCode:" + errorCode);
                    //广告加载失败
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setNativeListener_onAdFailedToLoad", "" + errorCode);
                }

                @Override
                public void onAdOpened(String reyard) {
                    Log.e(TAG, "===UnityAdManager nativeAdListener onAdOpened:" + reyard);
                    //广告打开
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setNativeListener_onAdOpened", reyard);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(TAG, "===UnityAdManager nativeAdListener onAdLeftApplication");
                    //退到后台
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setNativeListener_onAdLeftApplication", "");
                }

                @Override
                public void onGetOfferInfo(String offer) {
                    Log.e(TAG, "===UnityAdManager onGetOfferInfo:" + offer);
                    //展示获取到offer
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setNativeListener_onGetOfferInfo", offer);
                }

                @Override
                public void onAdClosed() {
                    Log.e(TAG, "===UnityAdManager nativeAdListener onAdClosed");
                    //广告关闭
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setNativeListener_onAdClosed", "");
                }

                @Override
                public void onClick(String action, String offer) {
                    Log.e(TAG, "===UnityAdManager nativeAdListener onClick type:" + action + " offerJson:" + offer);
                    //广告点击
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setNativeListener_onClick", offer);
                }

                @Override
                public void onRequestAd() {
                    Log.e(TAG, "===UnityAdManager nativeAdListener onRequestAd");
                    //广告请求
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setNativeListener_onRequestAd", "");
                }

                @Override
                public void onReadyAd() {
                    Log.e(TAG, "===UnityAdManager nativeAdListener onReadyAd");
                    //广告准备就绪
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setNativeListener_onReadyAd", "");
                }

                @Override
                public void onShowFailed(String msg) {
                    Log.e(TAG, "===UnityAdManager nativeAdListener onShowFailed msg:" + msg);
                    //onShowFailed 广告展示错误
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setNativeListener_onShowFailed", msg);
                }

                // The value is forwarded as given, like the show-success callbacks of the other
                // formats.
                @Override
                public void onShowSuccess(String reyard) {
                    Log.e(TAG, "===UnityAdManager nativeAdListener onShowSuccess :" + reyard);
                    //广告展示成功
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "setNativeListener_onShowSuccess", reyard);
                }
            };

            // Listener attached before init and load, matching the other formats so early
            // callbacks are not lost.
            adManager.setNativeListener(mActivity, talnenixUnitName, nativeListener);//给原生banner去设置listener
            adManager.initNative(mActivity, talnenixUnitName);
            adManager.loadNative(mActivity, talnenixUnitName);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * talnenixUnitName is the map key and must equal the one given to loadNative. The coordinates
     * are passed through unchanged, with no range check here.
     */
    public void showNative(String talnenixUnitName, float left, float top, float width, float height) {
        try {

            Log.e(TAG, "===UnityAdManager showNative-----------talnenixUnitName:" + talnenixUnitName + "  left:" + left + "  top:" + top + "  width:" + width + "  height:" + height);

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "showNative 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            AdManager adManager = mMapAdmanager.get(talnenixUnitName);
            if (adManager == null) {
                Log.e(TAG, "===UnityAdManager showNative admanager=null 请先load");
                return;
            }
            adManager.showNative(mActivity, talnenixUnitName, left, top, width, height);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Same three false paths as isReady; otherwise the SDK's isReadyNative result is returned.
     */
    public boolean isReadyNative(String talnenixUnitName) {
        try {

            Log.e(TAG, "===UnityAdManager isReadyNative-----------:" + talnenixUnitName);

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "isReadyNative 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return false;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            AdManager adManager = mMapAdmanager.get(talnenixUnitName);
            if (adManager == null) {
                Log.e(TAG, "===UnityAdManager isReadyNative adManager==null 请先load");
                return false;
            }
            return adManager.isReadyNative(mActivity, talnenixUnitName);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Same three false paths as isReady; otherwise the SDK's isReadyInterstitial result is
     * returned.
     */
    public boolean isReadyInterstitial(String talnenixUnitName) {
        try {

            Log.e(TAG, "===UnityAdManager isReadyInterstitial-----------:" + talnenixUnitName);

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "isReadyInterstitial 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return false;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            AdManager adManager = mMapAdmanager.get(talnenixUnitName);
            if (adManager == null) {
                Log.e(TAG, "===UnityAdManager isReadyInterstitial adManager==null 请先load");
                return false;
            }
            return adManager.isReadyInterstitial(mActivity, talnenixUnitName);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same three false paths as isReady; otherwise the SDK's isReadyBanner result is returned.
     */
    public boolean isReadyBanner(String talnenixUnitName) {
        try {

            Log.e(TAG, "===UnityAdManager isReadyBanner-----------:" + talnenixUnitName);

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "isReadyBanner 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return false;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            AdManager adManager = mMapAdmanager.get(talnenixUnitName);
            if (adManager == null) {
                Log.e(TAG, "===UnityAdManager isReadyBanner adManager==null 请先load");
                return false;
            }
            return adManager.isReadyBanner(mActivity, talnenixUnitName);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes no unit name, so it calls hideBanner on every stored manager, including ones created
     * only by interstitial, reward or native loads. With an empty map nothing happens. A throw
     * from one manager ends the loop, leaving later entries unhidden, and is then caught below.
     */
    public void hideBanner() {
        try {

            Log.e(TAG, "===UnityAdManager hideBanner-----------");

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "hideBanner 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            for (Map.Entry<String, AdManager> entry : mMapAdmanager.entrySet()) {
                entry.getValue().hideBanner(mActivity);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Like hideBanner, it acts on every manager in the map, whatever format loaded it, and a throw
     * from one entry stops the loop for the rest.
     */
    public void hideNative() {
        try {
            Log.e(TAG, "===UnityAdManager hideNative-----------");

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "hideNative 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            for (Map.Entry<String, AdManager> entry : mMapAdmanager.entrySet()) {
                entry.getValue().hideNative(mActivity);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs; the interstitial's manager stays in the map, so a later showInterstitial can
     * still use it.
     */
    public void destroyInterstitial() {
        Log.e(TAG, "===UnityAdManager destroyInterstitial-----------");
    }

    /**
     * Only logs; no SDK call is made to close an interstitial.
     */
    public void closeInterstitial() {
        Log.e(TAG, "===UnityAdManager closeInterstitial-----------");
    }

    /**
     * Only logs; the reward manager stays in the map and showReward can still reach it.
     */
    public void destroyReward() {
        Log.e(TAG, "===UnityAdManager destroyReward-----------");
    }

    /**
     * Only logs; a shown native ad is removed from view only by hideNative.
     */
    public void destroyNative() {
        Log.e(TAG, "===UnityAdManager destroyNative-----------");
    }


    //公用埋点
    public void talnenixEventLog(String eventSort, String eventType, String eventPosition, String eventExtra) {
        // A static SDK call: it needs no prior load and no entry in the unit map, only the
        // libraries and an Activity. The four strings are passed through unchanged.
        try {

            Log.e(TAG, "===UnityAdManager talnenixEventLog-----------eventSort:" + eventSort + " eventType:" + eventType + "  eventPosition:" + eventPosition + "  eventExtra:" + eventExtra);

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "talnenixEventLog 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            AdManager.talnenixEventLog(mActivity, eventSort, eventType, eventPosition, eventExtra);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    //接收Unity传来的游戏分组id
    public void ReceiveGameGroupId(String data) {
        // Fetches the Activity before the library check, the reverse of the ad methods, so the
        // Activity is cached even when the method then returns early. The data string goes
        // unchanged to a static AdManager call.
        try {

            Log.e(TAG, "UnityAdManager ReceiveGameGroupId start:" + data);

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "UnityAdManager ReceiveGameGroupId 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            AdManager.ReceiveGameGroupId(mActivity, data);

            Log.e(TAG, "UnityAdManager ReceiveGameGroupId end:" + data);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //接受Unity获取jpid
    public String GetDeviceID() {
        // Starts as the empty string and keeps that value when the libraries are missing or a
        // Throwable occurs; otherwise it holds whatever AdManager.getJPID returns. The log lines
        // call it getJPID, while Unity calls GetDeviceID.
        String result = "";
        Log.e(TAG, "UnityAdManager getJPID start");
        try {
            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }
            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "GetDeviceID 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return result;
            }

            result = AdManager.getJPID(mActivity);
            Log.e(TAG, "getJPID :" + result);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;

    }

    //接受Unity adjust设置
    public void ReceiveAdJustData(String data) {
        // Same order as ReceiveGameGroupId: Activity first, then the library check, then the data
        // string unchanged to a static AdManager call.
        try {

            Log.e(TAG, "UnityAdManager ReceiveAdJustData start:" + data);

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "UnityAdManager ReceiveAdJustData 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            AdManager.ReceiveAdJustData(mActivity, data);

            Log.e(TAG, "UnityAdManager ReceiveAdJustData end:" + data);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //打开 oppo 游戏中心
    public void openOppoGameCenter() {
        // Same shape as the other static pass-through calls: Activity, library check, then one
        // static AdManager call that takes only the Activity.
        try {
            Log.e(TAG, "UnityAdManager openOppoGameCenter");

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "UnityAdManager openOppoGameCenter 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            AdManager.openOppoGameCenter(mActivity);
            Log.e(TAG, "UnityAdManager openOppoGameCenter end");

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The three vibrate methods differ only in which VibrateUtils method they call; each needs the
     * library check to pass and an Activity.
     */
    public void lightVibrate() {
        try {
            Log.e(TAG, "UnityAdManager lightVibrate");

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "UnityAdManager lightVibrate 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            VibrateUtils.lightVibrate(mActivity);
            Log.e(TAG, "UnityAdManager lightVibrate end");

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard and Activity lookup as lightVibrate; only the VibrateUtils call differs.
     */
    public void mediumVibrate() {
        try {
            Log.e(TAG, "UnityAdManager mediumVibrate");

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "UnityAdManager mediumVibrate 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            VibrateUtils.mediumVibrate(mActivity);
            Log.e(TAG, "UnityAdManager mediumVibrate end");

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard and Activity lookup as lightVibrate; only the VibrateUtils call differs.
     */
    public void heavyVibrate() {
        try {
            Log.e(TAG, "UnityAdManager heavyVibrate");

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            mHasAddCoreCommonLib = checkLib();
            if (!mHasAddCoreCommonLib) {
                //没有集成core和common
                Log.e(TAG, "UnityAdManager heavyVibrate 没有集成core 或者 commond包" + " return mHasAddCoreCommonLib:" + mHasAddCoreCommonLib);
                return;
            }

            VibrateUtils.heavyVibrate(mActivity);
            Log.e(TAG, "UnityAdManager heavyVibrate end");

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    //注册推送,这里只打日志
    public void registerNotification() {
        // Only logs; addLocalNotification does not depend on this having been called.
        Log.e(TAG, "UnityAdManager registerNotification");
    }

    //添加本地推送
    public void addLocalNotification(String title, String time) {
        // No library check here. time must parse as a long: "30" gives 30L, while "" or "1.5"
        // throws NumberFormatException, which is caught, so sendNotification is not called. title
        // is passed unchanged.
        try {
            Log.e(TAG, "UnityAdManager addLocalNotification notifiText:" + title + "  waitSecond:" + time);

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }
            NotificationUtils.getInstance().sendNotification(mActivity, title, Long.parseLong(time));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //清除所有本地通知
    public void clearAllLocalNotifications() {
        // The Activity is looked up, but cancelAllNotification takes no argument, so the lookup
        // has no effect on this call.
        try {
            Log.e(TAG, "UnityAdManager clearAllLocalNotifications");

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            NotificationUtils.getInstance().cancelAllNotification();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    //兑换码
    public void getRedeemWithCCode(String ccode, String ccodeAppId) {
        // The result reaches Unity only through the listener, as ccodeSuccess with the detail as
        // JSON or ccodeFail with the error text. If mActivity is still null after the lookup,
        // getApplicationContext throws a NullPointerException that the catch absorbs, and no
        // message is sent. No library check here.
        try {
            Log.e(TAG, "UnityAdManager getRedeemWithCCode ccode:" + ccode + " ccodeAppId:" + ccodeAppId);

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            CCodeController.requestCCode(mActivity.getApplicationContext(), ccode, ccodeAppId, new ICCodeRequestListener() {
                @Override
                public void onSuccess(int cid, CCodeEntity entity) {
                    // Gson turns entity.getDetail() into JSON, and a null detail becomes the text
                    // "null". These callbacks run outside the method's try, so a throw here is not
                    // caught by it.
                    String detailJson = new Gson().toJson(entity.getDetail());
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "ccodeSuccess", detailJson);//兑换码成功回调
                    Log.e(TAG, "兑换码 onSuccess detailJson:" + detailJson);
                }

                @Override
                public void onFaile(String error) {
                    UnityPluginUtils.sendMessageToUnity("TalneNixAdverManager", "ccodeFail", error);//兑换码失败回调
                    Log.e(TAG, "兑换码 onFaile:" + error);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * No library check; the cached Activity goes straight to the popup helper.
     */
    public void showAgreementPermissionPop() {
        try {
            Log.e(TAG, "UnityAdManager showAgreementPermissionPop");

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }
            AgreementPermissionPopUtil.showPop(mActivity);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //微信登录
    public void loginWX() {
        // Passes the application context, so a null Activity ends in a caught
        // NullPointerException. No listener is registered here, so this method sends nothing to
        // Unity.
        try {
            Log.e(TAG, "UnityAdManager loginWX");

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            WechatPlugin.getInstance().login(mActivity.getApplicationContext());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * eventMap is forwarded unchanged to a static plugin call that does not take the cached
     * Activity.
     */
    public void reportRangersAppLogEventMap(String eventMap) {
        try {
            Log.e(TAG, "UnityAdManager reportRangersAppLogEvent:" + eventMap);

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            ABCPlugin.reportRangersAppLogEventMap(eventMap);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the plugin's value as given, or "" if a Throwable occurs. The Activity lookup does
     * not feed the call.
     */
    public String getSMID() {
        try {
            Log.e(TAG, "UnityAdManager getSMID start");

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }

            String smid = ShuMeiPlugin.getSMID();
            Log.e(TAG, "UnityAdManager getSMID:" + smid);
            return smid;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    //获取渠道号
    public String getChannel() {
        // Reads the basic config entry named in the call. Only a Throwable produces the ""
        // fallback; otherwise the utility's value is returned as is.
        try {
            Log.e(TAG, "UnityAdManager getChannel start");

            if (mActivity == null) {
                mActivity = UnityPluginUtils.getActivity();
            }
            String channel = TalnenixPropertiesUtils.getInstance().getBasicConfigValue("umeng_channel");

            Log.e(TAG, "UnityAdManager getChannel:" + channel);
            return channel;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }


    //检查有没有依赖core与common
    private boolean checkLib() {
        // Each name is loaded by reflection, and Class.forName also initializes the class. If the
        // first name is missing, the second is not tried. Any Throwable, such as
        // ClassNotFoundException or a linkage error, leads to false after a stack trace, so a
        // missing library prints a trace on each guarded call. The names are plain strings, so
        // moving or renaming these classes needs them updated too.
        try {
            Class.forName("com.talnenix.coresdk.core.AdManager");
            Class.forName("com.talnenix.commonsdk.base.listener.MyAdListener");
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }


}
