package com.talnenix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talnenix.antiaddictionsdk.AntiAddictionController;
import com.talnenix.commonsdk.base.utils.TalnenixPropertiesUtils;
import com.talnenix.stubserver.StubServer;
import com.talnenix.unitybridge.UnityAdManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;

/**
 * The start: plays the host's part under Robolectric, as the game's activity and its C# scripts
 * would, against the stand-in server. Each message that Unity receives is printed by the UnityPlayer
 * stand-in. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        int port = URI.create(TalnenixPropertiesUtils.getInstance().getBasicConfigValue("server_url")).getPort();
        StubServer server = StubServer.start(port, new File(StubServer.DEFAULT_DATA));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            UnityPlayer.currentActivity = activity;
            AntiAddictionController.init(activity);

            UnityAdManager unityAdManager = new UnityAdManager();
            unityAdManager.init("demo_app", "1", "demo_reward");
            unityAdManager.loadReward("demo_reward");
            settle();
            System.out.println("isReady(demo_reward): " + unityAdManager.isReady("demo_reward"));
            unityAdManager.showReward("demo_reward", "level_end");
            settle();
        } finally {
            server.stop();
        }
    }

    /** Lets the server's replies arrive and runs what they post to the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
