/*
 * Tests the play icon, a WebView-based ad placed in a FrameLayout over the game's window at given
 * margins and size. prepared inits the SDK and prepares play_icon, shownIcon searches the decor
 * view for the placed PlayIconView, and page calls the icon page's JavaScript bridge by method
 * name as the HTML would. Tests then check visibility, Unity messages, server impressions and the
 * javascript: URLs the SDK loads into the page in reply.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalvefen.unitybridge.UnityBridge;
import com.fennora.sdk.R;
import com.fennora.sdk.sen.playicon.PlayIconView;
import com.fennora.sdk.sen.video.VideoContainerPortActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PlayIconTest extends SdkTestBase {

    private UnityBridge prepared() throws Exception {
        UnityBridge bridge = initSdk();
        bridge.preparePlayIconAd("play_icon");
        assertTrue(awaitUnity("onPlayIconAdAvailabilityChanged").getBoolean("isAvailable"));
        return bridge;
    }

    private PlayIconView shownIcon() {
        return find(game.get().getWindow().getDecorView());
    }

    /**
     * Depth-first search returning the first PlayIconView found, or null once every child has been
     * visited; after a hide it returns null.
     */
    private static PlayIconView find(View view) {
        if (view instanceof PlayIconView) return (PlayIconView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PlayIconView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Calls the icon page's bridge method as the page would. */
    private static void page(PlayIconView icon, String method) throws Exception {
        // The bridge is the object registered on the icon's WebView under PlayIconJsInterface; the
        // method is looked up by name with no parameters.
        Object bridge = shadowOf((WebView) icon.findViewById(R.id.webview)).getJavascriptInterface("PlayIconJsInterface");
        Method call = bridge.getClass().getMethod(method);
        // setAccessible lets invoke succeed even when the bridge's class is not public to this
        // package.
        call.setAccessible(true);
        call.invoke(bridge);
    }

    @Test
    public void aShownIconBecomesVisibleWhenItsPageAutoPlays() throws Exception {
        UnityBridge bridge = prepared();
        // With these arguments the frame gets width 120, height 100, top margin 10 and left margin
        // 20, as asserted below; the zero arguments are not checked.
        bridge.showPlayIconAd("play_icon", 0, 10, 0, 20, 0, 100, 120);
        PlayIconView icon = shownIcon();
        FrameLayout frame = (FrameLayout) icon.getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(120, params.width);
        assertEquals(100, params.height);
        assertEquals(10, params.topMargin);
        assertEquals(20, params.leftMargin);
        WebView page = icon.findViewById(R.id.webview);
        String html = shadowOf(page).getLastLoadedUrl();
        assertTrue(html.startsWith("file://") && html.endsWith(".html"));
        // Finishing the first load, a local .html file, makes the SDK load a javascript:init call
        // whose JSON names the app and a local video file.
        shadowOf(page).getWebViewClient().onPageFinished(page, html);
        String init = shadowOf(page).getLastLoadedUrl();
        assertTrue(init.startsWith("javascript:init(") && init.contains("\"appname\":\"Demo Game\"") && init.contains("\"video\":\"file:"));
        // The frame stays invisible until the page reports that its video auto-played.
        assertEquals(View.INVISIBLE, frame.getVisibility());

        page(icon, "onVideoAutoPlay");
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals("play_icon", awaitUnity("onPlayIconAdDisplayed").getString("placementId"));
        // Auto-play also counts as the display: Unity hears onPlayIconAdDisplayed and the server
        // receives a playIconImpression.
        awaitServer("playIconImpression");

        game.pause(); // the game's own pause and resume reach the SDK
        // The SDK answers the game's pause with a videoPause call into the page and its resume
        // with videoPlay.
        assertEquals("javascript:videoPause()", shadowOf(page).getLastLoadedUrl());
        game.resume();
        assertEquals("javascript:videoPlay()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aTapTellsTheGameAndOpensTheOffer() throws Exception {
        UnityBridge bridge = prepared();
        bridge.showPlayIconAd("play_icon", 0, 0, 0, 0, 0, 100, 100);
        // onClickPlay is what the page calls on a tap; Unity gets the offer's adId and the offer
        // opens in VideoContainerPortActivity.
        page(shownIcon(), "onClickPlay");
        assertEquals("of_p1", awaitUnity("onPlayIconAdClicked").getString("adId"));
        assertEquals(VideoContainerPortActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hidingRemovesTheIconAndLeavesThePlacementReady() throws Exception {
        UnityBridge bridge = prepared();
        bridge.showPlayIconAd("play_icon", 0, 0, 0, 0, 0, 100, 100);
        bridge.hidePlayIconAd("play_icon");
        // Hiding removes the view from the window at once and reports onPlayIconAdHided, while the
        // placement stays available for a later show.
        assertNull(shownIcon());
        awaitUnity("onPlayIconAdHided");
        assertTrue(bridge.isPlayIconAdAvailable("play_icon"));
    }

    @Test
    public void showingWithNothingPreparedFails() throws Exception {
        UnityBridge bridge = initSdk();
        assertFalse(bridge.isPlayIconAdAvailable("play_icon"));
        // SEN.showPlayIconAd is called directly, past the bridge, with the decor view as
        // container; with nothing prepared it fails and adds no icon.
        SEN.showPlayIconAd(game.get(), "play_icon", (FrameLayout) game.get().getWindow().getDecorView(), 0, 0, 0, 0, 0, 100, 100);
        assertEquals(509, awaitUnity("onPlayIconAdDisplayFailed").getJSONObject("senError").getInt("mErrorCode"));
        assertNull(shownIcon());
    }
}
