/*
 * A single Robolectric test that goes through the plug-in's calls in the order a game would: the
 * device-info bridges, front and back tracking, SDK init, then preparing and showing a rewarded
 * video, a play icon, the offer wall and an HTML5 game trial. Robolectric only records the intents
 * of started activities, so the test builds each ad screen itself from the recorded intent, then
 * clicks its views or calls its page bridge directly and prints what awaitUnity returns for the
 * callback each step should produce. The steps depend on each other, since each show uses the
 * offer that an earlier prepare made ready.
 */
package com.dalvefen.unitybridge;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fennora.sdk.R;
import com.fennora.sdk.sen.OfferWallPortActivity;
import com.fennora.sdk.sen.SdkTestBase;
import com.fennora.sdk.sen.video.VideoContainerPortActivity;
import com.fennora.sdk.sen.video.VideoJsInterface;
import com.fennora.sdk.sen.view.WebHelper;
import com.fennora.websdk.IgeJsInterface;
import com.fennora.websdk.activity.IGEWebviewPortraitActivity;
import com.telvirix.welsatro.nativebridge.CommonToolsBridge;
import com.unity3d.player.UnityPlayer;
import com.welsatro.audiencenetworkinitwrapper.AudienceNetworkInit;
import com.welsatro.bridge.androidfoundationhelper.AppFrontBackHelper;
import com.welsatro.bridge.androidfoundationhelper.DeviceInfoBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * The start: plays the Unity game's part (no registry serves Unity) against the ad-server stand-in, calling the
 * plug-in as a game would; every message the SDK sends back to Unity is printed by UnityPlayer.UnitySendMessage.
 * Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample extends SdkTestBase {

    @Test
    public void playTheGame() throws Exception {
        DeviceInfoBridge device = new DeviceInfoBridge();
        print("CountryCode", device.CountryCode());
        print("TimeZone", device.TimeZone());
        print("DeviceId", device.DeviceId());
        print("DeviceModel", device.DeviceModel());
        print("OSTypeVersion", device.OSTypeVersion());
        print("Carrier", device.Carrier());
        print("DeviceSavedUserName", device.DeviceSavedUserName());
        print("checkForVPNConnectivity", device.checkForVPNConnectivity());
        print("CurrentNetworkMCCInfo", device.CurrentNetworkMCCInfo());
        com.telvirix.welsatro.nativebridge.DeviceInfoBridge nativeBridge = new com.telvirix.welsatro.nativebridge.DeviceInfoBridge();
        print("nativebridge CountryCode", nativeBridge.CountryCode());
        print("nativebridge DeviceModel", nativeBridge.DeviceModel());

        new CommonToolsBridge().deviceShake("100-200-300");
        // Idling the main looper runs whatever deviceShake queued on it before the step is
        // printed.
        ShadowLooper.idleMainLooper();
        print("deviceShake", "100-200-300");

        AppFrontBackHelper frontBack = new AppFrontBackHelper();
        frontBack.register(new AppFrontBackHelper.OnAppStatusListener() {
            @Override public void onFront() { print("AppFrontBackHelper", "onFront"); }
            @Override public void onBack() { print("AppFrontBackHelper", "onBack"); }
        });
        // Pausing and stopping the game activity, then starting and resuming it, takes the app to
        // the background and back, the two changes the registered listener reports.
        game.pause().stop();
        game.start().resume();
        // Unregistering stops later activity changes in this run from printing more front and back
        // lines.
        frontBack.unRegister();

        AudienceNetworkInit.Init(game.get());
        print("AudienceNetworkInit.Init", "done");

        UnityBridge sdk = new UnityBridge();
        // Every ad call below depends on this init; the user id and consent flag are set before
        // the init result is awaited.
        sdk.initSEN(game.get());
        sdk.setUserId("player-1");
        sdk.setGDPR(true);
        print("initSEN", awaitUnity("onInitSuccess"));

        sdk.prepareRewardedOffer("rewarded_video");
        print("prepareRewardedOffer", awaitUnity("onRewardedAdAvailabilityChanged"));
        sdk.prepareAppWallOffers("wall_main");
        print("prepareAppWallOffers", awaitUnity("onAdWallAvailabilityChanged"));
        sdk.preparePlayIconAd("play_icon");
        print("preparePlayIconAd", awaitUnity("onPlayIconAdAvailabilityChanged"));
        print("isRewardedAdAvailable", sdk.isRewardedAdAvailable("rewarded_video"));
        print("isAdWallAvailable", sdk.isAdWallAvailable("wall_main"));
        print("isPlayIconAdAvailable", sdk.isPlayIconAdAvailable("play_icon"));

        // A rewarded video: the show opens its screen; the video controller page drives it through its bridge.
        sdk.showRewardedOffer("rewarded_video");
        // The show only recorded its intent, so the screen is built from it here; setup takes it
        // through create, start and resume.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(VideoContainerPortActivity.class, shown).setup().get();
        print("showRewardedOffer opened", shown.getComponent().getShortClassName());
        // The video page's bridge is taken from the WebView's shadow by the name it was registered
        // under, so the test can call it the way the page's script would.
        VideoJsInterface page = (VideoJsInterface) shadowOf((WebView) screen.findViewById(R.id.san_wv_play)).getJavascriptInterface("VideoJSInterface");
        page.pageReady();
        page.playStart();
        page.progress(30, 30);
        print("rewarded", awaitUnity("onRewardedAdRewarded"));
        page.playOver();
        screen.findViewById(R.id.iv_close).performClick();
        print("closed", awaitUnity("onRewardedAdClosed"));

        // The play icon: shown in the game's window; its page reports auto-play, then the game hides it.
        sdk.showPlayIconAd("play_icon", 0, 40, 0, 40, 0, 160, 160);
        FrameLayout decor = (FrameLayout) game.get().getWindow().getDecorView();
        // The icon frame is found as the last child of the game window's decor view, so it has to
        // be the most recently attached view there.
        FrameLayout iconFrame = (FrameLayout) decor.getChildAt(decor.getChildCount() - 1);
        Object iconPage = shadowOf((WebView) iconFrame.getChildAt(0).findViewById(R.id.webview)).getJavascriptInterface("PlayIconJsInterface");
        // The bridge is only held as an Object here, so its method is found and called by
        // reflection; setAccessible lets the call go through even when the class is not public.
        Method autoPlay = iconPage.getClass().getMethod("onVideoAutoPlay");
        autoPlay.setAccessible(true);
        autoPlay.invoke(iconPage);
        print("showPlayIconAd", awaitUnity("onPlayIconAdDisplayed"));
        sdk.hidePlayIconAd("play_icon");
        print("hidePlayIconAd", awaitUnity("onPlayIconAdHided"));

        // The offer wall (prepared above): a tapped offer is credited when the player comes back; the close button closes it.
        UnityPlayer.messages.clear();
        sdk.showAppWall("wall_main");
        print("showAppWall", awaitUnity("onAdWallOpened"));
        ActivityController<OfferWallPortActivity> wall = Robolectric.buildActivity(OfferWallPortActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        print("the wall's own offer request", awaitUnity("onAdWallAvailabilityChanged"));
        // Advancing the looper 600 ms runs whatever the wall scheduled in that time;
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out
        // yet.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        RecyclerView offers = wall.get().findViewById(R.id.recyclerView);
        offers.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tapped offer records one more started activity, and its class name shows where the
        // tap leads.
        print("tapped offer opened", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName());
        // Pausing and resuming the wall stands for the player coming back from the tapped offer.
        wall.pause().resume();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        print("wall rewarded", awaitUnity("onAdWallRewarded"));
        print("wall credited", awaitUnity("onAdWallAdCredited"));
        UnityPlayer.messages.clear();
        View close = wall.get().findViewById(R.id.iv_close);
        // Polls up to 5 seconds of real time, idling the looper on each pass, until the close
        // button is visible; once the deadline passes, the click goes ahead anyway.
        for (long end = System.currentTimeMillis() + 5000; close.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        close.performClick();
        print("wall closed", awaitUnity("onAdWallClosed"));
        print("wall availability", awaitUnity("onAdWallAvailabilityChanged"));

        // An HTML5 game trial (IGE): prepared, its page is preloaded; the show opens the game screen with it and the
        // page drives the screen through its "ige" bridge (Robolectric runs no JavaScript, so the example calls it).
        UnityPlayer.messages.clear();
        sdk.prepareRewardedOffer("rewarded_ige");
        print("prepareRewardedOffer", awaitUnity("onRewardedAdAvailabilityChanged"));
        sdk.showRewardedOffer("rewarded_ige");
        shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(IGEWebviewPortraitActivity.class, shown).setup().get();
        print("showRewardedOffer opened", shown.getComponent().getShortClassName());
        print("opened", awaitUnity("onRewardedAdOpened"));
        // The bridge comes from the shared preloaded WebView, not from the screen's layout, since
        // it was added at preload before the screen opened.
        IgeJsInterface ige = (IgeJsInterface) shadowOf(WebHelper.getWebView()).getJavascriptInterface("ige");
        // The test runs on the main thread, so runOnUiThread inside the bridge runs the handler
        // before this call returns.
        ige.initCallback("1");
        // The last URL the shared WebView loaded shows what the game page was sent once init
        // finished.
        print("the game page got", shadowOf(WebHelper.getWebView()).getLastLoadedUrl());
        // With no lead video this cancels the no-ad timer, shows the ring and the end card, and
        // sends the started notice, only once per attached screen.
        ige.onConnectSuccess("ok");
        print("started", awaitUnity("onRewardedAdStarted"));
        // setDurationScale is global to the process, so it is set back to 1 to keep later
        // animations at normal speed.
        ValueAnimator.setDurationScale(0f); // the reward ring runs to its end at once
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ValueAnimator.setDurationScale(1f);
        print("rewarded", awaitUnity("onRewardedAdRewarded"));
        // The ring is already over at this point, so trailEnd ends the show through closeIge(true)
        // and reports the end.
        ige.trailEnd("over");
        print("ended", awaitUnity("onRewardedAdEnded"));
        // The tap on the download area is what the clicked callback reports; the top-right view
        // then closes the screen.
        screen.findViewById(R.id.ll_download_container).performClick();
        print("clicked", awaitUnity("onRewardedAdClicked"));
        screen.findViewById(R.id.ige_topRight).performClick();
        print("closed", awaitUnity("onRewardedAdClosed"));
    }

    /**
     * The "[game]" prefix marks the lines printed by the game side, apart from those
     * UnitySendMessage prints.
     */
    static void print(String what, Object answer) {
        System.out.println("[game] " + what + " -> " + answer);
    }
}
