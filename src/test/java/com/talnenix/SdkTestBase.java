/*
 * Gives each test a fresh stub server, activity and Unity message list, plus helpers to restart
 * the server with edited data, capture standard output and poll for results that arrive later.
 * Before each test the server starts with the default data file on the port in the basic config's
 * server_url, and a new activity becomes UnityPlayer.currentActivity so bridge code reaches it.
 * After each test the server stops and System.out is put back if captureOut replaced it. To change
 * replies, a test reads defaultData(), edits the JSON, saves it with write() and passes that file
 * to startServer(File).
 */
package com.talnenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnenix.commonsdk.base.utils.TalnenixPropertiesUtils;
import com.talnenix.stubserver.StubServer;
import com.talnenix.unitybridge.UnityAdManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server at the basic config's address with its own data and the game's
 * activity, and waits for replies that the SDK hands to the main thread.
 */
public abstract class SdkTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new test instance per test, so each test gets its own manager.
     */
    protected final UnityAdManager unityAdManager = new UnityAdManager();
    /** The game's activity, Unity's current one. */
    protected Activity activity;
    private StubServer server;
    /**
     * Also per instance, so each test's capture starts empty.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream originalOut;

    @Before
    public void startServer() throws Exception {
        // The message list is static, so it is cleared here; otherwise an earlier test's messages
        // would still be in it.
        UnityPlayer.messages.clear();
        startServer(new File(StubServer.DEFAULT_DATA));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // UnityPluginUtils.getActivity() reads this field, so bridge calls act on the test's
        // activity.
        UnityPlayer.currentActivity = activity;
    }

    @After
    public void stopServer() {
        stopServerNow();
        // Null unless captureOut ran in this test, in which case System.out is left alone.
        if (originalOut != null) {
            System.setOut(originalOut);
        }
    }

    protected void startServer(File data) throws Exception {
        // The old server is stopped first because the new one must bind the same port.
        stopServerNow();
        // The port comes from the basic config, so the SDK's requests reach this server with no
        // other setup.
        int port = URI.create(TalnenixPropertiesUtils.getInstance().getBasicConfigValue("server_url")).getPort();
        server = StubServer.start(port, data);
    }

    protected void stopServerNow() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The default data, for a test to change and hand to startServer. */
    protected static JsonObject defaultData() throws Exception {
        // The file is read again on every call, so edits to the returned object never touch the
        // default data.
        return JsonParser.parseString(new String(Files.readAllBytes(new File(StubServer.DEFAULT_DATA).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    protected File write(JsonObject data) throws Exception {
        // The TemporaryFolder rule deletes this file after the test.
        File file = folder.newFile();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** From here on, what is printed is kept for printed(). */
    protected void captureOut() {
        originalOut = System.out;
        // Autoflush is on, so printed() sees each line as soon as it is written.
        System.setOut(new PrintStream(out, true));
    }

    protected String printed() {
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before each sleep, and there are at most 250 rounds of 20 ms,
        // about 5 s.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs the tasks the SDK has posted to the main thread, where its replies are
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the last round and fails with a message if the condition still
        // does not hold.
        assertTrue("not reached in time", condition.getAsBoolean());
    }
}
