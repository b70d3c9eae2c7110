/*
 * Calls UnityAdManager's bridge methods against the stub server, Robolectric's shadow services and
 * the UnityPlayer message list, one feature per test. The features are event logging, vibration,
 * local notifications, code redemption, the agreement dialog, and the channel, Adjust and Oppo
 * game-centre hooks. Results that arrive later are polled with waitUntil, either on the server's
 * printed output or on messages sent to Unity, and expect() takes those messages one at a time.
 */
package com.talnenix.unitybridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.os.Vibrator;

import com.talnenix.SdkTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest extends SdkTestBase {


    @Test
    public void eventsCarryTheKeptDeviceIdAndTheGroupId() throws Exception {
        String deviceId = unityAdManager.GetDeviceID();
        assertFalse(deviceId.isEmpty());
        // A second call must return the same id, so the id is kept and not made anew each time.
        assertEquals(deviceId, unityAdManager.GetDeviceID());

        captureOut();
        // The group id is set before the event so that the event can carry it.
        unityAdManager.ReceiveGameGroupId("group_7");
        unityAdManager.talnenixEventLog("level", "start", "menu", "{\"stage\":3}");
        // The server prints each event it receives, so the test waits for that line instead of a
        // reply.
        waitUntil(() -> printed().contains("[stub-server] event"));
        String line = printed();
        assertTrue(line, line.contains("eventSort=level") && line.contains("eventType=start") && line.contains("eventPosition=menu"));
        assertTrue(line, line.contains("eventExtra={\"stage\":3}") && line.contains("jpid=" + deviceId) && line.contains("gameGroupId=group_7"));
    }

    @Test
    public void vibrationsHaveThreeStrengths() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        unityAdManager.lightVibrate();
        // getMilliseconds gives the length of the latest vibration, so it is read after each call.
        long light = shadowOf(vibrator).getMilliseconds();
        unityAdManager.mediumVibrate();
        long medium = shadowOf(vibrator).getMilliseconds();
        unityAdManager.heavyVibrate();
        long heavy = shadowOf(vibrator).getMilliseconds();
        assertEquals(Arrays.asList(20L, 40L, 60L), Arrays.asList(light, medium, heavy));
    }

    @Test
    public void localNotificationsAppearAfterTheirSecondsUntilCleared() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        unityAdManager.addLocalNotification("Energy is full", "soon");
        // A delay that is not a number schedules nothing.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        long before = System.currentTimeMillis();
        unityAdManager.addLocalNotification("Energy is full", "5");
        unityAdManager.addLocalNotification("Chest is ready", "3600");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The next alarm is the 5 s one; it must fall between 5 s after the time taken just before
        // the call and 5 s after now.
        assertTrue(alarm.getTriggerAtMs() >= before + 5000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 5000);
        // Nothing is shown before the alarm fires.
        assertTrue(notifications.getAllNotifications().isEmpty());
        alarms.fireAlarm(alarm);
        // The notification is posted once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Energy is full", shown.extras.getString(Notification.EXTRA_TITLE));

        unityAdManager.clearAllLocalNotifications();
        assertTrue(notifications.getAllNotifications().isEmpty());
        // Clearing removes both the shown notification and the alarm still pending for the 3600 s
        // one.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void aCodeRedeemsOnceForItsOwnAppOnly() throws Exception {
        unityAdManager.getRedeemWithCCode("WELCOME2026", "demo_app");
        // Each message sent to Unity is checked in the exact form recorded in
        // UnityPlayer.messages.
        expect("TalneNixAdverManager.ccodeSuccess({\"code\":\"WELCOME2026\",\"appId\":\"demo_app\",\"reward\":\"coins\",\"amount\":500})");
        unityAdManager.getRedeemWithCCode("WELCOME2026", "demo_app");
        // The same code for the same app fails the second time, so the server remembers
        // redemptions.
        expect("TalneNixAdverManager.ccodeFail(code WELCOME2026 already redeemed)");
        unityAdManager.getRedeemWithCCode("NOPE", "demo_app");
        expect("TalneNixAdverManager.ccodeFail(unknown code: NOPE)");
        unityAdManager.getRedeemWithCCode("OTHER100", "demo_app");
        // A code that exists but belongs to another app fails with its own message.
        expect("TalneNixAdverManager.ccodeFail(code OTHER100 belongs to another app)");
    }

    @Test
    public void agreementPopUpAsksForMissingPermissionsOrCloses() {
        // Robolectric has no table of the framework's permissions: give it the device's levels.
        for (String permission : new String[]{Manifest.permission.INTERNET, Manifest.permission.VIBRATE, Manifest.permission.POST_NOTIFICATIONS}) {
            PermissionInfo info = new PermissionInfo();
            info.name = permission;
            // Only POST_NOTIFICATIONS is marked dangerous, so it is the one permission that must
            // be asked for at run time.
            info.protectionLevel = permission.equals(Manifest.permission.POST_NOTIFICATIONS) ? PermissionInfo.PROTECTION_DANGEROUS : PermissionInfo.PROTECTION_NORMAL;
            shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        }
        unityAdManager.showAgreementPermissionPop();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog text must include the privacy-policy wording.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("隐私政策"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting requests only the dangerous permission; the normal ones are not requested.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        unityAdManager.showAgreementPermissionPop();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining only closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void channelAdjustAndGameCentreReachTheirPlugins() {
        // The channel is the basic config's umeng_channel value.
        assertEquals("demo_channel", unityAdManager.getChannel());
        captureOut();
        unityAdManager.ReceiveAdJustData("{\"adid\":\"a1\"}");
        assertTrue(printed().contains("AdjustPlugin.ReceiveAdJustData {\"adid\":\"a1\"}"));
        // Confirms that nothing has been started yet, so the next check sees only the game-centre
        // launch.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        unityAdManager.openOppoGameCenter();
        // The game centre is opened through an intent that carries a data URI.
        assertNotNull(shadowOf(activity).getNextStartedActivity().getData());
    }

    private static void expect(String message) throws Exception {
        // Waits for at least one message, then requires the list to hold exactly that one.
        waitUntil(() -> !UnityPlayer.messages.isEmpty());
        assertEquals(Arrays.asList(message), Arrays.asList(UnityPlayer.messages.toArray()));
        // Clearing the list lets the next expect() see only the reply to the next call.
        UnityPlayer.messages.clear();
    }
}
