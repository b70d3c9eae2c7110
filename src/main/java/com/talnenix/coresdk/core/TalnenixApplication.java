/*
 * Sets up the app process and watches for returns from the background. When the base context is
 * attached, it installs multidex, hands the context to the core lifecycle manager and starts a
 * plugin found by reflection. In onCreate it gives WebView a per-process data suffix, notifies the
 * manager and registers activity callbacks. Those callbacks share the preMillis timestamp: each
 * pause records the time, and each resume compares against it to decide whether to relaunch the
 * splash screen as a hot start.
 */
package com.talnenix.coresdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.talnenix.commonsdk.base.utils.CheckUtils;
import com.talnenix.commonsdk.base.utils.LogUtils;

import java.lang.reflect.Method;

public class TalnenixApplication extends android.app.Application {

    private static String TAG = TalnenixApplication.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super, so the classes loaded by the calls below can come from
        // secondary dex files.
        MultiDex.install(this);
        CoreLifeCycleManger.getInstance().attachBaseContextApplication(this, base);
        initAdjust();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If the manager call throws, the catch swallows it and the lifecycle callbacks are never
        // registered, so the splash hot-start check stays off.
        try {
            setSuffix();
            CoreLifeCycleManger.getInstance().onCreateApplication(this);
            registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacksImpls());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initAdjust() {
        try {
            // Looked up by name so the plugin is optional; when it is absent, Class.forName throws
            // and the catch only prints the trace.
            Class clazz = Class.forName("com.talnenix.adjustplugin.AdjustPlugin");
            Method method = clazz.getMethod("init", Application.class);
            method.invoke(null, new Application());

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void setSuffix() {
        try {
            // WebView.setDataDirectorySuffix exists from API 28 and must run before any WebView is
            // created in the process; each secondary process uses its own name as the suffix, so
            // it does not share the main process's WebView data directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName();
                if (!getPackageName().equals(processName)) {//判断不等于默认进程名称
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void checkNeedOpenSplashActivity(Activity activity) {
        try {
            // Without the splash plugin class the method returns before the assignment at the end,
            // so preMillis keeps the value set by the last pause.
            boolean oppoExist = CheckUtils.checkClassExist("com.talnenix.oppoadplugin.OppoAdAdapter");
            if (!oppoExist) {
                LogUtils.e(TAG, "没有集成oppo 不执行开屏热启动");
                return;
            }
            //3:触发热启动需大于一定时间
            long current = System.currentTimeMillis();
            // Example: a pause at 100000 ms and a resume at 131000 ms give 31000 > 30000, so the
            // splash opens, while a resume 20000 ms after the pause does not; a preMillis of 0
            // means nothing has been recorded yet, so no splash opens.
            if (preMillis > 0 && ((current - preMillis) > OPEN_SPLASH_ACTIVITY_INTERVAL_TIME)) {
                //判断是否是开屏页面
                if (activity.getClass().getSimpleName().equals("OppoSplashActivity") || activity.getClass().getSimpleName().equals("PermissionActivity")) {
                    //不需要操作
                } else {

                    LogUtils.e(TAG, "开屏 热启动 打开开屏页面");
                    Class clazz = Class.forName("com.talnenix.oppoadplugin.OppoSplashActivity");
                    Intent intent = new Intent(activity, clazz);
                    // Needed because startActivity is called on the Application context rather
                    // than on the activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            // Updated on every resume that passes the plugin check, including resumes of the
            // splash or permission screen itself.
            preMillis = current;
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private long preMillis;
    /**
     * The background time, in milliseconds, that a resume must exceed to count as a hot start.
     */
    private static final long OPEN_SPLASH_ACTIVITY_INTERVAL_TIME = 1000 * 30;//30秒


    /**
     * Only the resume and pause callbacks do any work; the others are empty.
     */
    private final class AdjustLifecycleCallbacksImpls implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.e(TAG, "TalnenixApplication onActivityResumed");
            checkNeedOpenSplashActivity(activity);

        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.e(TAG, "TalnenixApplication onActivityPaused");
            // Every pause, including a switch between two of the app's own activities, records the
            // time that the next resume measures against.
            preMillis = System.currentTimeMillis();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

}
