package com.fennora.sdk.sen;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.stubs.AdServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;

/** Starts the ad-server stand-in and a Unity host activity; waits for what reaches Unity. */
public abstract class SdkTestBase {
    protected AdServer server;
    protected ActivityController<UnityPlayerActivity> game;

    @Before
    public void startServerAndGame() throws Exception {
        // what an earlier test's background work still posted reaches no listener of this test
        ShadowLooper.idleMainLooper();
        UnityPlayer.messages.clear();
        // The SDK's singletons outlive a test; each test starts with an empty database and no offers.
        Field db = DataBaseStorage.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        if (db.get(null) != null) ((DataBaseStorage) db.get(null)).close();
        db.set(null, null);
        AdManager.getInstance().cache.offerCache.clear();
        AdManager.getInstance().cache.videoCache.clear();
        server = new AdServer(AdServer.DEFAULT_PORT, new File("stubs/adserver-data")).start();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayer.currentActivity = game.get();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Starts the SDK as the game does and waits for its config. */
    protected com.dalvefen.unitybridge.UnityBridge initSdk() throws Exception {
        com.dalvefen.unitybridge.UnityBridge bridge = new com.dalvefen.unitybridge.UnityBridge();
        bridge.initSEN(game.get());
        awaitUnity("onInitSuccess");
        return bridge;
    }

    /** Runs the main looper until Unity gets the function's message; answers its data. */
    protected JSONObject awaitUnity(String functionName) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            synchronized (UnityPlayer.messages) {
                for (String[] message : UnityPlayer.messages) {
                    JSONObject json = new JSONObject(message[2]);
                    if (json.getString("functionName").equals(functionName)) {
                        return new JSONObject(json.getString("data"));
                    }
                }
            }
            Thread.sleep(10);
        }
        fail("Unity never heard " + functionName + "; it heard " + UnityPlayer.messages.size() + " messages");
        return null;
    }

    /** Waits until the stand-in has received a request whose line contains the text. */
    protected String awaitServer(String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            synchronized (server.received) {
                for (String r : server.received) {
                    if (r.contains(text)) return r;
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        fail("the ad server never received " + text + "; it got " + server.received);
        return null;
    }

    /** Runs the main looper until the file is on disk. */
    protected static void awaitFile(File file) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!file.isFile() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(file + " was not downloaded", file.isFile());
    }

    /** The view under this one that shows the text, or null. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
