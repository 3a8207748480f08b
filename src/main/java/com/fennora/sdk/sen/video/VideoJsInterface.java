package com.fennora.sdk.sen.video;

import android.webkit.JavascriptInterface;

import com.fennora.sdk.sen.AdManager;
import com.fennora.sdk.sen.WebViewContainerActivity;

/**
 * The bridge the video controller page (or the playable page) calls to drive its screen.
 * Each call runs on the screen's main thread.
 */
public class VideoJsInterface {
    protected final WebViewContainerActivity activity;

    public VideoJsInterface(WebViewContainerActivity activity) {
        this.activity = activity;
    }

    private void onUi(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    private String placementId() {
        return activity.getIntent().getStringExtra("placementId");
    }

    /** The page is loaded: hide the loading views, show the close control, preload the HTML end card. */
    @JavascriptInterface
    public void pageReady() {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.hideLoadingViews();
                activity.showCloseButton();
                activity.showEndcard(true);
            }
        });
    }

    /** The play began. */
    @JavascriptInterface
    public void playStart() {
        AdManager.getInstance().notifyStarted(placementId());
    }

    /** Play progress: the video's position and length, or for a playable its seconds and total. */
    @JavascriptInterface
    public void progress(final int count, final int total) {
        activity.updateCountDownProgress(count, total);
    }

    /** The video (or the playable's last state) is over: report it and show the end card. */
    @JavascriptInterface
    public void playOver() {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.videoOver = true;
                activity.setLastStateOrVideoOver(true);
                activity.setRewardedLastState(true);
                activity.reportPlayFinish();
                AdManager.getInstance().notifyEnded(placementId());
                activity.showEndcard(false);
            }
        });
    }

    /** The page could not play. */
    @JavascriptInterface
    public void playError(String message) {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.reportPlayError();
            }
        });
    }

    /** A tap on the ad: open its landing page. */
    @JavascriptInterface
    public void adClick() {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.reportLandingPageEvent();
            }
        });
    }

    /** The page is left before its end. */
    @JavascriptInterface
    public void pageLeave() {
        onUi(new Runnable() {
            @Override
            public void run() {
                activity.reportPendingEvent();
            }
        });
    }
}
