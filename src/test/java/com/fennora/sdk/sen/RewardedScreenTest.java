/*
 * Drives the rewarded-offer screens end to end under Robolectric, with each test acting as the
 * page and then checking what reaches Unity and the ad server. Most tests go through show, which
 * initialises the SDK via the Unity bridge, prepares and shows a placement, and builds the
 * activity the show started. The tests then call the screen's JavaScript interfaces or its
 * WebViewClient directly. Messages to Unity are read back from UnityPlayer.messages by awaitUnity
 * and messageSent. Requests recorded by the server are read by awaitServer. SdkTestBase clears
 * messages, offer caches and the database before each test, so nothing carries over between tests.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvefen.unitybridge.UnityBridge;
import com.fennora.sdk.R;
import com.fennora.sdk.sen.ive.IVEContainerPortActivity;
import com.fennora.sdk.sen.video.VideoContainerPortActivity;
import com.fennora.sdk.sen.video.VideoJsInterface;
import com.fennora.sdk.sen.view.savescene.SaveSceneAdapter;
import com.fennora.sdk.sen.view.savescene.SaveSceneBannerLayoutManager;
import com.fennora.sdk.sen.view.savescene.SaveSceneBannerView;
import com.fennora.websdk.activity.AdProtoPortActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardedScreenTest extends SdkTestBase {
    /** The page the screen loaded when it was created. */
    private String loadedPage;

    /**
     * Shows the placement without overriding any offer field, since an empty Intent adds no extras
     * in putExtras.
     */
    private <T extends Activity> T show(String placementId, Class<T> screen) throws Exception {
        return show(placementId, screen, new Intent());
    }

    /** Prepares the placement, shows it as the game does, and starts the screen that the show opened, with the offer's fields in extras changed. */
    private <T extends Activity> T show(String placementId, Class<T> screen, Intent extras) throws Exception {
        UnityBridge bridge = initSdk();
        bridge.prepareRewardedOffer(placementId);
        // Waiting for the availability message means the offer is cached before showRewardedOffer
        // runs. A false isAvailable fails the test here rather than at the show.
        assertTrue(awaitUnity("onRewardedAdAvailabilityChanged").getBoolean("isAvailable"));
        bridge.showRewardedOffer(placementId);
        // Robolectric records the started Intent rather than launching it, so the test builds the
        // activity from that Intent itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Extras put here replace the offer fields with the same key, which lets a test blank the
        // click address or set the end card's button text.
        intent.putExtras(extras);
        // Stopping after create() lets loadedPage capture the URL that onCreate loaded before
        // start, resume and visible run.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        loadedPage = shadowOf((WebView) controller.get().findViewById(R.id.san_wv_play)).getLastLoadedUrl();
        T activity = controller.start().postCreate(null).resume().visible().get();
        // The opened message must carry the same placement id that was shown.
        assertEquals(placementId, awaitUnity("onRewardedAdOpened").getString("placementId"));
        return activity;
    }

    /**
     * Returns the object the screen registered on the play WebView under that name. The video
     * screen registers it as VideoJSInterface and the playable screen as IVEJsInterface, and both
     * are cast to VideoJsInterface.
     */
    private static VideoJsInterface bridgeOf(Activity screen, String name) {
        return (VideoJsInterface) shadowOf((WebView) screen.findViewById(R.id.san_wv_play)).getJavascriptInterface(name);
    }

    @Test
    public void aVideoPlaysRewardsShowsItsEndCardAndCloses() throws Exception {
        VideoContainerPortActivity screen = show("rewarded_video", VideoContainerPortActivity.class);
        // The video screen loads a local H5 player page and passes it the cached video's file URL,
        // url-encoded, in the videoUrl parameter.
        assertTrue(loadedPage.contains("SAN-H5.html?videoUrl=file%3A%2F%2F%2F"));
        VideoJsInterface page = bridgeOf(screen, "VideoJSInterface");
        page.pageReady();
        page.playStart();
        awaitUnity("onRewardedAdStarted");
        // At 10 of 30 the reward is not yet sent. It goes out only once progress reaches 30 of 30.
        page.progress(10, 30);
        assertFalse(messageSent("onRewardedAdRewarded"));
        page.progress(30, 30);
        JSONObject reward = awaitUnity("onRewardedAdRewarded");
        // The amount, unit and ad id all come from the offer served for rewarded_video.
        assertEquals("50", reward.getString("amount"));
        assertEquals("coins", reward.getString("unit"));
        assertEquals("of_v1", reward.getString("adId"));
        page.playOver();
        awaitUnity("onRewardedAdEnded");

        WebView endcard = screen.findViewById(R.id.san_wv_endcard);
        assertEquals(View.VISIBLE, endcard.getVisibility());
        assertTrue(shadowOf(endcard).getLastLoadedUrl().endsWith("ec_v1.html"));
        ((EndcardJsInterface) shadowOf(endcard).getJavascriptInterface("EndcardJsInterface")).ctaClick();
        assertEquals("of_v1", awaitUnity("onRewardedAdClicked").getString("adId"));

        screen.findViewById(R.id.iv_close).performClick();
        awaitUnity("onRewardedAdClosed");
        assertTrue(screen.isFinishing());
        // Server events are sent off the main thread, so each one is waited for rather than
        // checked once, and their order of arrival is not asserted.
        awaitServer("\"event\":\"rewarded\"");
        String click = awaitServer("\"event\":\"click\"");
        // The click report must carry scenes and level fields and a non-empty costTime.
        assertTrue(click, click.contains("\"scenes\":\"") && click.contains("\"level\":\"") && !click.contains("\"costTime\":\"\""));
        assertTrue(awaitServer("\"event\":\"playResult\"").contains("\"videoOver\":true"));
    }

    @Test
    public void anOfferWithoutAClickAddressClosesAndSaysSo() throws Exception {
        // An empty clickUrl extra replaces the offer's click address. pageReady then makes the
        // screen finish and report a close to Unity.
        VideoContainerPortActivity screen = show("rewarded_video", VideoContainerPortActivity.class, new Intent().putExtra("clickUrl", ""));
        bridgeOf(screen, "VideoJSInterface").pageReady();
        assertTrue(screen.isFinishing());
        awaitUnity("onRewardedAdClosed");
    }

    @Test
    public void aPlayableGetsItsSessionAndRewardsAfterItsSeconds() throws Exception {
        IVEContainerPortActivity screen = show("rewarded_ive", IVEContainerPortActivity.class);
        WebView play = screen.findViewById(R.id.san_wv_play);
        // The playable loads a local HTML file directly rather than the H5 player page.
        assertTrue(loadedPage.startsWith("file://") && loadedPage.endsWith(".html"));
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand to make the
        // screen send its init script.
        shadowOf(play).getWebViewClient().onPageFinished(play, loadedPage);
        // The screen answers page-finished with a javascript: call to init whose JSON begins with
        // a sessionId.
        assertTrue(shadowOf(play).getLastLoadedUrl().startsWith("javascript:init('{\"sessionId\":\""));
        VideoJsInterface bridge = bridgeOf(screen, "IVEJsInterface");
        bridge.pageReady();
        // animations off: the playable's countdown runs to its end at once
        ValueAnimator.setDurationScale(0f);
        bridge.progress(5, 5);
        // The countdown finishes on the main looper, so 100 ms of looper time must run before the
        // reward can reach Unity.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("of_i1", awaitUnity("onRewardedAdRewarded").getString("adId"));
        // The duration scale is a process-wide static, and restoring it keeps later tests'
        // animations at normal speed.
        ValueAnimator.setDurationScale(1f);
    }

    @Test
    public void theEndCardGetsAButtonTextWithAnApostropheWhole() throws Exception {
        // The apostrophe in the button text checks that the end card's init call escapes it, so
        // the JavaScript string literal is not cut short.
        VideoContainerPortActivity screen = show("rewarded_video", VideoContainerPortActivity.class, new Intent().putExtra("key_enddownbtntext", "Let's play"));
        VideoJsInterface page = bridgeOf(screen, "VideoJSInterface");
        page.pageReady();
        page.playOver();
        WebView endcard = screen.findViewById(R.id.san_wv_endcard);
        // Finishing the end card page by hand triggers its init call, and idling runs that call if
        // it was posted.
        shadowOf(endcard).getWebViewClient().onPageFinished(endcard, shadowOf(endcard).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        String init = shadowOf(endcard).getLastLoadedUrl();
        assertTrue(init, init.startsWith("javascript:init(") && init.endsWith(")"));
        // the one argument is a string literal holding the end card's JSON
        String json = new JSONArray("[" + init.substring("javascript:init(".length(), init.length() - 1) + "]").getString(0);
        // Wrapping the literal in brackets lets JSONArray parse it as a one-element array. A
        // broken escape would make that parse fail, or make cta_text differ from the extra.
        assertEquals("Let's play", new JSONObject(json).getJSONObject("ad").getString("cta_text"));
    }

    @Test
    public void thePlayPageStaysOnItsOwnPagesAndOpensOthersOutside() throws Exception {
        VideoContainerPortActivity screen = show("rewarded_video", VideoContainerPortActivity.class);
        WebView play = screen.findViewById(R.id.san_wv_play);
        // The play WebView never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, play.getSettings().getMixedContentMode());
        String shown = shadowOf(play).getLastLoadedUrl();
        // An address outside the screen's own pages makes shouldOverrideUrlLoading return true and
        // goes out as an ACTION_VIEW intent, while the WebView keeps its last URL.
        assertTrue(shadowOf(play).getWebViewClient().shouldOverrideUrlLoading(play, "https://shop.example/game"));
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://shop.example/game", outside.getDataString());
        assertEquals(shown, shadowOf(play).getLastLoadedUrl());
        // An address built on the page the screen loaded stays inside the WebView and is loaded
        // there.
        shadowOf(play).getWebViewClient().shouldOverrideUrlLoading(play, loadedPage + "&replay=1");
        assertEquals(loadedPage + "&replay=1", shadowOf(play).getLastLoadedUrl());
    }

    @Test
    public void closingEarlyAsksFirstThenEndsWithoutAReward() throws Exception {
        VideoContainerPortActivity screen = show("rewarded_video", VideoContainerPortActivity.class);
        bridgeOf(screen, "VideoJSInterface").pageReady();
        View close = screen.findViewById(R.id.iv_close);
        close.performClick();
        // After pageReady but before playback ends, close opens the recover-list dialog instead of
        // finishing.
        assertTrue(RecoverListDialog.isShowing());
        click(ShadowDialog.getLatestDialog(), "Demo Game v1  \u2605 " + screen.gameScore); // the ad it shows is the click
        assertEquals("of_v1", awaitUnity("onRewardedAdClicked").getString("adId"));
        // Continue dismisses the dialog and leaves the screen running. A second tap on close
        // brings the dialog back, and Close then finishes the screen.
        click(ShadowDialog.getLatestDialog(), "Continue");
        assertFalse(RecoverListDialog.isShowing());
        assertFalse(screen.isFinishing());
        close.performClick();
        click(ShadowDialog.getLatestDialog(), "Close");
        awaitUnity("onRewardedAdClosed");
        assertTrue(screen.isFinishing());
        // Closing before playback completes sends no reward.
        assertFalse(messageSent("onRewardedAdRewarded"));
    }

    @Test
    public void aPageThatNeverAnswersEndsInTheTimeoutDialog() throws Exception {
        VideoContainerPortActivity screen = show("rewarded_video", VideoContainerPortActivity.class);
        // The page never gets pageReady, and after 16 seconds of looper time the dialog appears by
        // itself.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertTrue(RecoverListDialog.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "Demo Game v2"));
        // The timeout dialog lists other offers but has no Continue.
        assertEquals(null, find(dialog.getWindow().getDecorView(), "Continue"));
        click(dialog, "Close");
        assertTrue(screen.isFinishing());
        awaitUnity("onRewardedAdClosed");
    }

    @Test
    public void aTappedDialogRowOpensOnlyItsOfferAndClosesTheShow() throws Exception {
        VideoContainerPortActivity screen = show("rewarded_video", VideoContainerPortActivity.class);
        bridgeOf(screen, "VideoJSInterface").pageReady();
        screen.findViewById(R.id.iv_close).performClick();
        click(ShadowDialog.getLatestDialog(), "Demo Game v2");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The campaignid extra names the tapped row's offer, v2.
        assertEquals("v2", next.getStringExtra("campaignid"));
        // Only one activity is started, and the row tap is not reported to Unity as a click on the
        // shown offer.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        awaitUnity("onRewardedAdClosed");
        assertFalse(messageSent("onRewardedAdClicked"));
    }

    @Test
    public void theEndCardsRecoverListStartsAnotherOffer() throws Exception {
        VideoContainerPortActivity screen = show("rewarded_video", VideoContainerPortActivity.class);
        VideoJsInterface page = bridgeOf(screen, "VideoJSInterface");
        page.pageReady();
        page.playOver();
        // playOver shows the recover list along with the end card.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_ReoverList).getVisibility());
        SaveSceneBannerView banner = screen.findViewById(R.id.bannerView);
        // The banner view's first child is the RecyclerView that pages through the offers.
        RecyclerView pages = (RecyclerView) banner.getChildAt(0);
        // Idling lets the RecyclerView lay out, so position 0 has a view holder.
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder first = pages.findViewHolderForAdapterPosition(0);
        assertEquals("Demo Game v2", ((TextView) find(first.itemView, "Demo Game v2")).getText().toString());
        // Tapping a page starts the same video screen class for campaign v2 and finishes this
        // screen.
        first.itemView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoContainerPortActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v2", next.getStringExtra("campaignid"));
        assertTrue(screen.isFinishing());
        awaitUnity("onRewardedAdClosed");
    }

    @Test
    public void theRecoverCarouselStaysOnItsPageOnceAutoPlayIsTurnedOff() throws Exception {
        UnityBridge bridge = initSdk();
        bridge.prepareRewardedOffer("rewarded_video");
        awaitUnity("onRewardedAdAvailabilityChanged");
        // The banner is placed in the Unity host activity with no rewarded screen at all, and it
        // is fed straight from the offers cached for rewarded_video.
        SaveSceneBannerView banner = new SaveSceneBannerView(game.get());
        game.get().setContentView(banner);
        banner.setAdapter(new SaveSceneAdapter(game.get(), AdManager.getInstance().cache.offerCache.get("rewarded_video"), banner.getOrientation()));
        SaveSceneBannerLayoutManager pages = (SaveSceneBannerLayoutManager) ((RecyclerView) banner.getChildAt(0)).getLayoutManager();
        ShadowLooper.idleMainLooper();
        // Auto-play is switched off only after the first layout. Five seconds of looper time must
        // then still leave page 0 as the first visible one.
        banner.setAutoPlaying(false);
        // the first advance is due after 4 seconds
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, pages.getFirstVisiblePosition());
    }

    @Test
    public void thePrivacyBadgeOpensThePrivacyPage() throws Exception {
        VideoContainerPortActivity screen = show("rewarded_video", VideoContainerPortActivity.class);
        // The privacy badge opens the SDK's web activity, pointed at the server's privacy page.
        screen.findViewById(R.id.iv_leftad).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdProtoPortActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/privacy.html", page.getStringExtra("url"));
    }

    @Test
    public void showingWithNothingReadyFails() throws Exception {
        initSdk();
        // Showing through SEN without any prepare reports a show failure, with error code 509 in
        // senError.
        SEN.showRewardedAd("rewarded_video");
        JSONObject failed = awaitUnity("onRewardedAdShowFailed");
        assertEquals(509, failed.getJSONObject("senError").getInt("mErrorCode"));
    }

    /**
     * Idles the looper once and scans the messages. Unlike awaitUnity it does not wait, so a
     * message still on its way is counted as not sent.
     */
    private static boolean messageSent(String function) {
        ShadowLooper.idleMainLooper();
        for (String[] message : UnityPlayer.messages) {
            // Matches the quoted function name anywhere in the raw message text rather than
            // parsing the message's JSON.
            if (message[2].contains("\"" + function + "\"")) return true;
        }
        return false;
    }

    /**
     * Clicks the view inside the dialog whose text equals the given text exactly. If no view
     * matches, find returns null and performClick throws.
     */
    private static void click(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
    }
}
