package com.talnenix.coresdk.core;

import android.app.Application;
import android.content.Context;

import com.talnenix.commonsdk.base.utils.TalnenixPropertiesUtils;

/**
 * The SDK's start-up: keeps the application and loads the basic config, so that later calls that
 * take no Context can reach them.
 */
public class CoreLifeCycleManger {

    private static final CoreLifeCycleManger sInstance = new CoreLifeCycleManger();

    private Application mApplication;

    public static CoreLifeCycleManger getInstance() {
        return sInstance;
    }

    private CoreLifeCycleManger() {
    }

    public void attachBaseContextApplication(Application application, Context base) {
        mApplication = application;
    }

    public void onCreateApplication(Application application) {
        mApplication = application;
        TalnenixPropertiesUtils.getInstance().loadBasicConfig(application);
    }

    public Application getApplication() {
        return mApplication;
    }
}
