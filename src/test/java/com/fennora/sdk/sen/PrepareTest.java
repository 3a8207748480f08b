/*
 * Checks offer preparation: what the SDK downloads, stores and reports to Unity for rewarded, wall
 * and play icon placements, how each failure is reported, and what JobCacheService does with a
 * kept offers response. Each test inits the SDK through the base class, prepares a placement and
 * reads the availability message, then looks at cache directories, preferences and
 * DataBaseStorage. assertUnavailable reads one availability message and clears the messages, so
 * consecutive calls see consecutive answers. awaitJobFinished polls the job for up to 10 s.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvefen.unitybridge.UnityBridge;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.model.SENError;
import com.fennora.sdk.model.SdkConfig;
import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.task.UrlFileNameUtils;
import com.fennora.websdk.file.CacheDirUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowJobService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrepareTest extends SdkTestBase {

    @Test
    public void preparedRewardedOffersAreKeptDownloadedAndAvailable() throws Exception {
        UnityBridge bridge = initSdk();
        // Nothing is available before prepare, so the true below comes from this prepare alone.
        assertFalse(bridge.isRewardedAdAvailable("rewarded_video"));
        bridge.prepareRewardedOffer("rewarded_video");
        JSONObject data = awaitUnity("onRewardedAdAvailabilityChanged");
        assertEquals("rewarded_video", data.getString("placementId"));
        assertTrue(data.getBoolean("isAvailable"));
        assertTrue(bridge.isRewardedAdAvailable("rewarded_video"));

        String video = server.baseUrl() + "/files/video.mp4";
        // Prepare leaves the v1 video under localVideo/cr_v1, its endcard HTML under
        // localEndcard/ec_v1/data, the raw response in preferences and two offers in the database.
        assertTrue(new File(CacheDirUtils.getDir(game.get(), "localVideo") + "/cr_v1", UrlFileNameUtils.getFileName(video)).isFile());
        assertTrue(new File(CacheDirUtils.getDir(game.get(), "localEndcard") + "/ec_v1/data/ec_v1.html").isFile());
        assertTrue(PreferenceHelper.getCachedOffersResponse(game.get()).contains("\"v1\""));
        ArrayList<Offer> stored = DataBaseStorage.getInstance(game.get()).getAllOffers(1);
        assertEquals(2, stored.size());
        // the recover-list video of v2 is recorded too
        assertTrue(DataBaseStorage.getInstance(game.get()).getCachedReCoverListCreativeIds().contains("cr_v2"));
    }

    @Test
    public void preparedWallAndPlayIconOffersTellTheirOwnListeners() throws Exception {
        UnityBridge bridge = initSdk();
        bridge.prepareAppWallOffers("wall_main");
        assertTrue(awaitUnity("onAdWallAvailabilityChanged").getBoolean("isAvailable"));
        assertTrue(bridge.isAdWallAvailable("wall_main"));
        assertEquals(1, AdManager.getInstance().cache.videoCache.get("wall_main").size());
        String request = awaitServer("\"placementId\":\"wall_main\"");
        // A wall placement's request sends layoutType as a number and placementType as the string
        // "1"; the request text is the failure message.
        assertTrue(request, request.contains("\"layoutType\":1") && request.contains("\"placementType\":\"1\""));

        bridge.preparePlayIconAd("play_icon");
        assertTrue(awaitUnity("onPlayIconAdAvailabilityChanged").getBoolean("isAvailable"));
        assertTrue(bridge.isPlayIconAdAvailable("play_icon"));
        // The play icon offer p1 is stored through getAllPlayIcon; its cover is waited for with
        // awaitFile rather than checked at once.
        assertEquals("p1", DataBaseStorage.getInstance(game.get()).getAllPlayIcon().get(0).getCampaignid());
        String cover = server.baseUrl() + "/files/cover.png";
        awaitFile(new File(CacheDirUtils.getDir(game.get(), "local_cover"), UrlFileNameUtils.getFileName(cover)));
    }

    @Test
    public void unknownPlacementsEmptyAnswersAndNoServerAreUnavailableWithTheirError() throws Exception {
        UnityBridge bridge = initSdk();
        bridge.prepareRewardedOffer("no_such_placement");
        // A name the config does not know and a rewarded placement prepared as a wall both give
        // the invalid-placement error.
        assertUnavailable("onRewardedAdAvailabilityChanged", SENError.ERROR_INVALID_PLACEMENT);
        bridge.prepareAppWallOffers("rewarded_video");
        assertUnavailable("onAdWallAvailabilityChanged", SENError.ERROR_INVALID_PLACEMENT);
        bridge.prepareRewardedOffer("rewarded_empty");
        // rewarded_empty exists but its answer has no offers.
        assertUnavailable("onRewardedAdAvailabilityChanged", SENError.ERROR_CODE_NO_ADS_TO_SHOW);
        server.stop();
        bridge.prepareRewardedOffer("rewarded_ive");
        // With the server stopped the error is the no-connection one and the placement stays
        // unavailable.
        assertUnavailable("onRewardedAdAvailabilityChanged", SENError.ERROR_NO_INTERNET_CONNECTION);
        assertFalse(bridge.isRewardedAdAvailable("rewarded_ive"));
    }

    @Test
    public void offersUsedUpSayTheirCapNotFailedFiles() throws Exception {
        UnityBridge bridge = initSdk();
        bridge.prepareRewardedOffer("rewarded_video");
        assertTrue(awaitUnity("onRewardedAdAvailabilityChanged").getBoolean("isAvailable"));
        com.unity3d.player.UnityPlayer.messages.clear();
        ArrayList<OfferItem> items = AdManager.getInstance().cache.offerCache.get("rewarded_video");
        // Marking every cached offer shown and feeding the same items back to offersReady must
        // report the per-placement cap, not a download failure.
        for (OfferItem item : items) AdManager.getInstance().markShown(item.getOffer());
        AdManager.getInstance().offersReady("rewarded_video", items);
        assertUnavailable("onRewardedAdAvailabilityChanged", SENError.ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT);
    }

    @Test
    public void cacheJobStoresAndDownloadsTheKeptOffers() throws Exception {
        initSdk();
        // The kept response is the server's rewarded_ive stub with {{base}} replaced by the
        // running server's base URL, so the job can download its files.
        PreferenceHelper.putCachedOffersResponse(game.get(), new String(java.nio.file.Files.readAllBytes(
                new File("stubs/adserver-data/offers/rewarded_ive.json").toPath()), "UTF-8").replace("{{base}}", server.baseUrl()));
        JobCacheService service = Robolectric.setupService(JobCacheService.class);
        // onStartJob returning true means the job goes on after the call returns, hence the wait
        // for it to finish.
        assertTrue(service.onStartJob(null));
        awaitJobFinished(shadowOf(service));
        assertEquals("i1", DataBaseStorage.getInstance(game.get()).getAllOffers(1).get(0).getCampaignid());
        // the downloads are done by the time the job finishes
        assertTrue(OfferFetcher.parseOffers(game.get(), PreferenceHelper.getCachedOffersResponse(game.get()), null).get(0).isAvailable());
    }

    @Test
    public void aFullCacheEvictsTheOldestOfferAloneAndKeepsTheVideoController() throws Exception {
        UnityBridge bridge = initSdk();
        // room for two of the stand-in's videos (0.5 * 0.01 MB), not three
        Field config = ConfigManager.class.getDeclaredField("sdkConfig");
        config.setAccessible(true);
        config.set(AdManager.getInstance().getConfigManager(), new SdkConfig(new JSONObject().put("cacheTotalSize", "0.01")));
        bridge.prepareRewardedOffer("rewarded_video");
        assertTrue(awaitUnity("onRewardedAdAvailabilityChanged").getBoolean("isAvailable"));
        bridge.prepareAppWallOffers("wall_main");
        assertTrue(awaitUnity("onAdWallAvailabilityChanged").getBoolean("isAvailable"));

        // Three videos are prepared, cr_v1 and cr_v2 for rewarded_video then cr_w1 for wall_main;
        // only two fit, so cr_v1 alone is deleted while SAN-H5.html stays and rewarded_video still
        // reports available.
        String videos = CacheDirUtils.getDir(game.get(), "localVideo");
        String video = UrlFileNameUtils.getFileName(server.baseUrl() + "/files/video.mp4");
        assertTrue(new File(videos, "SAN-H5.html").isFile());
        assertFalse(new File(videos, "cr_v1").exists());
        assertTrue(new File(videos, "cr_v2/" + video).isFile());
        assertTrue(new File(videos, "cr_w1/" + video).isFile());
        assertTrue(bridge.isRewardedAdAvailable("rewarded_video"));
    }

    @Test
    public void cacheJobOnlyClearsASetTrigger() throws Exception {
        initSdk();
        // The response holds a single offer whose offerType is 2, and getAllOffers(1) must stay
        // empty after the job.
        PreferenceHelper.putCachedOffersResponse(game.get(), "{\"offers\":[{\"campaignid\":\"x\",\"offerType\":2}]}");
        PreferenceHelper.putBoolean(game.get(), "triggerJob", true);
        JobCacheService service = Robolectric.setupService(JobCacheService.class);
        service.onStartJob(null);
        awaitJobFinished(shadowOf(service));
        // The default of true makes this check prove triggerJob was written false, not merely
        // absent.
        assertFalse(PreferenceHelper.getBoolean(game.get(), "triggerJob", true));
        assertTrue(DataBaseStorage.getInstance(game.get()).getAllOffers(1).isEmpty());
    }

    private void assertUnavailable(String function, int code) throws Exception {
        JSONObject data = awaitUnity(function);
        assertFalse(data.getBoolean("isAvailable"));
        assertEquals(code, data.getJSONObject("senError").getInt("mErrorCode"));
        com.unity3d.player.UnityPlayer.messages.clear();
    }

    private static void awaitJobFinished(ShadowJobService job) throws InterruptedException {
        // Polls every 10 ms of real time for up to 10 s, then asserts, so a job that never
        // finishes fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!job.getIsJobFinished() && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(job.getIsJobFinished());
    }
}
