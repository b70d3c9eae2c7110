/*
 * Shows a non-cancelable agreement dialog on the UI thread, so showPop may be called from any
 * thread. Its agree button reads the permissions the manifest requests, keeps the dangerous ones
 * not yet granted and asks for them in one request, whose result goes to the activity rather than
 * to this class.
 */
package com.talnenix.commonsdk.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.talnenix.antiaddictionsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user agreement and privacy pop-up. Agree asks for the runtime permissions that the manifest
 * declares and that are not granted yet; disagree closes it.
 */
public class AgreementPermissionPopUtil {

    private static final String TAG = "AgreementPermissionPop";
    /**
     * The request code the activity sees in its permission result callback.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1001;

    public static void showPop(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setCancelable(false) stops back and outside taps from closing it, so only a
                // button ends the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.agreement_title)
                        .setMessage(R.string.agreement_content)
                        .setCancelable(false)
                        .setPositiveButton(R.string.agreement_agree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(activity);
                            }
                        })
                        .setNegativeButton(R.string.agreement_disagree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Disagree stores nothing, so a later showPop asks again.
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    private static void requestPermissions(Activity activity) {
        // Below Android 6.0 permissions are granted at install and cannot be requested at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> missing = new ArrayList<>();
        try {
            PackageManager pm = activity.getPackageManager();
            String[] declared = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest declares none; the empty array makes
            // the loop a no-op.
            for (String permission : declared == null ? new String[0] : declared) {
                // E.g. INTERNET is normal and already granted, so it is skipped; CAMERA is
                // dangerous and kept while not granted.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && isRuntime(pm, permission)) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure missing stays empty and no request is made.
            LogUtils.e(TAG, "permissions not read: " + e);
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }

    private static boolean isRuntime(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // The mask strips flag bits from protectionLevel so only the base level is compared.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission the system does not know counts as not runtime and is never requested.
            return false;
        }
    }
}
