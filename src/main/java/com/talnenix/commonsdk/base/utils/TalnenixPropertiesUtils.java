/*
 * Loads the properties file from the app's assets once and answers lookups from it; both methods
 * are synchronized so the first lookup and an explicit load do not race.
 */
package com.talnenix.commonsdk.base.utils;

import android.content.Context;

import com.talnenix.coresdk.core.CoreLifeCycleManger;

import java.io.InputStream;
import java.util.Properties;

/**
 * Values of the basic config, assets/talnenix_basic_config.properties. A missing key gives "".
 */
public class TalnenixPropertiesUtils {

    private static final String TAG = "TalnenixPropertiesUtils";
    private static final String BASIC_CONFIG_FILE = "talnenix_basic_config.properties";
    private static final TalnenixPropertiesUtils sInstance = new TalnenixPropertiesUtils();

    /**
     * Null until the first load; after that never null, even if reading failed.
     */
    private Properties mBasicConfig;

    public static TalnenixPropertiesUtils getInstance() {
        return sInstance;
    }

    private TalnenixPropertiesUtils() {
    }

    public synchronized void loadBasicConfig(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(BASIC_CONFIG_FILE)) {
            properties.load(in);
        } catch (Throwable e) {
            LogUtils.e(TAG, "basic config not read: " + e);
        }
        // On a read failure this holds an empty set, so every key gives "" and no later lookup
        // retries the load.
        mBasicConfig = properties;
    }

    public synchronized String getBasicConfigValue(String key) {
        if (mBasicConfig == null) {
            // The first lookup loads through the application object when no explicit load came
            // first.
            loadBasicConfig(CoreLifeCycleManger.getInstance().getApplication());
        }
        return mBasicConfig.getProperty(key, "");
    }
}
