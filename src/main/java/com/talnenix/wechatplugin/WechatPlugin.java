/*
 * Each login call builds a new OpenSDK API object for the configured WeChat app id, registers that
 * id, and sends one authorization request for the snsapi_userinfo scope. Nothing is kept between
 * calls, and only whether sendReq accepted the request is looked at here.
 */
package com.talnenix.wechatplugin;

import android.content.Context;
import android.util.Log;

import com.talnenix.commonsdk.base.utils.TalnenixPropertiesUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login through the WeChat OpenSDK, with the WeChat app id from the basic config.
 */
public class WechatPlugin {

    private static final String TAG = "WechatPlugin";
    private static final WechatPlugin sInstance = new WechatPlugin();

    public static WechatPlugin getInstance() {
        return sInstance;
    }

    private WechatPlugin() {
    }

    public void login(Context context) {
        // The id is read from the basic config on every call, so that config must already be
        // loaded.
        String appId = TalnenixPropertiesUtils.getInstance().getBasicConfigValue("wechat_app_id");
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // sendReq only reports whether the request was handed off; the login result itself is not
        // read in this method.
        boolean sent = api.sendReq(req);
        Log.e(TAG, "login auth request " + (sent ? "sent" : "not sent (WeChat is not installed)"));
    }
}
