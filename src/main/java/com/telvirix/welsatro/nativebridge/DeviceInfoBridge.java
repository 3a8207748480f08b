/*
 * Instance wrapper that forwards each call to the static DeviceHelper in this package and adapts a
 * few results. OSTypeVersion joins "Android" and the release with a space, DeviceSavedUserName
 * adds a fixed suffix to the Android ID, and the VPN check comes back as the string "true" or
 * "false".
 */
package com.telvirix.welsatro.nativebridge;

public class DeviceInfoBridge {

    public String CountryCode(){
        return DeviceHelper.currentCountry();
    }

    public int TimeZone(){
        return DeviceHelper.currentIntTimeZone();
    }

    public String DeviceId(){
        return DeviceHelper.currentAndroidID();
    }
    public String DeviceModel(){
        return DeviceHelper.currentDeviceModel();
    }

    public String OSTypeVersion()
    {


        return (DeviceHelper.systemType() + " " + DeviceHelper.systemVersion());
    }

    public String Carrier()
    {


        return DeviceHelper.currentCarrierName();
    }

    public String DeviceSavedUserName()
    {
        // A null Android ID yields "null_com.gift.bridge", because string concatenation turns null
        // into "null".
        return (DeviceHelper.currentAndroidID()+"_com.gift.bridge");
    }
    public String  checkForVPNConnectivity()
    {

        return String.valueOf(DeviceHelper.checkForVPNConnectivity());
    }
    public String CurrentNetworkMCCInfo()
    {

        return DeviceHelper.currentNetworkMCCInfo();
    }

}
