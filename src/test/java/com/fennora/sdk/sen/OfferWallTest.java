/*
 * Exercises the offer wall end to end: preparing a placement, showing it through the Unity bridge,
 * building the started OfferWallPortActivity with Robolectric, then tapping rows, returning and
 * closing. The open helpers keep the bridge, the activity controller and a creation timestamp in
 * fields, so later helpers act on the most recently opened wall. Credits are checked through Unity
 * messages, the stored CurrencyAmount preference and the counter view once its animation time has
 * run on the main looper. Time is advanced with ShadowLooper, except for the close-button delay,
 * which is polled against the real clock.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvefen.unitybridge.UnityBridge;
import com.fennora.sdk.R;
import com.fennora.sdk.sen.ive.IVEContainerPortActivity;
import com.fennora.sdk.sen.video.VideoContainerPortActivity;
import com.fennora.sdk.sen.view.WebHelper;
import com.fennora.sdk.sen.videob.player.VideoPlayerManager;
import com.fennora.sdk.sen.videob.source.VideoSource;
import com.fennora.sdk.task.UrlFileNameUtils;
import com.fennora.websdk.PrefsUtil;
import com.fennora.websdk.activity.IGEWebviewPortraitActivity;
import com.fennora.websdk.file.CacheDirUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest extends SdkTestBase {
    /**
     * Created by the first open and reused, so opening a second placement in one test does not
     * init the SDK again.
     */
    private UnityBridge bridge;
    /**
     * Controller of the last opened wall; tapAndReturn pauses and resumes it to act as a return
     * from the offer.
     */
    private ActivityController<OfferWallPortActivity> wall;
    /**
     * Wall-clock time taken just before the wall activity is built, so times measured from it are
     * never shorter than the wall's own lifetime.
     */
    private long createdAfter;

    /** Prepares the placement, shows its wall as the game does, and starts the screen that the show opened. */
    private OfferWallActivity open(String placementId) throws Exception {
        return open(placementId, false);
    }

    /** As open; with configDropped, a newer config no longer lists the placement when the wall is shown. */
    private OfferWallActivity open(String placementId, boolean configDropped) throws Exception {
        if (bridge == null) bridge = initSdk();
        bridge.prepareAppWallOffers(placementId);
        assertTrue(awaitUnity("onAdWallAvailabilityChanged").getBoolean("isAvailable"));
        if (configDropped) {
            // With configDropped the placement is removed, through reflection, from
            // ConfigManager's private placements map after it became available but before it is
            // shown.
            Field placements = ConfigManager.class.getDeclaredField("placements");
            placements.setAccessible(true);
            ((Map<?, ?>) placements.get(AdManager.getInstance().getConfigManager())).remove(placementId);
        }
        UnityPlayer.messages.clear();
        bridge.showAppWall(placementId);
        assertEquals(placementId, awaitUnity("onAdWallOpened").getString("placementId"));
        // getNextStartedActivity hands back the intent the show started; building the activity
        // from it with setup runs it through create, start and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OfferWallPortActivity.class.getName(), intent.getComponent().getClassName());
        createdAfter = System.currentTimeMillis();
        wall = Robolectric.buildActivity(OfferWallPortActivity.class, intent).setup();
        // the wall asks for its offers again: their answer comes back first
        awaitUnity("onAdWallAvailabilityChanged");
        UnityPlayer.messages.clear();
        // Advancing the main looper 600 ms lets delayed work posted by the new screen run before
        // the caller inspects it; messages it produces are kept.
        runFor(600);
        return wall.get();
    }

    private static void runFor(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static RecyclerView listOf(OfferWallActivity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    /**
     * Returns null when the row at that position has no bound view holder, for example when it is
     * scrolled off screen.
     */
    private static ListAdapter.ListViewHolder row(OfferWallActivity screen, int position) {
        return (ListAdapter.ListViewHolder) listOf(screen).findViewHolderForAdapterPosition(position);
    }

    /** Taps the row, checks the screen it opened, and comes back to the wall. */
    private void tapAndReturn(OfferWallActivity screen, int position, Class<?> opened) {
        // Clicking starts the offer's activity; the pause and resume that follow stand for the
        // user coming back, which is when the tests expect crediting.
        row(screen, position).itemView.performClick();
        Intent offer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(opened.getName(), offer.getComponent().getClassName());
        wall.pause().resume();
        runFor(600);
    }

    private static boolean heard(String function) {
        // The third element of each message is its payload; the name is matched with its quotes,
        // so a search for onAdWall does not match onAdWallRewarded.
        for (String[] message : UnityPlayer.messages) {
            if (message[2].contains("\"" + function + "\"")) return true;
        }
        return false;
    }

    @Test
    public void showAppWallOpensTheLayoutOfItsPlacementType() throws Exception {
        OfferWallActivity list = open("wall_main");
        // wall_main is laid out as a plain linear list, wall_grid as a three-column grid and
        // wall_video with a header view above its rows.
        assertTrue(listOf(list).getAdapter() instanceof LinearAdapter);
        assertFalse(listOf(list).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, listOf(list).getAdapter().getItemCount());
        assertEquals("Demo Game w1", row(list, 0).title.getText().toString());
        assertEquals("Play and earn coins", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());

        OfferWallActivity grid = open("wall_grid");
        assertTrue(listOf(grid).getAdapter() instanceof GridAdapter);
        assertEquals(3, ((GridLayoutManager) listOf(grid).getLayoutManager()).getSpanCount());

        OfferWallActivity header = open("wall_video");
        HeaderAdapter adapter = (HeaderAdapter) listOf(header).getAdapter();
        assertNotNull(adapter.getHeaderView());
        // The header takes one item ahead of the seven offers, so the first offer sits at adapter
        // position 1.
        assertEquals(1 + 7, adapter.getItemCount());
        assertEquals("Demo Game h1", row(header, 1).title.getText().toString());
    }

    @Test
    public void aTappedOfferOpensAndIsCreditedOnceOnReturn() throws Exception {
        OfferWallActivity screen = open("wall_main");
        // Tapping the first row and coming back credits 50 coins: both messages, the stored total
        // and, after the animation, the counter all read 50.
        tapAndReturn(screen, 0, VideoContainerPortActivity.class);
        JSONObject rewarded = awaitUnity("onAdWallRewarded");
        assertEquals("50", rewarded.getString("amount"));
        assertEquals("coins", rewarded.getString("unit"));
        JSONObject credited = awaitUnity("onAdWallAdCredited");
        assertEquals(50, credited.getInt("credits"));
        assertEquals(50, credited.getInt("totalCredits"));
        assertEquals("50", PrefsUtil.getString(screen, "CurrencyAmount", "0"));
        // the coin animation played to its end, and the counter counts up to the new total
        runFor(1100);
        assertEquals("50", ((TextView) screen.findViewById(R.id.left_up_icon)).getText().toString());

        // a return without a new tap credits nothing
        UnityPlayer.messages.clear();
        wall.pause().resume();
        runFor(600);
        // heard scans every message since the clear, so neither callback may fire on a plain
        // return.
        assertFalse(heard("onAdWallRewarded") || heard("onAdWallAdCredited"));
        assertEquals("50", PrefsUtil.getString(screen, "CurrencyAmount", "0"));
    }

    @Test
    public void aWallWithoutItsPlacementConfigCreditsATappedOfferOnReturn() throws Exception {
        // The same credit of 50 is expected when the placement's config is gone by the time the
        // wall is shown.
        OfferWallActivity screen = open("wall_main", true);
        tapAndReturn(screen, 0, VideoContainerPortActivity.class);
        assertEquals(50, awaitUnity("onAdWallAdCredited").getInt("totalCredits"));
        runFor(1100);
        assertEquals("50", ((TextView) screen.findViewById(R.id.left_up_icon)).getText().toString());
    }

    @Test
    public void aTappedGameOfferOpensItsOwnPageWithTheTapsValues() throws Exception {
        OfferWallActivity screen = open("wall_main");
        row(screen, 2).itemView.performClick();
        // Row 2 is a game offer: its page opens with video_type 1 and the coin icon URL as extras,
        // and 10 ms later the web helper's URL ends with the file name derived from the game
        // page's URL, query included.
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IGEWebviewPortraitActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("video_type", 0));
        assertEquals(server.baseUrl() + "/files/coin.png", game.getStringExtra("amountIcon"));
        runFor(10);
        assertTrue(WebHelper.getUrl().endsWith(UrlFileNameUtils.getFileName(server.baseUrl() + "/files/game.html?w=3")));
    }

    @Test
    public void styleOnePlaysTheDownloadedCoinPageInTheRowAndCountsUp() throws Exception {
        OfferWallActivity screen = open("wall_grid");
        tapAndReturn(screen, 1, IVEContainerPortActivity.class);
        assertEquals(20, awaitUnity("onAdWallAdCredited").getInt("totalCredits"));
        // In the grid wall, row 1 plays a coin page in its own WebView once its offer is credited
        // 20.
        WebView page = row(screen, 1).coinWebView;
        String coinPage = CacheDirUtils.getDir(screen, "localCoinH5") + File.separator
                + UrlFileNameUtils.getFileName(server.baseUrl() + "/files/coin.html");
        // The coin page is loaded from the localCoinH5 cache as a file URL, not from the server.
        assertEquals("file://" + coinPage, shadowOf(page).getLastLoadedUrl());
        // Reporting the page as finished makes a second load whose URL carries the reward as
        // escaped JSON, so rewardAmount\":20 shows a backslash before the quote.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file://" + coinPage);
        runFor(10);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("rewardAmount\\\":20"));
        ((OfferWallActivity.CoinJsBridge) shadowOf(page).getJavascriptInterface("CoinInterface")).onFinish("first");
        // After the page's onFinish through CoinInterface, 1100 ms lets the counter count up to
        // 20.
        runFor(1100);
        assertEquals("20", ((TextView) screen.findViewById(R.id.left_up_icon)).getText().toString());
    }

    @Test
    public void offersTappedUpToTheirCapLeaveTheListButPinnedOnesStay() throws Exception {
        OfferWallActivity screen = open("wall_main");
        // Each round taps w1 then w2 and returns, so after two rounds each has two taps.
        for (int round = 0; round < 2; round++) {
            tapAndReturn(screen, 0, VideoContainerPortActivity.class);
            tapAndReturn(screen, 1, IVEContainerPortActivity.class);
        }
        // the cap is 2 taps: w2 is gone, w1 is pinned
        assertEquals(2, listOf(screen).getAdapter().getItemCount());
        assertEquals("Demo Game w1", row(screen, 0).title.getText().toString());
        assertEquals("Demo Game w3", row(screen, 1).title.getText().toString());
    }

    @Test
    public void theCloseButtonShowsAfterTheDelayAndClosingReportsTheWallsFigures() throws Exception {
        OfferWallActivity screen = open("wall_main");
        View close = screen.findViewById(R.id.iv_close);
        assertEquals(View.INVISIBLE, close.getVisibility());
        // The loop idles the main looper and sleeps 20 ms of real time per pass until the button
        // shows or 10 s have passed since createdAfter; the checks below need it visible at least
        // 3 s after that time.
        while (close.getVisibility() != View.VISIBLE && System.currentTimeMillis() - createdAfter < 10000) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(System.currentTimeMillis() - createdAfter >= 3000);

        // Closing reports the placement to Unity, marks the wall unavailable, finishes the screen
        // and sends three server events: figures with zero clicks and slides, the stay time and a
        // quitonly action.
        close.performClick();
        assertEquals("wall_main", awaitUnity("onAdWallClosed").getString("placementId"));
        assertFalse(awaitUnity("onAdWallAvailabilityChanged").getBoolean("isAvailable"));
        assertTrue(screen.isFinishing());
        String figures = awaitServer("\"event\":\"appwallevent\"");
        assertTrue(figures.contains("\"clicknum\":0") && figures.contains("\"slidecount\":0") && figures.contains("\"pid_stay_time\""));
        awaitServer("\"event\":\"wallStayTime\"");
        awaitServer("\"action\":\"quitonly\"");
    }

    @Test
    public void theHeaderPlaysTheCurrentPagesVideoAndPausesItWhenScrolledAway() throws Exception {
        // The header's video is expected under localVideo/cr_h1 with the file name derived from
        // its URL; registering media info for that path lets ShadowMediaPlayer prepare it with a
        // 60 s duration.
        File video = new File(CacheDirUtils.getDir(RuntimeEnvironment.getApplication(), "localVideo") + "/cr_h1",
                UrlFileNameUtils.getFileName(server.baseUrl() + "/files/video.mp4"));
        // the wall plays "file:///" + the downloaded file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/" + video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        OfferWallActivity screen = open("wall_video");
        VideoPlayerManager player = VideoPlayerManager.getInstance();
        assertEquals(1000, screen.pagerView.getCurrentPosition());
        // The current header page holds one player view, and the shared VideoPlayerManager is
        // playing.
        assertEquals(1, screen.videoAdapter.getCurrentViewHolder().videoView.getChildCount());
        assertTrue(player.isPlaying());

        RecyclerView list = listOf(screen);
        // Scrolling 50 then 300 px, with the looper run between steps, moves the header out of
        // view and pauses the player; scrolling back 400 px returns to the top and resumes it.
        list.scrollBy(0, 50);
        runFor(20);
        list.scrollBy(0, 300);
        runFor(20);
        assertTrue(player.isPaused());
        list.scrollBy(0, -400);
        runFor(20);
        assertTrue(player.isPlaying());

        // a streamed video is fetched once into the wall's video cache; the next play plays the kept file
        String url = server.baseUrl() + "/files/video.mp4?streamed";
        File kept = new File(CacheDirUtils.getDir(screen, "videoCache"), UrlFileNameUtils.getFileName(url));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // received is cleared so the count below covers only the two plays that follow.
        server.received.clear();
        player.play(new VideoSource(url));
        // The first play streams the URL and is waited on until its copy lands in videoCache; the
        // second play must use that registered file without another GET.
        awaitFile(kept);
        player.play(new VideoSource(url));
        runFor(20);
        assertTrue(player.isPlaying());
        assertEquals(1, java.util.Collections.frequency(server.received, "GET /files/video.mp4 "));
        player.release();
    }

    @Test
    public void showingWithNothingReadyFails() throws Exception {
        initSdk();
        // SEN.showAdWall is called with nothing prepared for wall_main; getNextStartedActivity
        // returning null shows no activity was started.
        SEN.showAdWall("wall_main");
        JSONObject failed = awaitUnity("onAdWallShowFailed");
        assertEquals(509, failed.getJSONObject("senError").getInt("mErrorCode"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
