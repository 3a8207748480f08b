/*
 * Tests the rewarded screen that hosts a preloaded game page. showIntent prepares a placement
 * through the Unity bridge, keeps the WebView that WebHelper preloaded, and returns the intent the
 * show started. open builds IGEWebviewPortraitActivity from that intent and captures the page's
 * ige interface. The tests then act as the page through that interface and the WebViewClients,
 * checking view visibility, the javascript: URLs sent to the page, messages to Unity and reports
 * the ad server receives. The last tests exercise CircleView and TipView alone in the host
 * activity.
 */
package com.fennora.websdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalvefen.unitybridge.UnityBridge;
import com.fennora.sdk.R;
import com.fennora.sdk.model.CommentTip;
import com.fennora.sdk.sen.RecoverListDialog;
import com.fennora.sdk.sen.SdkTestBase;
import com.fennora.sdk.sen.video.VideoContainerPortActivity;
import com.fennora.sdk.sen.view.WebHelper;
import com.fennora.sdk.task.UrlFileNameUtils;
import com.fennora.websdk.IgeJsInterface;
import com.fennora.websdk.view.CircleView;
import com.fennora.websdk.view.TipView;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IgeScreenTest extends SdkTestBase {
    /**
     * Created by the first showIntent and reused afterwards, so a test that opens several screens
     * initialises the SDK only once.
     */
    private UnityBridge bridge;
    /** The preloaded game page, its "ige" bridge, and the URL the screen last sent it when it was created. */
    private WebView page;
    private IgeJsInterface ige;
    private String sentAtCreate;

    /** Prepares the placement, keeps its preloaded page, and answers the intent that showRewardedOffer starts. */
    private Intent showIntent(String placementId) throws Exception {
        if (bridge == null) bridge = initSdk();
        // Clearing the messages lets awaitUnity see only this show's availability and opened
        // messages, not those from a screen opened earlier in the same test.
        UnityPlayer.messages.clear();
        bridge.prepareRewardedOffer(placementId);
        assertTrue(awaitUnity("onRewardedAdAvailabilityChanged").getBoolean("isAvailable"));
        // The page is taken from WebHelper before the show, so the tests hold the same WebView
        // that the screen is later checked to adopt.
        page = WebHelper.getWebView();
        bridge.showRewardedOffer(placementId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IGEWebviewPortraitActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private WebviewActivity open(String placementId) throws Exception {
        return open(showIntent(placementId), placementId);
    }

    private WebviewActivity open(Intent intent, String placementId) throws Exception {
        // The ige interface registered on the preloaded page is what the tests call to act as the
        // game.
        ige = (IgeJsInterface) shadowOf(page).getJavascriptInterface("ige");
        ActivityController<IGEWebviewPortraitActivity> controller = Robolectric.buildActivity(IGEWebviewPortraitActivity.class, intent).create();
        // Read right after create(), so the field holds what onCreate sent to the page before the
        // later lifecycle steps can send more.
        sentAtCreate = shadowOf(page).getLastLoadedUrl();
        WebviewActivity screen = controller.start().postCreate(null).resume().visible().get();
        assertEquals(placementId, awaitUnity("onRewardedAdOpened").getString("placementId"));
        return screen;
    }

    private static int visibility(WebviewActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void aGameTrialRunsFromInitToRewardEndCardAndClose() throws Exception {
        long before = System.currentTimeMillis();
        // Giving the WebView package version 120.0 lets the start call be checked for that
        // version.
        PackageInfo webview = new PackageInfo();
        webview.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webview);
        WebviewActivity screen = open("rewarded_ige");
        // Creating the screen sends goPage, and the init timestamp taken before open shows that
        // init ran before it.
        assertEquals("javascript:dalveFen.goPage()", sentAtCreate);
        assertTrue(WebHelper.igeClientInfo.toJson().getLong("init_websdk_begin") >= before); // dalveFen.init went first
        // The preloaded page is moved into the screen's ll_addView container.
        assertEquals(screen.findViewById(R.id.ll_addView), page.getParent());

        // initCallback makes the screen answer with dalveFen.start, whose JSON holds the device
        // info.
        ige.initCallback("1");
        String start = shadowOf(page).getLastLoadedUrl();
        assertTrue(start, start.startsWith("javascript:dalveFen.start('") && start.contains("\"deviceInfo\""));
        // the offer's ige_add_params and the device's WebView reach the page
        assertTrue(start, start.contains("\"reportLog\":1") && start.contains("\"igeAddParams\":{\"ige_log\":1}"));
        assertTrue(start, start.contains("\"webviewVersion\":\"120.0\"") && !start.contains("\"userAgent\":\"\""));

        // A successful connection hides the mask, shows the top bar and the download button, sets
        // the offer's title and tells Unity the ad started.
        ige.onConnectSuccess("ok");
        assertEquals(View.GONE, visibility(screen, R.id.mask));
        for (int id : new int[]{R.id.ige_topLeft, R.id.ige_topCenter, R.id.ige_topRight, R.id.ll_download_container}) {
            assertEquals(View.VISIBLE, visibility(screen, id));
        }
        assertEquals("Demo Game g1", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        awaitUnity("onRewardedAdStarted");

        ValueAnimator.setDurationScale(0f); // the reward ring runs to its end at once
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ValueAnimator.setDurationScale(1f);
        // The reward arrives from the ring alone, without any trailEnd from the page.
        assertEquals("of_g1", awaitUnity("onRewardedAdRewarded").getString("adId"));

        // trailEnd ends the trial: the end card WebView shows the offer's end card file and Unity
        // hears that the ad ended.
        ige.trailEnd("over");
        WebView endcard = screen.findViewById(R.id.wv_endcard);
        assertEquals(View.VISIBLE, endcard.getVisibility());
        assertTrue(shadowOf(endcard).getLastLoadedUrl().endsWith("ec_g1.html"));
        awaitUnity("onRewardedAdEnded");

        // The download container counts as the click, and the top-right button closes the screen.
        screen.findViewById(R.id.ll_download_container).performClick();
        assertEquals("of_g1", awaitUnity("onRewardedAdClicked").getString("adId"));

        screen.findViewById(R.id.ige_topRight).performClick();
        awaitUnity("onRewardedAdClosed");
        assertTrue(screen.isFinishing());
        awaitServer("\"event\":\"rewarded\"");
    }

    @Test
    public void aLeadVideoPlaysFirstThenRevealsTheGame() throws Exception {
        WebviewActivity screen = open("rewarded_ige_lead");
        // The lead placement opens with a mask video playing over a hidden page.
        assertEquals(View.VISIBLE, visibility(screen, R.id.mask_video));
        assertEquals(View.INVISIBLE, page.getVisibility());
        VideoView video = screen.findViewById(R.id.mask_video_view);
        assertTrue(shadowOf(video).getVideoURIString().contains("localVideo"));

        ige.onConnectSuccess("ok"); // held back while the video plays
        // The connection is recorded, but the page stays invisible until the video ends.
        assertTrue(screen.connectSuccess);
        assertEquals(View.INVISIBLE, page.getVisibility());

        // The video is given a 5000 ms duration and sought to 4500 ms, then prepared with a
        // MediaPlayer registered at the same length. The remaining 500 ms therefore ends within
        // the second of looper time that follows.
        shadowOf(video).setDuration(5000);
        video.seekTo(4500);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("lead.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("lead.mp4");
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the video ends, the game is revealed
        assertTrue(screen.headVideoFinished);
        assertEquals(View.VISIBLE, page.getVisibility());
        // Once the video ends its layout is gone and the page is visible, and the start message
        // and the server's end phase report follow.
        assertEquals(View.GONE, visibility(screen, R.id.sdk_layout_video));
        awaitUnity("onRewardedAdStarted");
        awaitServer("\"phase\":\"end\"");
    }

    @Test
    public void timeoutConnectFailAndDisconnectEachEndInTheFailureDialogAndAreReported() throws Exception {
        WebviewActivity screen = open("rewarded_ige");
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS); // the no-ad timer asks the page why
        assertEquals("javascript:dalveFen.getIgeData()", shadowOf(page).getLastLoadedUrl());
        // The page's answer carries the reason, after which the failure dialog shows and the
        // server gets interruptType 1.
        ige.reportIgeData("{\"reason\":\"no ad\"}");
        assertFailureDialog(screen);
        awaitServer("\"interruptType\":\"1\"");

        // The same bridge opens a fresh screen for each failure kind, and each kind is reported
        // with its own interruptType.
        screen = open("rewarded_ige");
        ige.onConnectFail("{\"reason\":\"refused\"}");
        assertFailureDialog(screen);
        awaitServer("\"interruptType\":\"2\"");

        screen = open("rewarded_ige");
        ige.disconnect("{\"reason\":\"lost\"}");
        assertFailureDialog(screen);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the report waits a second for the page's exp
        awaitServer("\"interruptType\":\"3\"");
    }

    /**
     * Checks that the recover dialog shows the failure string and no Continue, then taps Close and
     * waits for the screen to finish and Unity to hear the close.
     */
    private void assertFailureDialog(WebviewActivity screen) throws Exception {
        assertTrue(RecoverListDialog.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), screen.getString(R.string.sen_recover_failed)));
        assertNull(find(dialog.getWindow().getDecorView(), "Continue"));
        find(dialog.getWindow().getDecorView(), "Close").performClick();
        assertTrue(screen.isFinishing());
        awaitUnity("onRewardedAdClosed");
    }

    @Test
    public void closingEarlyOffersTheRecoverListWhoseTapStartsAnotherOffer() throws Exception {
        WebviewActivity screen = open("rewarded_ige");
        ige.onConnectSuccess("ok");
        // Closing after the connection but before any reward opens the recover list.
        screen.findViewById(R.id.ige_topRight).performClick();
        assertTrue(RecoverListDialog.isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Demo Game g2").performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IGEWebviewPortraitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g2", next.getStringExtra("campaignid"));
        assertTrue(screen.isFinishing());
        awaitUnity("onRewardedAdClosed");
        // g2 plays its own page, preloaded anew while g1's is released with its screen
        ShadowLooper.idleMainLooper();
        // WebHelper's URL must end with the file name that UrlFileNameUtils derives from the
        // second game's address.
        assertTrue(WebHelper.getUrl().endsWith(UrlFileNameUtils.getFileName(server.baseUrl() + "/files/game.html?g=2")));
        // A screen built from the next intent does not finish at once, so it found a preloaded
        // page, unlike the fallback case in the last test.
        assertFalse(Robolectric.buildActivity(IGEWebviewPortraitActivity.class, next).create().get().isFinishing());
    }

    /** The address the screen last handed to the system browser. */
    private static String openedOutside() {
        // Consumes the next started intent, so each call checks one outside open, and that intent
        // must be ACTION_VIEW.
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        return out.getDataString();
    }

    @Test
    public void theGamePageKeepsItsOwnPagesAndOpensOtherAddressesOutside() throws Exception {
        open("rewarded_ige");
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A fragment on the game's own URL loads inside the page, while another host goes out and
        // leaves the page's URL unchanged.
        client.shouldOverrideUrlLoading(page, WebHelper.getUrl() + "#level2");
        assertEquals(WebHelper.getUrl() + "#level2", shadowOf(page).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(page, "https://example.com/news");
        assertEquals("https://example.com/news", openedOutside());
        assertEquals(WebHelper.getUrl() + "#level2", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theEndCardKeepsItsOwnFileAndOpensOtherAddressesOutside() throws Exception {
        WebviewActivity screen = open("rewarded_ige");
        ige.onConnectSuccess("ok"); // the end card is loaded behind the game
        WebView endcard = screen.findViewById(R.id.wv_endcard);
        // The end card's own URL is kept so the test can show it is unchanged after an outside
        // link.
        String own = shadowOf(endcard).getLastLoadedUrl();
        shadowOf(endcard).getWebViewClient().shouldOverrideUrlLoading(endcard, "https://example.com/news");
        assertEquals("https://example.com/news", openedOutside());
        assertEquals(own, shadowOf(endcard).getLastLoadedUrl());
    }

    @Test
    public void anEndCardFieldWithAnApostropheReachesTheEndCardWhole() throws Exception {
        Intent intent = showIntent("rewarded_ige");
        // The extra is added to the show intent before open, so the screen's end card data is
        // built with it.
        intent.putExtra("key_enddownbtntext", "Don't wait");
        WebviewActivity screen = open(intent, "rewarded_ige");
        ige.onConnectSuccess("ok");
        WebView endcard = screen.findViewById(R.id.wv_endcard);
        shadowOf(endcard).getWebViewClient().onPageFinished(endcard, shadowOf(endcard).getLastLoadedUrl());
        String init = shadowOf(endcard).getLastLoadedUrl();
        assertTrue(init, init.startsWith("javascript:init(") && init.endsWith(")"));
        // the page takes one string argument and parses it as JSON
        Object arg = new JSONTokener(init.substring("javascript:init(".length(), init.length() - 1)).nextValue();
        // JSONTokener reads the argument as a JSON string, and parsing that string as an object
        // must give ad.cta_text with its apostrophe intact.
        assertEquals("Don't wait", new JSONObject((String) arg).getJSONObject("ad").getString("cta_text"));
    }

    @Test
    public void aCircleViewStartsWithoutABuilder() {
        // The circle is built directly in the host activity, and start(true, null) under a zero
        // duration scale must run without throwing.
        CircleView circle = new CircleView(game.get(), Color.BLACK, 128);
        game.get().setContentView(circle);
        ValueAnimator.setDurationScale(0f);
        circle.start(true, null); // the default duration, from the view's centre
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ValueAnimator.setDurationScale(1f);
    }

    @Test
    public void theTipTickerShowsTheCommentsInTurn() throws Exception {
        TipView tips = new TipView(game.get());
        game.get().setContentView(tips);
        final boolean[] ended = new boolean[1];
        // Each CommentTip is shown as its name, a spaced colon and its text.
        tips.setTipList(Arrays.asList(new CommentTip("Ann", "fun"), new CommentTip("Bob", "hard"), new CommentTip("Cid", "wow")),
                new TipView.PlayCommentListener() {
                    @Override
                    public void onPlayEnd() {
                        ended[0] = true;
                    }
                });
        assertNotNull(find(tips, "Ann : fun")); // shown, sliding out for the next
        assertNotNull(find(tips, "Bob : hard"));
        // Only the first two tips are in the view at once, and the third appears after six seconds
        // of looper time.
        assertNull(find(tips, "Cid : wow"));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNotNull(find(tips, "Cid : wow"));
        // The end listener has not fired by the time the third tip is shown.
        assertFalse(ended[0]);
        Thread.sleep(1000); // the ticker skips a switch within a wall-clock second of the last one
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // After the real second passes, six more seconds of looper time finish the ticker and call
        // onPlayEnd.
        assertTrue(ended[0]);
    }

    @Test
    public void withoutAPreloadedPageTheScreenFallsBackToTheOnlineGame() throws Exception {
        Intent intent = showIntent("rewarded_ige");
        // Releasing WebHelper's page after the show leaves the screen with nothing preloaded.
        WebHelper.releaseWebView(WebHelper.getWebView());
        WebviewActivity screen = Robolectric.buildActivity(IGEWebviewPortraitActivity.class, intent).create().get();
        Intent online = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Without a preloaded page, the screen starts the video screen on the server's video file
        // and finishes itself.
        assertEquals(VideoContainerPortActivity.class.getName(), online.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/video.mp4", online.getStringExtra("videoUrl"));
        assertTrue(screen.isFinishing());
    }
}
