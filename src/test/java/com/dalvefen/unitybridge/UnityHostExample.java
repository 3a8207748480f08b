package com.dalvefen.unitybridge;

import com.telvirix.welsatro.nativebridge.CommonToolsBridge;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.welsatro.audiencenetworkinitwrapper.AudienceNetworkInit;
import com.welsatro.bridge.androidfoundationhelper.AppFrontBackHelper;
import com.welsatro.bridge.androidfoundationhelper.DeviceInfoBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the Unity game's part (no registry serves Unity) and calls the plug-in as a game would.
 * Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playTheGame() {
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayer.currentActivity = game.get();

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
        com.telvirix.welsatro.nativebridge.DeviceInfoBridge native2 = new com.telvirix.welsatro.nativebridge.DeviceInfoBridge();
        print("nativebridge CountryCode", native2.CountryCode());
        print("nativebridge DeviceModel", native2.DeviceModel());

        new CommonToolsBridge().deviceShake("100-200-300");
        ShadowLooper.idleMainLooper();
        print("deviceShake", "100-200-300");

        AppFrontBackHelper frontBack = new AppFrontBackHelper();
        frontBack.register(new AppFrontBackHelper.OnAppStatusListener() {
            @Override public void onFront() { print("AppFrontBackHelper", "onFront"); }
            @Override public void onBack() { print("AppFrontBackHelper", "onBack"); }
        });
        game.pause().stop();
        game.start().resume();
        frontBack.unRegister();

        AudienceNetworkInit.Init(game.get());
        print("AudienceNetworkInit.Init", "done");
    }

    static void print(String what, Object answer) {
        System.out.println("[game] " + what + " -> " + answer);
    }
}
