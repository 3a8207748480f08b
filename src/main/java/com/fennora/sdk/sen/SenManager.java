/*
 * Singleton holding the game's listeners, its user id and GDPR choice, and the play icons on
 * screen. Each event method except initStillInProgress posts a Runnable to a main-looper Handler.
 * That Runnable reads the listener field when it runs and skips a null one, so callbacks arrive on
 * the main thread in post order. Play icons are recorded per placement in shownIcons as a
 * three-slot array (view, frame, offer). showPlayIcon fills an entry, hidePlayIcon removes it, and
 * onResume, onPause and onPlayIconClick read it.
 */
package com.fennora.sdk.sen;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.os.Handler;
import android.os.Looper;

import com.fennora.sdk.listener.AdWallListener;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.listener.PlayIconAdListener;
import com.fennora.sdk.listener.RewardedAdListener;
import com.fennora.sdk.model.PlacementConfig;
import com.fennora.sdk.model.SENError;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.sen.playicon.PlayIconManager;
import com.fennora.sdk.sen.playicon.PlayIconView;
import com.fennora.sdk.sen.videob.config.PlayerInitializer;
import com.fennora.sdk.sen.videob.player.VideoPlayerManager;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.PrefsUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the game's listeners and tells them, on the main thread, what the SDK did. */
public class SenManager {
    private static final String TAG = "SenManager";
    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static final SenManager instance = new SenManager();

    /**
     * Bound to the main looper: every posted Runnable runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because SEN writes these from whatever thread the game calls on, and main-thread
     * Runnables read them.
     */
    volatile RewardedAdListener rewardedAdListener;
    volatile AdWallListener adWallListener;
    volatile PlayIconAdListener playIconAdListener;
    volatile ConfigInitializerListener configInitializerListener;

    /**
     * Null means the game has not set the value; gdpr is a boxed Boolean so it can hold that third
     * state.
     */
    private volatile String userId;
    private volatile Boolean gdpr;
    public PlayIconManager playIconManager = new PlayIconManager();
    /** The play icons on show, by placement: the view, the frame that holds it, and its offer. */
    private final Map<String, Object[]> shownIcons = new ConcurrentHashMap<>();

    public static SenManager getInstance() {
        return instance;
    }

    void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    void runOnMainDelayed(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }

    void setUserId(String id) {
        userId = id;
        keepUserSettings();
    }

    void setGDPR(boolean consent) {
        gdpr = consent;
        keepUserSettings();
    }

    /** Keeps what the game set, once the SDK has a context (the setters may come before init). */
    void keepUserSettings() {
        Context context = AdManager.getAppContext();
        // Without an app context nothing is stored and the values wait in the fields; a later
        // call, once AdManager has a context, writes both.
        if (context == null) return;
        if (userId != null) PrefsUtil.putString(context, "userId", userId);
        // GDPR consent is stored as the string "1" or "0".
        if (gdpr != null) PrefsUtil.putString(context, "gdpr", gdpr ? "1" : "0");
    }

    void initSucceeded(final boolean revived) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ConfigInitializerListener listener = configInitializerListener;
                if (listener != null) listener.onInitSuccess(revived);
            }
        });
    }

    void initFailed(final String reason) {
        // The failure is logged at once on the calling thread, while the listener notice is
        // posted.
        SenLogger.e(TAG, "init failed: " + reason);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ConfigInitializerListener listener = configInitializerListener;
                if (listener != null) listener.onInitFailed(reason);
            }
        });
    }

    void initStillInProgress() {
        // Unlike the other events, this calls the listener directly on the caller's thread,
        // without posting.
        ConfigInitializerListener listener = configInitializerListener;
        if (listener != null) listener.onStillInProgressAfter15Secs();
    }

    void availabilityChanged(final String placementId, final String adType, final boolean available, final SENError error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Routing by type: WALL goes to the wall listener and PLAY_ICON to the play-icon
                // listener; any other value, including null, goes to the rewarded listener.
                if (PlacementConfig.WALL.equals(adType)) {
                    AdWallListener listener = adWallListener;
                    if (listener != null) listener.onAdWallAvailabilityChanged(placementId, available, error);
                } else if (PlacementConfig.PLAY_ICON.equals(adType)) {
                    PlayIconAdListener listener = playIconAdListener;
                    if (listener != null) listener.onPlayIconAdAvailabilityChanged(placementId, available, error);
                } else {
                    RewardedAdListener listener = rewardedAdListener;
                    if (listener != null) listener.onRewardedAdAvailabilityChanged(placementId, available, error);
                }
            }
        });
    }

    void rewardedShowFailed(final String placementId, final SENError error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                RewardedAdListener listener = rewardedAdListener;
                if (listener != null) listener.onRewardedAdShowFailed(placementId, error);
            }
        });
    }

    void adWallShowFailed(final String placementId, final SENError error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdWallListener listener = adWallListener;
                if (listener != null) listener.onAdWallShowFailed(placementId, error);
            }
        });
    }

    void playIconDisplayFailed(final String placementId, final SENError error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                PlayIconAdListener listener = playIconAdListener;
                if (listener != null) listener.onPlayIconAdDisplayFailed(placementId, error);
            }
        });
    }

    void onResume() {
        SenLogger.d(TAG, "onResume");
        if (PlayerInitializer.isInitialized()) VideoPlayerManager.getInstance().resume();
        // Only showPlayIcon puts entries, so slot 0 is always a PlayIconView; the concurrent map
        // allows iterating while icons are added or removed.
        for (Object[] icon : shownIcons.values()) ((PlayIconView) icon[0]).videoPlay();
    }

    void onPause() {
        SenLogger.d(TAG, "onPause");
        if (PlayerInitializer.isInitialized()) VideoPlayerManager.getInstance().pause();
        for (Object[] icon : shownIcons.values()) ((PlayIconView) icon[0]).videoPause();
    }

    /** Adds a play icon for the placement's offer in a frame of its own, at those margins and size, and loads its page. */
    void showPlayIcon(Activity activity, String placementId, OfferItem item, FrameLayout container,
                      int topMargin, int bottomMargin, int leftMargin, int rightMargin, int height, int width) {
        // Hiding first, without telling the game, replaces any icon already shown for this
        // placement. Each placement therefore keeps at most one frame, and the game gets no
        // onPlayIconAdHided for the replaced one.
        hidePlayIcon(placementId, false);
        FrameLayout frame = new FrameLayout(activity);
        // A size of zero or less means WRAP_CONTENT; for example, width 200 gives 200 px and width
        // 0 wraps. TOP|START gravity makes the margins offsets from the top-left corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width > 0 ? width : FrameLayout.LayoutParams.WRAP_CONTENT,
                height > 0 ? height : FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        // setMargins takes left, top, right, bottom, which is not the order of this method's
        // parameters.
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        container.addView(frame, params);
        PlayIconView view = new PlayIconView(activity);
        frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Recorded before the page loads, so a tap reported during loading already finds the
        // entry.
        shownIcons.put(placementId, new Object[]{view, frame, item});
        view.loadH5Controller(placementId, UUID.randomUUID().toString(), frame, item);
    }

    /** Removes the placement's play icon; tells the game when asked to. */
    void hidePlayIcon(final String placementId, boolean tell) {
        Object[] icon = shownIcons.remove(placementId);
        if (icon != null) {
            FrameLayout frame = (FrameLayout) icon[1];
            // The frame is detached from whichever parent holds it, then its view is destroyed.
            if (frame.getParent() instanceof ViewGroup) ((ViewGroup) frame.getParent()).removeView(frame);
            ((PlayIconView) icon[0]).onDestroy();
        }
        // With tell false, as when showPlayIcon replaces an icon, the game hears nothing.
        if (!tell) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                PlayIconAdListener listener = playIconAdListener;
                if (listener != null) listener.onPlayIconAdHided(placementId);
            }
        });
    }

    /**
     * Public because PlayIconManager.onIconDisplayed calls it once the icon plays.
     */
    public void playIconDisplayed(final String placementId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                PlayIconAdListener listener = playIconAdListener;
                if (listener != null) listener.onPlayIconAdDisplayed(placementId);
            }
        });
    }

    /** The shown icon was tapped: tell the game and open its offer. */
    public void onPlayIconClick(final String placementId, String playIconType) {
        Object[] icon = shownIcons.get(placementId);
        // A tap for a placement whose icon has since been hidden is ignored.
        if (icon == null) return;
        final OfferItem item = (OfferItem) icon[2];
        // The view's context is the activity given to showPlayIcon; it is used both to open the
        // offer and to pick the orientation.
        final Context context = ((PlayIconView) icon[0]).getContext();
        SenLogger.d(TAG, "play icon " + placementId + " of type " + playIconType + " tapped");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                PlayIconAdListener listener = playIconAdListener;
                // The game is told before the offer is opened, inside the same main-thread
                // Runnable.
                if (listener != null) listener.onPlayIconAdClicked(placementId, item.getOffer().getOfferid());
                item.click(context, placementId, false, "", 0, 0, SEN.orientationOf(context), 0, 0, null);
            }
        });
    }

    void adWallOpened(final String placementId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdWallListener listener = adWallListener;
                // Listener read at run time, so only a listener set by then is told.
                if (listener != null) listener.onAdWallOpened(placementId);
            }
        });
    }
}
