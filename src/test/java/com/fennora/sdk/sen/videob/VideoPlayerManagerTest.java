/*
 * Checks the shared VideoPlayerManager against Robolectric's ShadowMediaPlayer. setUp registers
 * one-second media for a file source and a web source, releases the singleton and binds it to the
 * application context. Each test then drives play, pause, resume, seek or setVideoView while
 * runFor advances the main looper's clock. A recording listener appends every event code in order,
 * so assertions compare the exact sequence of events.
 */
package com.fennora.sdk.sen.videob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.fennora.sdk.sen.videob.config.PlayerInitializer;
import com.fennora.sdk.sen.videob.event.PlayerEventListener;
import com.fennora.sdk.sen.videob.player.VideoPlayerManager;
import com.fennora.sdk.sen.videob.source.VideoSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerManagerTest {
    private static final String FILE_URL = "file:///sdcard/offer.mp4";
    private static final String WEB_URL = "http://ads.example/offer.mp4";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> events = new ArrayList<>();
    private final PlayerEventListener recorder = new PlayerEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            events.add(eventCode);
        }
    };
    private VideoPlayerManager player;

    @Before
    public void setUp() {
        // 1 s of video, prepared 100 ms after prepareAsync.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/offer.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(WEB_URL), new ShadowMediaPlayer.MediaInfo(1000, 100));
        PlayerInitializer.init(context);
        player = VideoPlayerManager.getInstance();
        // the shared player may come from an earlier test's screen
        player.release();
        // Binding after release gives every test the application context as its current screen.
        player.bind(context);
    }

    @After
    public void tearDown() {
        player.release();
    }

    /**
     * Advances the paused main looper's clock by that many milliseconds, running whatever falls
     * due, including the shadow player's prepare and completion callbacks.
     */
    private static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playRendersThenCompletesAndSeekLoops() {
        player.addListener(recorder);
        player.play(new VideoSource(FILE_URL));
        assertEquals(VideoPlayerManager.STATE_PREPARING, player.getState());

        // 100 ms matches the prepare delay. After it playback runs and render start is the only
        // event so far.
        runFor(100);
        assertEquals(Arrays.asList(VideoPlayerManager.EVENT_RENDER_START), events);
        assertTrue(player.isPlaying());

        // Another 1000 ms plays the whole clip, so completion follows render start, the state
        // reads 6 and playback stops.
        runFor(1000);
        assertEquals(Arrays.asList(VideoPlayerManager.EVENT_RENDER_START, VideoPlayerManager.EVENT_COMPLETE), events);
        assertEquals(6, player.getState());
        assertFalse(player.isPlaying());

        // What the save-scene banner does on completion to loop its video.
        player.seekTo(0);
        // Seeking to 0 after completion starts playback again.
        assertTrue(player.isPlaying());
    }

    @Test
    public void pausedVideoHoldsUntilResumedBySameScreen() {
        Context wall = new ContextWrapper(context);
        Context detail = new ContextWrapper(context);
        // The wall binds in MODE_IN_ITEM before playing, so it is the bound screen when the pause
        // happens.
        player.bind(wall, VideoPlayerManager.MODE_IN_ITEM);
        player.addListener(recorder);
        player.play(new VideoSource(WEB_URL));
        runFor(600);

        player.pause();
        assertTrue(player.isPaused());
        assertFalse(player.isPlaying());
        // While paused, 2000 ms pass, twice the clip's length, and no completion event arrives.
        runFor(2000);
        assertFalse(events.contains(VideoPlayerManager.EVENT_COMPLETE));

        // A screen opened on top does not resume the wall's video.
        player.bind(detail);
        player.resume();
        assertTrue(player.isPaused());

        player.bind(wall);
        // Only once the wall is bound again does resume restart playback. The 400 ms left of the
        // 1000 ms clip, after 600 ms played, then end within the next 600 ms.
        player.resume();
        assertTrue(player.isPlaying());
        assertFalse(player.isPaused());
        runFor(600);
        assertEquals(Arrays.asList(VideoPlayerManager.EVENT_RENDER_START, VideoPlayerManager.EVENT_COMPLETE), events);
    }

    @Test
    public void pauseWhilePreparingStartsOnlyOnResume() {
        // The pause arrives before the 100 ms prepare finishes, and 500 ms later the player is
        // still held paused rather than started.
        player.play(new VideoSource(WEB_URL));
        player.pause();
        runFor(500);
        assertTrue(player.isPaused());

        player.resume();
        assertTrue(player.isPlaying());
    }

    @Test
    public void setVideoViewMovesTheRenderView() {
        FrameLayout first = new FrameLayout(context);
        FrameLayout second = new FrameLayout(context);

        // The first call adds a TextureView as the container's only child.
        player.setVideoView(first);
        assertEquals(1, first.getChildCount());
        assertTrue(first.getChildAt(0) instanceof TextureView);
        TextureView renderView = (TextureView) first.getChildAt(0);

        // With false, the same TextureView moves out of the first container and into the second.
        player.setVideoView(second, false);
        assertEquals(0, first.getChildCount());
        assertEquals(1, second.getChildCount());
        assertSame(renderView, second.getChildAt(0));

        // Setting the same container again still leaves one child, not two.
        player.setVideoView(second);
        assertEquals(1, second.getChildCount());
    }

    @Test
    public void listenerAddedTwiceHearsOnce() {
        player.addListener(recorder);
        // The second add of the same listener is ignored, so render start is recorded once.
        player.addListener(recorder);
        player.play(new VideoSource(WEB_URL));
        runFor(100);
        assertEquals(Arrays.asList(VideoPlayerManager.EVENT_RENDER_START), events);
    }
}
