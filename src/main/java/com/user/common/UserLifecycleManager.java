/*
 * Measures how long ago the app first recorded a registration, using timestamps kept in
 * DefaultMMKV. It uses that age to decide whether ad and config settings are still "fresh", and
 * emits one-time and throttled user-alive analytics events. setUserRegTime must run first so both
 * stamps exist. Until the out-of-safe-period flag is set, age is measured with elapsed realtime,
 * which restarts on reboot; once the flag is set, wall-clock time is used instead. realRegTime and
 * elapsedRegTime are static caches of the stored stamps, shared by every method.
 */
package com.user.common;

import android.os.Build;
import android.os.SystemClock;

import com.b.common.mmkv.DefaultMMKV;
import com.kunyu.lib.app_proxy.analytics.Analytics;
import com.tools.env.AnalyticHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UserLifecycleManager {

    /**
     * Ad freshness limit in milliseconds; 432,000,000 ms is 5 days. setAdsFreshLife replaces it
     * and isUserFreshForAds reads it.
     */
    private static long freshLife = 432000000L; //default fresh policy: 5 days
    private static long configFreshLife = 432000000L; //default fresh policy: 5 days
    private static int minOSVer_AD = Build.VERSION_CODES.LOLLIPOP_MR1;
    private static int minOSVer_App = Build.VERSION_CODES.LOLLIPOP_MR1;

    private static long realRegTime;
    private static long elapsedRegTime;
    private static UserLifecycleManager sInstance = new UserLifecycleManager();
    private static final String TAG = null;

    /**
     * Multiplies the argument by 86,400,000, so an input of 5 gives the default 432,000,000 ms.
     */
    public static void setAppConfigFreshLife(int freshPolicy) {
        configFreshLife = freshPolicy * 24 * 60 * 60000L;
    }

    public static UserLifecycleManager getInstance() {
        return sInstance;
    }

    private UserLifecycleManager() {
    }

    /**
     * Records the registration wall-clock time and elapsed realtime if missing.
     * A user registered before the elapsed realtime was recorded is marked out of the safe period.
     */
    public static void setUserRegTime() {
        // A stored registration time with no elapsed stamp means registration came before elapsed
        // stamps were kept. Such users are switched to wall-clock age. This check must run before
        // the records below, because they would create the missing key.
        if (DefaultMMKV.containsKey("reg_t_23")) {
            if (!DefaultMMKV.containsKey("reg_elapsed_rt")) {
                setOutSafePeriod();
            }
        }
        recordUserRegTimeIfNull();
        recordUserElapsedRealtimeIfNull();
    }

    private static void recordUserRegTimeIfNull() {
        if (!DefaultMMKV.containsKey("reg_t_23")) {
            DefaultMMKV.encodeLong("reg_t_23", System.currentTimeMillis());
            AnalyticHelper.recordEvent("NewInstall");
        }
    }

    private static void recordUserElapsedRealtimeIfNull() {
        if (!DefaultMMKV.containsKey("reg_elapsed_rt")) {
            DefaultMMKV.encodeLong("reg_elapsed_rt", SystemClock.elapsedRealtime());
        }
    }


    /**
     * A cached value of zero or less counts as not loaded, so the store is read again on each call
     * until a positive value is cached.
     */
    private static long getUserRegElapsedTime() {
        if (0 < elapsedRegTime) {
            return elapsedRegTime;
        }
        elapsedRegTime = DefaultMMKV.decodeLong("reg_elapsed_rt");
        return elapsedRegTime;
    }

    /**
     * return Miliseconds
     */
    private static long getUserRegTime() {
        if (0 < realRegTime) {
            return realRegTime;
        }
        realRegTime = DefaultMMKV.decodeLong("reg_t_23");
        return realRegTime;
    }

    /**
     * The flag is written only once, so the two duration events fire at most once per install.
     */
    public static void setOutSafePeriod() {
        if (!DefaultMMKV.containsKey("key_out_safe_period")) {
            DefaultMMKV.encodeBool("key_out_safe_period", true);

            long duration = System.currentTimeMillis() - getUserRegTime();
            long eduration = SystemClock.elapsedRealtime() - getUserRegElapsedTime();

            AnalyticHelper.recordEvent("oosp_time_new", "duration=" + duration);
            AnalyticHelper.recordEvent("oosp_elapsed_time_new", "duration=" + eduration);
        }
    }

    public static boolean isOutSafePeriod() {
        return DefaultMMKV.decodeBool("key_out_safe_period");
    }


    /**
     * get user life
     *
     * @return user life (milliseconds)
     */
    public static long getUserLifeMills() {
        long durMS = 0;
        if(isOutSafePeriod()) {
            long regTimeMS = getUserRegTime();
            durMS = (System.currentTimeMillis() - regTimeMS);
        } else {
            long regElapsedMS = getUserRegElapsedTime();
            long curElspsdMS = SystemClock.elapsedRealtime();
            // Elapsed realtime restarts at boot. The stored stamp is rebased to now, so age counts
            // only from boot. For example, stored 500,000 with current 60,000 stores 60,000 and
            // returns 60,000.
            if (curElspsdMS < regElapsedMS) {//After reboot, sys clock reset
                DefaultMMKV.encodeLong("reg_elapsed_rt",curElspsdMS);
                elapsedRegTime = curElspsdMS;
                durMS = curElspsdMS;
            } else {
                durMS = (curElspsdMS - regElapsedMS);
            }
        }

        return durMS;

    }

    /**
     * check config is fresh (user life <= fresh life)
     *
     * @return true if fresh, false if not
     */
    public static boolean isAppConfigFresh() {
        //update alive
        checkAndRecordUserLive();

        // Inclusive comparison: an age of exactly configFreshLife still counts as fresh.
        boolean isFresh = getUserLifeMills() <= configFreshLife;
        return isFresh;
    }

    /**
     * get user life
     *
     * @return user life (KS)
     */
    @Deprecated
    public static long getUserLifeKiloSeconds() {
        return TimeUnit.MICROSECONDS.toSeconds(getUserLifeMills());
    }

    /**
     * Multiplies the argument by 86,400,000 ms, so an input of 5 gives the 432,000,000 default.
     */
    public static void setAdsFreshLife(int mins) {
        freshLife = mins * 24 * 60 * 60000L;
    }

    public static void setMinOSVer(int osNew, int osCurr) {
        minOSVer_AD = osNew;
        minOSVer_App = osCurr;
    }

    public static boolean isNewOsVer4AD() {
        // True when the device API level is at least the configured minimum, which defaults to API
        // 22.
        return Build.VERSION.SDK_INT >= minOSVer_AD;
    }

    public static boolean isNewOSVer4App() {
        return Build.VERSION.SDK_INT >= minOSVer_App;
    }

    /**
     * check ads is fresh (user life <= fresh life)
     *
     * @return true if fresh, false if not
     */
    public static boolean isUserFreshForAds() {
        //update alive
        checkAndRecordUserLive();

        boolean isFresh = getUserLifeMills() <= freshLife;
        return isFresh;
    }

    //record Reyun user-alive milestones once each
    private static void checkReyunUserLive(long life, long curTime) {

        // Each milestone fires once, when its key is first absent and the age exceeds 5 min, 30
        // min, 1 h, 6 h or 24 h. The 1 h and 6 h milestones only store the time and send no event.
        // Several milestones can be passed in one call.
        if (life > 0) {
            if (life > 300000 && !DefaultMMKV.containsKey("reg_ry_t_5m")) {
                DefaultMMKV.encodeLong("reg_ry_t_5m", curTime);
                Map<String, Object> properties = new HashMap<>();
                properties.put("time", "5M");
                Analytics.getInstance().reyunLifeAvailable(properties);
                AnalyticHelper.recordEvent("UserAlive2", "time=5M");
            }

            if (life > 1800000 && !DefaultMMKV.containsKey("reg_ry_t_30m")) {
                DefaultMMKV.encodeLong("reg_ry_t_30m", curTime);
                Map<String, Object> properties = new HashMap<>();
                properties.put("time", "30M");
                Analytics.getInstance().reyunLifeAvailable(properties);
                AnalyticHelper.recordEvent("UserAlive2", "time=30M");
            }

            if (life > 3600000 && !DefaultMMKV.containsKey("reg_ry_t_1h")) {
                DefaultMMKV.encodeLong("reg_ry_t_1h", curTime);
            }

            if (life > 21600000 && !DefaultMMKV.containsKey("reg_ry_t_6h")) {
                DefaultMMKV.encodeLong("reg_ry_t_6h", curTime);
            }

            if (life > 86400000 && !DefaultMMKV.containsKey("reg_ry_t_24h")) {
                DefaultMMKV.encodeLong("reg_ry_t_24h", curTime);
                Map<String, Object> properties = new HashMap<>();
                properties.put("time", "24H");
                Analytics.getInstance().reyunLifeAvailable(properties);
                AnalyticHelper.recordEvent("UserAlive2", "time=24H");
            }

        }
    }

    public static void checkAndRecordUserLive() {
        // Age is computed before the milestones, so this call may rebase the elapsed stamp after a
        // reboot.
        final long life = getUserLifeMills();
        final long curTime = System.currentTimeMillis();

        checkReyunUserLive(life, curTime);

        if(life > 0) {

            /* ========= UserAlive-30M - The device alive more than 30M. ========= */
            if(!DefaultMMKV.containsKey("reg_t_l_30")) {
                // Only the 30-minute branch writes reg_t_l_30. Until then, the 2M and 5M events
                // repeat on every call; an age of 400,000 ms sends both each time.
                if(life > 120000) {
                    AnalyticHelper.recordEvent("UserAlive", "time=2M");
                }

                if(life > 300000) {
                    AnalyticHelper.recordEvent("UserAlive", "time=5M");
                }

                if(life > 1800000) {
                    DefaultMMKV.encodeLong("reg_t_l_30", curTime);
                    AnalyticHelper.recordEvent("UserAlive", "time=30M");
                    AnalyticHelper.recordEvent("UserAlive30M");
                }

            }

            /* ========= UserAlive-24H/48H/72H - reported at most once every 2 hours. ========= */
            long last = DefaultMMKV.decodeLong("alive_last_rt");

            // Throttles these events to one batch per 7,200,000 ms (2 hours) of wall-clock time. A
            // stored value of zero or less triggers at once.
            if(last <= 0 || (curTime - last > 7200000)) {
                DefaultMMKV.encodeLong("alive_last_rt", curTime);

                // Thresholds are checked independently. An age of 200,000,000 ms sends the 24H and
                // 48H events but not the 72H event.
                if(life > 86400000) {
                    AnalyticHelper.recordEvent("UserAlive", "time=24H");
                    AnalyticHelper.recordEvent("UserAlive24H");
                }

                if(life > 172800000) {
                    AnalyticHelper.recordEvent("UserAlive", "time=48H");
                }

                if(life > 259200000) {
                    AnalyticHelper.recordEvent("UserAlive", "time=72H");
                }
            }

        }
    }

}
