/*
 * Checks the SDK's application class under Robolectric. The running application must be a
 * TalnenixApplication that has registered itself with CoreLifeCycleManger and loaded the basic
 * config, and its attachBaseContext must print the Adjust init line. A second test pauses and
 * resumes a game activity while moving the shadow clock, to find the point at which returning
 * opens the Oppo splash.
 */
package com.talnenix.coresdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talnenix.commonsdk.base.utils.TalnenixPropertiesUtils;
import com.talnenix.oppoadplugin.OppoSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

// The splash rule reads System.currentTimeMillis() here: let it read Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talnenix.coresdk.core")
public class TalnenixApplicationTest {

    @Test
    public void applicationStartsTheSdkWithItsBasicConfigAndAdjust() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof TalnenixApplication);
        assertSame(application, CoreLifeCycleManger.getInstance().getApplication());
        // The basic config is already loaded by the application's start-up, with no call from the
        // test.
        assertEquals("demo_channel", TalnenixPropertiesUtils.getInstance().getBasicConfigValue("umeng_channel"));
        // An unknown key yields an empty string, not null.
        assertEquals("", TalnenixPropertiesUtils.getInstance().getBasicConfigValue("no_such_key"));

        PrintStream originalOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is captured only around this call, and the finally block restores it even if the
        // call throws.
        System.setOut(new PrintStream(out, true));
        try {
            // Reflection is used because attachBaseContext is protected; a new instance is used so
            // the running application is not attached a second time.
            ReflectionHelpers.callInstanceMethod(new TalnenixApplication(), "attachBaseContext",
                    ReflectionHelpers.ClassParameter.from(Context.class, application.getBaseContext()));
        } finally {
            System.setOut(originalOut);
        }
        assertTrue(out.toString().contains("AdjustPlugin.init"));
    }

    @Test
    public void aReturnAfterMoreThanThirtySecondsOpensTheOppoSplash() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // The first launch starts nothing.
        assertNull(application.getNextStartedActivity());

        game.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        game.resume();
        // Exactly 30 s away is not more than thirty, so no splash opens.
        assertNull(application.getNextStartedActivity());

        game.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        game.resume();
        // At 31 s the splash opens. getNextStartedActivity also removes the intent, so later
        // checks only see new starts.
        assertEquals(OppoSplashActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());

        game.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        Robolectric.buildActivity(OppoSplashActivity.class).setup();
        // Starting the splash itself after another 31 s away opens no second splash.
        assertNull(application.getNextStartedActivity());
    }
}
