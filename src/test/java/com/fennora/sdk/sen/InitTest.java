/*
 * Drives SDK start-up through the Unity bridge under Robolectric and checks what reaches Unity and
 * the stub ad server. Each test calls initSEN, with the manifest key or a passed one, then waits
 * for a named Unity message or server request from the base class and asserts on its JSON. The
 * server is varied per test: running, stopped after a first success, or replaced by a socket that
 * never answers. Messages are cleared between two inits so a later wait sees only the second
 * answer.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.dalvefen.unitybridge.UnityBridge;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.file.CacheDirUtils;
import com.fennora.stubs.AdServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestBase {

    @Test
    public void initWithTheManifestKeyFetchesTheConfigAndTellsUnity() throws Exception {
        // With no key argument initSEN takes the app key from the manifest meta-data, and a first
        // successful fetch reports revived as false.
        UnityBridge bridge = new UnityBridge();
        bridge.initSEN(game.get());
        assertFalse(awaitUnity("onInitSuccess").getBoolean("revived"));
        assertTrue(AdManager.getInstance().isConfigReady());
        // The server line splits on its first two spaces into method, path and body, so "POST
        // /config {...}" gives the JSON body at index 2.
        assertEquals("demo-app-key", new JSONObject(awaitServer("POST /config").split(" ", 3)[2]).getString("appKey"));
        // A successful init also leaves SAN-H5.html in the localVideo cache directory.
        assertTrue(new File(CacheDirUtils.getDir(game.get(), "localVideo"), "SAN-H5.html").isFile());
    }

    @Test
    public void aRefusedKeyFailsInitWithTheServersReason() throws Exception {
        new UnityBridge().initSEN(game.get(), "unknown-key");
        assertTrue(awaitUnity("onInitFailed").getString("reason").contains("506"));
    }

    @Test
    public void noKeyAtAllFailsInitWithKeyNotSet() throws Exception {
        PackageInfo info = shadowOf(game.get().getPackageManager()).getInternalMutablePackageInfo(game.get().getPackageName());
        // Removing SEN.META_APP_KEY from the shadowed package meta-data leaves initSEN with
        // neither a passed nor a manifest key.
        info.applicationInfo.metaData.remove(SEN.META_APP_KEY);
        new UnityBridge().initSEN(game.get());
        assertTrue(awaitUnity("onInitFailed").getString("reason").contains("505"));
    }

    @Test
    public void serverDownWithAKeptConfigRevivesIt() throws Exception {
        UnityBridge bridge = new UnityBridge();
        bridge.initSEN(game.get(), "demo-app-key");
        awaitUnity("onInitSuccess");
        // With the server stopped after one success, the second init can only succeed from the
        // config kept by the first, which it reports with revived true.
        server.stop();
        UnityPlayer.messages.clear();
        bridge.initSEN(game.get(), "demo-app-key");
        assertTrue(awaitUnity("onInitSuccess").getBoolean("revived"));
    }

    @Test
    public void initStillRunningAfter15SecondsIsReported() throws Exception {
        server.stop();
        // A plain socket on the stub server's port accepts the init request and never answers,
        // holding init open; try-with-resources closes it when the block ends.
        try (ServerSocket silent = new ServerSocket(AdServer.DEFAULT_PORT)) {
            new UnityBridge().initSEN(game.get(), "demo-app-key");
            Socket request = silent.accept();
            // Fourteen seconds of main-looper time must pass with no message, and the fifteenth
            // brings the still-in-progress report.
            ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
            assertTrue(UnityPlayer.messages.isEmpty());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            awaitUnity("onStillInProgressAfter15Secs");
            // Closing the accepted connection ends the request, after which init is expected to
            // fail.
            request.close();
        }
        awaitUnity("onInitFailed");
    }

    @Test
    public void userIdAndGdprAreSentWithLaterRequests() throws Exception {
        UnityBridge bridge = new UnityBridge();
        bridge.setUserId("player-7");
        bridge.setGDPR(true);
        bridge.initSEN(game.get());
        JSONObject request = new JSONObject(awaitServer("POST /config").split(" ", 3)[2]);
        assertEquals("player-7", request.getString("userId"));
        // GDPR set to true is sent as the string "1".
        assertEquals("1", request.getString("gdpr"));
        awaitUnity("onInitSuccess"); // so that this init's answer cannot reach the next test
    }

    @Test
    public void tryExceptionIsCaughtAndReportedAndTheGameGoesOn() throws Exception {
        UnityBridge bridge = new UnityBridge();
        bridge.initSEN(game.get());
        awaitUnity("onInitSuccess");
        // The report reaching the server is a POST /report naming the method and
        // IllegalStateException; afterwards the bridge still takes calls and the activity is not
        // finishing.
        bridge.tryException();
        String report = awaitServer("SEN.tryException");
        assertTrue(report.startsWith("POST /report"));
        assertTrue(report.contains("IllegalStateException"));
        bridge.setUserId("still-running");
        assertFalse(game.get().isFinishing());
    }

    @Test
    public void anSdkErrorLogReachesUnity() throws Exception {
        new UnityBridge().initSEN(game.get());
        SenLogger.e("OfferDispatcher", "download failed");
        JSONObject data = awaitUnity("onErrorCallback");
        assertEquals("OfferDispatcher", data.getString("tag"));
        assertEquals("download failed", data.getString("message"));
        awaitUnity("onInitSuccess");
    }
}
