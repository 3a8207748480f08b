/*
 * Robolectric tests for DataBaseStorage, each run against a new instance: setUp closes and clears
 * the cached singleton by reflection and installs a loaded SdkConfig whose cache ratio, total size
 * and expiry times several tests rely on. They cover the event and error queues, three analytics
 * queues, offer lists keyed by campaign, the resource index with its size-based eviction, cover
 * expiry and A/B adverts. tearDown sets the config back to null and not ready, so later tests in
 * the same process do not see these settings.
 */
package com.fennora.sdk.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fennora.sdk.model.CacheResouceBean;
import com.fennora.sdk.model.CoverBean;
import com.fennora.sdk.model.ErrorReportBean;
import com.fennora.sdk.model.SdkConfig;
import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.sen.AdManager;
import com.fennora.sdk.sen.ConfigManager;
import com.fennora.websdk.file.CacheDirUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseStorageTest {
    private Context context;
    private DataBaseStorage db;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The instance is kept in a static field, so without closing and clearing it here, each
        // test would reuse the same open database and the rows from earlier tests.
        DataBaseStorage old = (DataBaseStorage) field(DataBaseStorage.class, "mInstance").get(null);
        if (old != null) {
            old.close();
        }
        field(DataBaseStorage.class, "mInstance").set(null, null);
        // A loaded config: offers may fill 0.5 of 100, A/B adverts live 60 s, covers 60 s.
        JSONObject settings = new JSONObject().put("offerCacheRatio", "0.5").put("cacheTotalSize", "100")
                .put("abAdvertExpireTime", 60000).put("coverExpireTime", "60");
        // The config goes in first: eviction works from 0.5 × 100 = 50 size units, A/B adverts
        // expire after 60000 ms and covers after 60 s.
        setConfig(new SdkConfig(settings), true);
        db = DataBaseStorage.getInstance(context);
    }

    @After
    public void tearDown() throws Exception {
        setConfig(null, false);
    }

    @Test
    public void eventQueueLoadsOneTypeInTimeOrderAndClearsOnlyThatType() throws Exception {
        // The two rows are saved with timestamp 200 first, and loading returns them by time, 100
        // first; the additional data comes back as a JSON string.
        db.saveEvents(Arrays.asList(new EventData(2, 200L, new JSONObject().put("k", "late")),
                new EventData(1, 100L, new JSONObject().put("k", "early"))), "rewarded");
        // A row of another type, older than both, shows that load and clear filter by type: it is
        // not returned under "rewarded" and it survives clearing that type.
        db.saveEvents(Collections.singletonList(new EventData(3, 50L, new JSONObject())), "wall");

        List<EventData> rewarded = db.loadEvents("rewarded");
        assertEquals(2, rewarded.size());
        assertEquals(1, rewarded.get(0).getEventId());
        assertEquals(100L, rewarded.get(0).getTimeStamp());
        assertEquals("early", new JSONObject(rewarded.get(0).getAdditionalData()).getString("k"));
        assertEquals(2, rewarded.get(1).getEventId());

        db.clearEvents("rewarded");
        assertTrue(db.loadEvents("rewarded").isEmpty());
        assertEquals(1, db.loadEvents("wall").size());
    }

    @Test
    public void errorReportsAreKeptWithTheDeviceFieldsUntilCleared() throws Exception {
        ErrorReportBean report = new ErrorReportBean();
        report.setErrorInfo("timeout");
        // The report only sets errorInfo, yet the saved JSON also has sdkVersion, so the store
        // adds the device fields when it saves.
        db.saveError(context, new ErrorData(report));

        List<String> errors = db.loadErrors();
        assertEquals(1, errors.size());
        JSONObject saved = new JSONObject(errors.get(0));
        assertEquals("timeout", saved.getString("errorInfo"));
        assertTrue(saved.has("sdkVersion"));

        db.clearErrors();
        assertTrue(db.loadErrors().isEmpty());
    }

    @Test
    public void analyticsQueuesAreSeparateAndClearTheOldestFirst() throws Exception {
        // Three rows go into each queue: ids 1 to 3 for "ev", 11 to 13 for "ive", and names tga1
        // to tga3.
        for (int i = 1; i <= 3; i++) {
            JSONObject extra = new JSONObject().put("n", i);
            db.saveEventAnylize(new EventAnalyzeData("ev", i, extra));
            db.saveIveAnylize(new EventAnalyzeData("ive", 10 + i, extra));
            db.saveTgaEvent(new ThinkingEventData("tga" + i, extra));
        }
        assertEquals(3, db.loadEventAnylizes().size());
        assertEquals(3, db.loadIveAnylizes().size());
        assertEquals(3, db.loadTgaEvent().size());

        // Clearing 2 removes the two oldest rows of each queue and leaves only the third: ev with
        // id 3, ive with id 13, and tga3.
        db.clearEventAnylizes(2);
        db.clearIveAnylizes(2);
        db.clearTgaEvent(2);

        List<EventAnalyzeData> events = db.loadEventAnylizes();
        assertEquals(1, events.size());
        assertEquals("ev", events.get(0).getEvent_name());
        assertEquals(3, events.get(0).getEvent_id());
        // toJsonObj gives only the extra data, without the event name or id.
        assertEquals("{\"n\":3}", events.get(0).toJsonObj().toString());
        List<EventAnalyzeData> ive = db.loadIveAnylizes();
        assertEquals(1, ive.size());
        assertEquals("ive", ive.get(0).getEvent_name());
        assertEquals(13, ive.get(0).getEvent_id());
        List<ThinkingEventData> tga = db.loadTgaEvent();
        assertEquals(1, tga.size());
        assertEquals("tga3", tga.get(0).getEvent_name());
        assertEquals(3, tga.get(0).toJsonObj().getInt("n"));
    }

    @Test
    public void offersAreReplacedOrUpdatedByCampaignAndPlayIconTypeIsFilteredOut() {
        // getAllOffers(1) returns both offers, while getAllOffers(2) leaves out b, the type-4
        // offer, and keeps a with its derived URL, md5 and creative id.
        db.refreshAvailableOffers(Arrays.asList(offer("a", 1, "1"), offer("b", 4, "1")), "t");
        assertEquals(2, db.getAllOffers(1).size());
        List<Offer> notPlayIcon = db.getAllOffers(2);
        assertEquals(1, notPlayIcon.size());
        Offer a = notPlayIcon.get(0);
        assertEquals("a", a.getCampaignid());
        assertEquals("http://cdn/a", a.getResourceUrl());
        assertEquals("md5a", a.getMdfive());
        assertEquals("cra", a.getCreativeid());

        // initOffers adds c and updates a in place (version 1 to 2) without a second row: the
        // table has 3 rows and a is still first.
        db.initOffers(Arrays.asList(offer("a", 1, "2"), offer("c", 2, "1")), "t");
        assertEquals(3, db.getOffersSize());
        assertEquals(Arrays.asList("a", "b", "c"), db.getAllInitOfferOrAppWallCampaignIds());
        assertEquals("2", db.getAllOffers(1).get(0).getVersion());

        // refreshAvailableOffers, unlike initOffers, replaces the whole list, so only d remains.
        db.refreshAvailableOffers(Collections.singletonList(offer("d", 1, "1")), "t");
        assertEquals(Collections.singletonList("d"), db.getAllInitOfferOrAppWallCampaignIds());
    }

    @Test
    public void playIconsAddUpRecoverAndBestListsAreReplacedCampaignIdsAreUnique() {
        // Play icons build up across refreshes in the order they were saved, while the recover and
        // best lists below keep only the latest refresh.
        db.refreshAvailablePlayIcon(Collections.singletonList(offer("p1", 4, "1")), "t");
        db.refreshAvailablePlayIcon(Collections.singletonList(offer("p2", 4, "1")), "t");
        assertEquals(Arrays.asList("p1", "p2"), db.getAllPlayIconCampaignIds());
        assertEquals("crp2", db.getAllPlayIcon().get(1).getCreativeid());

        db.refreshAvailableReCoverList(Collections.singletonList(offer("r1", 2, "1")), "t");
        db.refreshAvailableReCoverList(Collections.singletonList(offer("r2", 2, "1")), "t");
        List<Offer> recover = db.getAllReCoverList();
        assertEquals(1, recover.size());
        assertEquals("r2", recover.get(0).getCampaignid());

        db.refreshAvailableBestOffer(Collections.singletonList(offer("b1", 1, "1")), "t");
        db.refreshAvailableBestOffer(Collections.singletonList(offer("b2", 1, "3")), "t");
        assertEquals(Collections.singletonList("b2"), db.getAllBestOfferCampaignIds());
        assertEquals("3", db.getAllBestOffer().get(0).getVersion());

        // There is one row per campaign id: saving x again updates it, and the list stays x, y in
        // the order of first insert.
        db.insertOrUpdateAllCampaignIds(Arrays.asList(offer("x", 1, "1"), offer("y", 1, "1")));
        db.insertOrUpdateAllCampaignIds(Collections.singletonList(offer("x", 1, "2")));
        assertEquals(Arrays.asList("x", "y"), db.getAllCampaignIds());
    }

    @Test
    public void resourceIndexAnswersByCreativeAndVersionAndDropsFailedDownloads() {
        // Saving the same creative twice updates its row, so the later path "/video/cr1.mp4" is
        // the one found.
        CacheResouceBean ok = resource("cr1", 1, "5", CacheResouceBean.STATUS_DOWN_SUC);
        ok.setCachePath("/old");
        db.insertOrUpdateCacheStatus(ok, 1);
        ok.setCachePath("/video/cr1.mp4");
        db.insertOrUpdateCacheStatus(ok, 1);
        // cr2 is saved with a status other than STATUS_DOWN_SUC, so it is indexed but not listed
        // as cached.
        db.insertOrUpdateCacheStatus(resource("cr2", 2, "5", 4), 1);

        assertEquals(Arrays.asList("ccr1", "ccr2"), db.getAllResouceCampaignIds());
        assertEquals(Collections.singletonList("cr1"), db.getCachedCreativeIds());
        // The lookup matches both creative id and version: version "1" finds cr1's row, while "2"
        // returns null.
        CacheResouceBean found = db.getCacheResouceByOffer(new Offer("ccr1", "", "1", "", 1, "", "cr1"));
        assertEquals("/video/cr1.mp4", found.getCachePath());
        assertEquals("1", found.getVersion());
        assertNull(db.getCacheResouceByOffer(new Offer("ccr1", "", "2", "", 1, "", "cr1")));

        // Reading the error creative ids also removes those rows, so afterwards only ccr1 is left
        // in the index.
        assertEquals(Collections.singletonList("cr2"), db.getErrorCreativeIds());
        assertEquals(Collections.singletonList("ccr1"), db.getAllResouceCampaignIds());
    }

    @Test
    public void resourceEvictionDeletesOldestEntriesUntilWithinRatioTimesTotal() throws Exception {
        // A real file under the localVideo cache folder lets the test check that eviction deletes
        // it from disk.
        File dirA = new File(CacheDirUtils.getDir(context, "localVideo"), "a");
        File fileA = new File(dirA, "v.mp4");
        dirA.mkdirs();
        fileA.createNewFile();
        CacheResouceBean a = resource("a", 1, "20", CacheResouceBean.STATUS_DOWN_SUC);
        a.setCachePath(fileA.getAbsolutePath());
        db.insertOrUpdateCacheStatus(a, 1);
        // The short sleeps give each row a distinct time, so which entry is oldest is clear.
        Thread.sleep(5);
        db.insertOrUpdateCacheStatus(resource("b", 2, "20", CacheResouceBean.STATUS_DOWN_SUC), 1);
        Thread.sleep(5);
        assertEquals(2, db.getCachedCreativeIds().size());

        // 80 > 0.5 * 100: a and b, the oldest, must both go (one alone leaves 60).
        db.insertOrUpdateCacheStatus(resource("c", 1, "40", CacheResouceBean.STATUS_DOWN_SUC), 1);
        // Eviction deletes the evicted entry's folder as well as its file: dirA, the file's
        // parent, is gone.
        assertEquals(Collections.singletonList("c"), db.getCachedCreativeIds());
        assertFalse(dirA.exists());
    }

    @Test
    public void recoverListEvictionDeletesFromTheRecoverTableOnly() throws Exception {
        // One row of size 1 goes into the main table; the two recover rows of 30 reach 60, over
        // the limit of 50, so the older x is evicted and the main-table row stays.
        db.insertOrUpdateCacheStatus(resource("res", 1, "1", CacheResouceBean.STATUS_DOWN_SUC), 1);
        db.insertRecoverOrUpdateCacheStatus(resource("x", 2, "30", CacheResouceBean.STATUS_DOWN_SUC), 2);
        Thread.sleep(5);
        db.insertRecoverOrUpdateCacheStatus(resource("y", 2, "30", CacheResouceBean.STATUS_DOWN_SUC), 2);

        assertEquals(Collections.singletonList("y"), db.getCachedReCoverListCreativeIds());
        assertEquals(Collections.singletonList("res"), db.getCachedCreativeIds());
    }

    @Test
    public void expiredCoverIsDeletedAloneAndLocalCoverKeepsTheOtherFiles() throws Exception {
        // Three files in the cover folder, but only old and fresh get rows; icon.png has none and
        // must survive the cover cleanup.
        File dir = new File(CacheDirUtils.getDir(context, "local_cover"));
        File old = new File(dir, "old.png");
        File fresh = new File(dir, "fresh.png");
        File icon = new File(dir, "icon.png");
        assertTrue(old.createNewFile() && fresh.createNewFile() && icon.createNewFile());
        // 120000 ms is two minutes, twice the 60 s cover expiry, so both rows start out expired.
        String twoMinutesAgo = String.valueOf(System.currentTimeMillis() - 120000);
        db.insertOrUpdateCacheStatus(cover(old, twoMinutesAgo), 1);
        db.insertOrUpdateCacheStatus(cover(fresh, twoMinutesAgo), 1);
        // Saving fresh's path again with the current time updates its row in place, so the table
        // still has two rows and only old is expired.
        db.insertOrUpdateCacheStatus(cover(fresh, String.valueOf(System.currentTimeMillis())), 2);

        // The first read still returns both rows but deletes old's file on the way; the second
        // read shows that old's row is gone too.
        assertEquals(2, db.getCacheCoverBeans().size());
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        assertTrue(icon.exists());
        List<CoverBean> left = db.getCacheCoverBeans();
        assertEquals(1, left.size());
        assertEquals(fresh.getAbsolutePath(), left.get(0).getCoverPath());
    }

    @Test
    public void abAdvertsAreUniqueByAppIdAndExpireAfterTheConfiguredTime() throws Exception {
        db.insertAvailableABAdvert(advert("a"));
        // A second insert with the same appid adds no row, so "a" is counted once.
        db.insertAvailableABAdvert(advert("a"));
        db.insertAvailableABAdvert(advert("b"));
        db.insertAvailableABAdvert(advert("old"));
        // Back-dating "old" by two minutes with direct SQL puts it past the 60000 ms advert
        // expiry, so it is not counted.
        db.getWritableDatabase().execSQL("update abadvert set update_time = ? where appid = ?",
                new Object[]{System.currentTimeMillis() - 120000, "old"});

        assertEquals(2, db.getAvailableABAdvertNum());
        assertEquals(Arrays.asList("a", "b"), db.getAllABAdvertAppId());
        db.deleteAbAdvertWithAppId("a");
        assertEquals(Collections.singletonList("b"), db.getAllABAdvertAppId());
        db.deleteAllAbAdvert();
        assertEquals(0, db.getAvailableABAdvertNum());
    }

    private static Offer offer(String campaign, int type, String version) {
        return new Offer(campaign, "http://cdn/" + campaign, version, "md5" + campaign, type, "", "cr" + campaign);
    }

    private static CacheResouceBean resource(String creative, int type, String size, int status) {
        CacheResouceBean bean = new CacheResouceBean();
        // The campaign id is "c" plus the creative, which is why creative cr1 appears as campaign
        // ccr1.
        bean.setCampaignid("c" + creative);
        bean.setCreativeid(creative);
        bean.setVersion("1");
        bean.setOfferType(type);
        bean.setApp_size(size);
        bean.setStatusDownload(status);
        return bean;
    }

    private static CoverBean cover(File file, String time) {
        CoverBean bean = new CoverBean();
        bean.setSrcUrl("http://cdn/" + file.getName());
        bean.setCoverPath(file.getAbsolutePath());
        bean.setCreateTime(time);
        bean.setUpdateTime(time);
        return bean;
    }

    private static String advert(String appId) throws Exception {
        return new JSONObject().put("appid", appId).put("clickevents", new JSONArray())
                .put("impurls", new JSONArray()).put("delaytime", "0").toString();
    }

    /**
     * Both fields are written by reflection on the AdManager singleton, so the store reads this
     * config as if the SDK had loaded it.
     */
    private static void setConfig(SdkConfig config, boolean ready) throws Exception {
        field(ConfigManager.class, "sdkConfig").set(AdManager.getInstance().getConfigManager(), config);
        field(AdManager.class, "configReady").set(AdManager.getInstance(), ready);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
