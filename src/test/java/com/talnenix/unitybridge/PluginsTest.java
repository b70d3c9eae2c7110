/*
 * Exercises the bridge's plugin calls under Robolectric through the unityAdManager and activity
 * that SdkTestBase provides: WeChat login, the Shumei device id, Rangers event maps and the OAID
 * helper.
 */
package com.talnenix.unitybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.talnenix.SdkTestBase;
import com.talnenix.oaidplugin.MiitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest extends SdkTestBase {


    @Test
    public void wechatLoginAsksTheWechatAppForAuth() {
        unityAdManager.loginWX();
        String logged = ShadowLog.getLogsForTag("WechatPlugin").get(0).msg;
        assertTrue(logged, logged.contains("not sent"));
    }

    @Test
    public void shumeiIdIsTheSameEachTime() {
        String smid = unityAdManager.getSMID();
        assertFalse(smid.isEmpty());
        // A second call must return the identical string, so the id is kept between calls rather
        // than made anew.
        assertEquals(smid, unityAdManager.getSMID());
    }

    @Test
    public void rangersGetsEachEventOfAnEventMapAndNothingElse() {
        captureOut();
        unityAdManager.reportRangersAppLogEventMap("{\"level_up\":{\"level\":4},\"purchase\":{\"item\":\"sword\",\"price\":6}}");
        assertTrue(printed(), printed().contains("AppLog.onEventV3 level_up {\"level\":4}"));
        assertTrue(printed(), printed().contains("AppLog.onEventV3 purchase {\"item\":\"sword\",\"price\":6}"));
        unityAdManager.reportRangersAppLogEventMap("level_up");
        // The whole map is dropped here, even its valid "ok" entry, because the count below stays
        // at 2 after both calls.
        unityAdManager.reportRangersAppLogEventMap("{\"ok\":{},\"bad\":3}");
        // The two expected events split the output into three pieces, so length - 1 gives 2.
        assertEquals(2, printed().split("AppLog.onEventV3").length - 1);
    }

    @Test
    public void oaidArrivesAtTheListener() throws Exception {
        // The OAID helper is expected to hand back this ANDROID_ID, so setting it fixes the value
        // the listener must receive.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5d7f1c2b9a3e4f60");
        AtomicReference<String> oaid = new AtomicReference<>();
        new MiitHelper().getOAID(activity, oaid::set);
        // The id is delivered on another thread, so the test polls instead of reading it at once.
        waitUntil(() -> oaid.get() != null);
        assertEquals("5d7f1c2b9a3e4f60", oaid.get());
    }
}
