package com.fennora.websdk;

import android.webkit.JavascriptInterface;

import com.fennora.sdk.sen.AdManager;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.activity.WebviewActivity;
import com.fennora.websdk.callback.IgeCallback;

/**
 * The bridge ("ige") the HTML5 game page calls back on, by the names dalveFen.init's apiMap gives it. It is added to
 * the game WebView at preload, before any screen exists; the screen attaches itself when it opens. Each call runs on
 * the screen's main thread and drives the screen's hook, including the screen's no-ad timer (cancelled once the game
 * connects; the page's reportIgeData answers the timer's getIgeData).
 */
public class IgeJsInterface {
    private static final String TAG = "IGEJsInterface";
    private volatile WebviewActivity activity;
    private IgeCallback callback;
    private boolean started;

    public IgeJsInterface(WebviewActivity activity, IgeCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setActivity(WebviewActivity activity) {
        this.activity = activity;
        started = false;
    }

    public void setCallback(IgeCallback callback) {
        this.callback = callback;
    }

    /** Runs the call on the screen's main thread; a call with no open screen is only logged. */
    private void onScreen(final String call, final Screen action) {
        final WebviewActivity screen = activity;
        if (screen == null || screen.isFinishing()) {
            SenLogger.d(TAG, call + " with no screen");
            return;
        }
        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                action.run(screen);
            }
        });
    }

    private interface Screen {
        void run(WebviewActivity screen);
    }

    /** A lead video (flag 1) still playing holds the game's answer back until it ends. */
    private static boolean leadVideoPlaying(WebviewActivity screen) {
        return screen.igeLeadVideoFlag == 1 && !screen.headVideoFinished;
    }

    private static String placementId(WebviewActivity screen) {
        return screen.getIntent().getStringExtra("placementId");
    }

    /** The game is connected: drop the loading cover, show the top bar and the reward ring, preload the end card. */
    @JavascriptInterface
    public void onConnectSuccess(String info) {
        onScreen("onConnectSuccess", new Screen() {
            @Override
            public void run(WebviewActivity screen) {
                if (leadVideoPlaying(screen)) {
                    screen.connectSuccess = true;
                    return;
                }
                screen.cancelNoAdTimer();
                screen.hideLoadingViews();
                if (screen.igeLeadVideoFlag != 1) {
                    screen.showTopCountAndAd(); // with a lead video it began when the video did
                }
                screen.showEndcard(true);
                if (!started) {
                    started = true;
                    AdManager.getInstance().notifyStarted(placementId(screen));
                }
            }
        });
    }

    /** The game could not connect. */
    @JavascriptInterface
    public void onConnectFail(final String msg) {
        onScreen("onConnectFail", new Screen() {
            @Override
            public void run(WebviewActivity screen) {
                if (leadVideoPlaying(screen)) {
                    screen.connectFail = true;
                    screen.connectFailMsg = msg;
                    return;
                }
                screen.markInterruptTime();
                screen.onIgeError(msg);
                screen.doConnectFailed();
            }
        });
    }

    /** The game's connection dropped. */
    @JavascriptInterface
    public void disconnect(final String msg) {
        onScreen("disconnect", new Screen() {
            @Override
            public void run(WebviewActivity screen) {
                if (leadVideoPlaying(screen)) {
                    screen.disconnect = true;
                    screen.disconnectMsg = msg;
                    return;
                }
                screen.markInterruptTime();
                screen.onIgeDisconnect(msg);
                screen.doConnectFailed();
            }
        });
    }

    /**
     * The trial is over. Before the reward ring ends showIgeEndCard shows the end card (and marks the trial over, so
     * closeIge does nothing); once the ring is over showIgeEndCard does nothing and closeIge(true) ends the show.
     */
    @JavascriptInterface
    public void trailEnd(String info) {
        onScreen("trailEnd", new Screen() {
            @Override
            public void run(WebviewActivity screen) {
                screen.setTrailEnd(true);
                screen.showIgeEndCard();
                screen.closeIge(true);
                AdManager.getInstance().notifyEnded(placementId(screen));
            }
        });
    }

    /** The page quits; closeIge tells it so, hence nothing more here. */
    @JavascriptInterface
    public void quit(String info) {
        SenLogger.d(TAG, "quit " + info);
    }

    /** The page's answer to getIgeData, asked when the no-ad timer ran out. */
    @JavascriptInterface
    public void reportIgeData(final String info) {
        onScreen("reportIgeData", new Screen() {
            @Override
            public void run(WebviewActivity screen) {
                screen.onIgeTimeout(info);
            }
        });
    }

    /** The page's answer to getIgeExp. */
    @JavascriptInterface
    public void reportIgeExp(final String exp) {
        onScreen("reportIgeExp", new Screen() {
            @Override
            public void run(WebviewActivity screen) {
                screen.setIgeExp(exp);
            }
        });
    }

    /** dalveFen.init is done: start the trial. */
    @JavascriptInterface
    public void initCallback(final String called) {
        onScreen("initCallback", new Screen() {
            @Override
            public void run(WebviewActivity screen) {
                screen.onInitCallback(called);
            }
        });
    }

    /** dalveFen.start is done. */
    @JavascriptInterface
    public void startCallback(final String called) {
        onScreen("startCallback", new Screen() {
            @Override
            public void run(WebviewActivity screen) {
                screen.onStartCallback(called);
            }
        });
    }

    @JavascriptInterface
    public void progress(String info) {
        SenLogger.d(TAG, "progress " + info);
    }

    @JavascriptInterface
    public void doEvent(String info) {
        SenLogger.d(TAG, "doEvent " + info);
    }

    @JavascriptInterface
    public void doLog(String info) {
        SenLogger.d(TAG, "doLog " + info);
    }
}
