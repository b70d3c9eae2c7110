package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Stand-in for the MSA identifier SDK (served by no registry). InitSdk answers that the result comes
 * asynchronously, then hands the listener, on a worker thread, a supplier whose OAID is the
 * device's ANDROID_ID.
 */
public class MdidSdkHelper {

    /** The SDK's code for "the ids arrive in the callback". */
    public static final int INIT_ASYNC = 1008614;

    public static int InitSdk(Context context, boolean isEnableLog, final IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return androidId;
                    }

                    @Override
                    public void shutDown() {
                    }
                });
            }
        }).start();
        return INIT_ASYNC;
    }
}
