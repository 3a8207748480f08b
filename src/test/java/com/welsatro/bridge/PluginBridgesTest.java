/*
 * Robolectric tests of the Unity plug-in bridges, each run against a UnityPlayerActivity built in
 * setUp and stored in UnityPlayer.currentActivity, so code that reads that field finds a live
 * activity. The device info test fakes the locale, time zone, Android ID and carrier values,
 * checks the welsatro DeviceInfoBridge against them, and requires the telvirix bridge to give the
 * same answers. Other tests cover vibration patterns, foreground and background callbacks,
 * Audience Network start-up, waterfall ordering and copying, and SENError serialisation.
 */
package com.welsatro.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.fennora.sdk.model.SENError;
import com.telvirix.welsatro.nativebridge.CommonToolsBridge;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.welsatro.audiencenetworkinitwrapper.AudienceNetworkInit;
import com.welsatro.biddingkit.unityplugin.BiddingKitWaterfallImpl;
import com.welsatro.bridge.androidfoundationhelper.AppFrontBackHelper;
import com.welsatro.bridge.androidfoundationhelper.DeviceInfoBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PluginBridgesTest {
    /**
     * The controller is kept so that tests can drive the activity's lifecycle after setUp.
     */
    private ActivityController<UnityPlayerActivity> controller;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // This is assigned after setup, so the published activity is already created and resumed.
        UnityPlayer.currentActivity = controller.get();
    }

    @Test
    public void bothDeviceInfoBridgesAnswerFromTheDevice() {
        // Locale.FRANCE is the source of the expected country code FR, and GMT+03:00 is the source
        // of the expected offset of 3, which is a count of hours.
        Locale.setDefault(Locale.FRANCE);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        TelephonyManager tm = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("Orange");
        shadowOf(tm).setNetworkOperator("20801");

        DeviceInfoBridge welsatro = new DeviceInfoBridge();
        com.telvirix.welsatro.nativebridge.DeviceInfoBridge telvirix = new com.telvirix.welsatro.nativebridge.DeviceInfoBridge();
        assertEquals("FR", welsatro.CountryCode());
        assertEquals(3, welsatro.TimeZone());
        assertEquals("a1b2c3", welsatro.DeviceId());
        // The expected saved user name is the Android ID set above, an underscore, then
        // com.gift.bridge.
        assertEquals("a1b2c3_com.gift.bridge", welsatro.DeviceSavedUserName());
        assertEquals("Orange", welsatro.Carrier());
        assertEquals("20801", welsatro.CurrentNetworkMCCInfo());
        // The VPN check answers with the string "false", not a boolean, when no VPN is set up in
        // the test.
        assertEquals("false", welsatro.checkForVPNConnectivity());
        // endsWith leaves room for a prefix before the release number or model name.
        assertTrue(welsatro.OSTypeVersion().endsWith(android.os.Build.VERSION.RELEASE));
        assertTrue(welsatro.DeviceModel().endsWith(android.os.Build.MODEL));

        // The telvirix results are compared with the welsatro results rather than with literals,
        // so the two bridges must agree on every method.
        assertEquals(welsatro.CountryCode(), telvirix.CountryCode());
        assertEquals(welsatro.TimeZone(), telvirix.TimeZone());
        assertEquals(welsatro.DeviceId(), telvirix.DeviceId());
        assertEquals(welsatro.DeviceModel(), telvirix.DeviceModel());
        assertEquals(welsatro.OSTypeVersion(), telvirix.OSTypeVersion());
        assertEquals(welsatro.Carrier(), telvirix.Carrier());
        assertEquals(welsatro.DeviceSavedUserName(), telvirix.DeviceSavedUserName());
        assertEquals(welsatro.checkForVPNConnectivity(), telvirix.checkForVPNConnectivity());
        assertEquals(welsatro.CurrentNetworkMCCInfo(), telvirix.CurrentNetworkMCCInfo());
    }

    @Test
    public void deviceShakeVibratesThePatternAndIgnoresABlankOne() {
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE));
        // A pattern of only spaces is expected to start no vibration.
        new CommonToolsBridge().deviceShake("   ");
        // Idling the main looper runs any task the bridge posted there before the vibrator state
        // is read.
        ShadowLooper.idleMainLooper();
        assertFalse(vibrator.isVibrating());

        // Splitting on dashes turns "100-200-300" into the timings {100, 200, 300}. A repeat index
        // of -1 means the pattern plays once.
        new CommonToolsBridge().deviceShake("100-200-300");
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new long[]{100, 200, 300}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());
    }

    @Test
    public void appFrontBackHelperReportsBackAndFrontUntilUnregistered() {
        // The listener records callbacks in the order they arrive, so the final check also fixes
        // their order.
        final List<String> heard = new ArrayList<>();
        AppFrontBackHelper helper = new AppFrontBackHelper();
        helper.register(new AppFrontBackHelper.OnAppStatusListener() {
            @Override public void onFront() { heard.add("front"); }
            @Override public void onBack() { heard.add("back"); }
        });
        // Pausing and stopping the only activity should report back; restarting and resuming it
        // should report front.
        controller.pause().stop();
        controller.restart().resume();
        helper.unRegister();
        // After unRegister the second cycle must add nothing, so the list holds exactly one back
        // and one front.
        controller.pause().stop();
        controller.restart();
        assertEquals(java.util.Arrays.asList("back", "front"), heard);
    }

    @Test
    public void audienceNetworkInitStartsTheAudienceNetwork() {
        // With the stub AudienceNetworkAds, isInitialized is true once initialize got a non-null
        // context, so this checks that Init passes one through.
        AudienceNetworkInit.Init(controller.get());
        assertTrue(AudienceNetworkAds.isInitialized());
    }

    @Test
    public void waterfallKeepsEntriesHighestBidFirst() {
        BiddingKitWaterfallImpl waterfall = new BiddingKitWaterfallImpl();
        waterfall.insert(bid("b", 1.5));
        waterfall.insert(bid("a", 3.0));
        waterfall.insert(bid("c", 1.5));
        waterfall.insert(bid("d", 0.2));
        assertEquals(4, waterfall.size());
        assertEquals("a", waterfall.getFirst().getEntryName());
        WaterfallEntry[] list = waterfall.entryList();
        assertEquals("b", list[1].getEntryName());
        assertEquals("c", list[2].getEntryName());
        // The bid's price is expected to come back unchanged as the CPM, with zero tolerance.
        assertEquals(0.2, list[3].getCPMCents(), 0);

        // The copy gets entry a a second time and a new bid e at 9, giving 5 entries while the
        // original still has 4, so the copy does not share storage. Entry e at 9 outranks a at
        // 3.0, so e is first. The cast assumes that createWaterfallCopy returns the same class.
        Waterfall copy = waterfall.createWaterfallCopy();
        copy.insert(list[0]);
        copy.insert(bid("e", 9));
        int n = 0;
        for (WaterfallEntry ignored : copy.entries()) n++;
        assertEquals(5, n);
        assertEquals(4, waterfall.size());
        assertEquals("e", ((BiddingKitWaterfallImpl) copy).getFirst().getEntryName());
    }

    @Test
    public void senErrorSerialisesCodeAndMessage() throws Exception {
        // ERROR_CODE_KEY_NOT_SET is expected to equal 505, and a null message is serialised as an
        // empty mErrorMsg.
        SENError error = new SENError(SENError.ERROR_CODE_KEY_NOT_SET, null);
        JSONObject json = error.toJson();
        assertEquals(505, json.getInt("mErrorCode"));
        assertEquals("", json.getString("mErrorMsg"));
        assertEquals("mErrorCode:509, mErrorMsg:none", new SENError(509, "none").toString());
    }

    /**
     * An anonymous Bid is built from the two members that the Bid interface declares.
     */
    private static Bid bid(final String name, final double price) {
        return new Bid() {
            @Override public double getPrice() { return price; }
            @Override public String getBidderName() { return name; }
        };
    }
}
