/*
 * Fetches the device OAID through the miitmdid identifier SDK and hands it to a single listener.
 * getOAID stores the listener and starts the SDK with this object as the callback; the result
 * arrives later in OnSupport, possibly on a worker thread, as the log text notes. Because the
 * listener lives in one field, a second getOAID call replaces the listener of a pending first
 * call.
 */
package com.talnenix.oaidplugin;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    private static final String TAG = "MiitHelper";

    //定义接口
    public interface OaidResultListener {
        void onOAIDResult(String str);
    }

    //赋值给接口
    private OaidResultListener mListener;

    public void initSDK(Context context) {
        JLibrary.InitEntry(context);
    }

    public void getOAID(Context context, OaidResultListener listener) {
        try {
            mListener = listener;

            //载入配置文件
            int errCode = MdidSdkHelper.InitSdk(context, true, this);
            Log.e(TAG, "return value: " + String.valueOf(errCode));
            // The known return codes are only logged and none of them calls the listener, so on
            // those results the caller hears nothing unless OnSupport fires.
            if (errCode == 1008612) {
                Log.e(TAG, "不支持的设备: " + String.valueOf(errCode));
            } else if (errCode == 1008613) {
                Log.e(TAG, "加载配置文件出错: " + String.valueOf(errCode));
            } else if (errCode == 1008611) {
                Log.e(TAG, "不支持的设备厂商: " + String.valueOf(errCode));
            } else if (errCode == 1008614) {
                Log.e(TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程: " + String.valueOf(errCode));
            } else if (errCode == 1008615) {
                Log.e(TAG, "反射调用出错: " + String.valueOf(errCode));
            }
        } catch (Throwable e) {
            // Only a thrown error reports null to the listener here.
            Log.e(TAG, "MiitHelper oaid获取失败=======");
            if (null != mListener) {
                mListener.onOAIDResult(null);
            }
        }
    }

    @Override
    public void OnSupport(boolean is, IdSupplier idSupplier) {
        try {
            // A null supplier returns without calling the listener, unlike the exception path in
            // getOAID.
            if (idSupplier == null) {
                Log.e(TAG, "oaid获取失败");
                return;
            }
            String oaid = idSupplier.getOAID();

            if (null != mListener) {
                mListener.onOAIDResult(oaid);
            }
            Log.e(TAG, "oaid获取到了:" + oaid);
            // Shut down only after the listener has been called, so the supplier is still open
            // while the listener runs.
            idSupplier.shutDown();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
