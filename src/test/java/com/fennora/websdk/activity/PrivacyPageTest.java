/*
 * Robolectric tests tap an AdProtoView badge given a privacy URL and a screen orientation, check
 * that the click starts an activity with the URL in its "url" extra, then build that activity from
 * the same intent. The orientation picks the page: portrait gives AdProtoPortActivity and
 * landscape gives AdProtoLandActivity. Each page must show the URL in its WebView (id wv) and
 * finish on a click of the view with id coundown or on the back key. tapBadge must run before
 * open, because open needs the intent the tap produced.
 */
package com.fennora.websdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.fennora.sdk.R;
import com.fennora.websdk.view.AdProtoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPageTest {
    private static final String URL = "https://privacy.example.com/ad?id=7";

    /** Taps an AD badge set to the URL and the orientation; returns the intent it started. */
    private static Intent tapBadge(int orientation) {
        Application app = RuntimeEnvironment.getApplication();
        AdProtoView badge = new AdProtoView(app);
        badge.setPrivacyUrl(URL, orientation);
        // Android's performClick returns true only when a click listener ran, so this checks that
        // setPrivacyUrl attached one.
        assertTrue(badge.performClick());
        // This takes the next intent from the shadow application's record of started activities;
        // it is null when nothing was started, and the next line would then throw instead of
        // failing an assertion.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(URL, started.getStringExtra("url"));
        return started;
    }

    /**
     * setup takes the page through create, start, resume and visible with the badge's intent, so
     * the page reads the same extras a real launch would give it.
     */
    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wv);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // The page must still be open here, so that the later isFinishing checks prove the close
        // action itself finished it.
        assertFalse(activity.isFinishing());
        return activity;
    }

    @Test
    public void portraitBadgeOpensThePortraitPageWhichLoadsTheUrlAndCloses() {
        Intent intent = tapBadge(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The class name in the intent's component is the only place where the orientation choice
        // shows.
        assertEquals(AdProtoPortActivity.class.getName(), intent.getComponent().getClassName());

        AdProtoPortActivity page = open(AdProtoPortActivity.class, intent);
        page.findViewById(R.id.coundown).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void landscapeBadgeOpensTheLandscapePageWhichLoadsTheUrlAndCloses() {
        Intent intent = tapBadge(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(AdProtoLandActivity.class.getName(), intent.getComponent().getClassName());

        AdProtoLandActivity page = open(AdProtoLandActivity.class, intent);
        page.findViewById(R.id.coundown).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backKeyFinishesThePage() {
        AdProtoPortActivity page = open(AdProtoPortActivity.class, tapBadge(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        // A single ACTION_DOWN of the back key, with no matching ACTION_UP, is expected to be
        // enough to finish the page.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void badgeWithoutUrlStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // No setPrivacyUrl call is made here, and the click's return value is not checked; the
        // test only requires that no activity was queued.
        new AdProtoView(app).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
