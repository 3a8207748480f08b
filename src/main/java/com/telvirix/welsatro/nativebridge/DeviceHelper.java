/*
 * Gathers device, locale, network and integrity facts through static methods, most of which read
 * one static Unity activity context and turn a failed lookup into an empty string. The carrier and
 * operator-code methods share one rule: while Wi-Fi is connected they report nothing.
 * currentNetworkConfig merges an interface-name VPN check with a proxy system-property check into
 * one label, and isRooted runs its checks from cheapest to costliest, stopping at the first hit.
 * Some methods return fixed values on every device.
 */
package com.telvirix.welsatro.nativebridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

public class DeviceHelper {

    // Init this helper class with the current Unity activity
    private static Context sAppContext = UnityPlayer.currentActivity;
    private static boolean sEmulatorChecked;
    private static boolean sIsEmulator;

    /**
     * The static context is captured when the class loads and is null if no Unity activity exists
     * yet; each method that reads it then fails, and those inside try blocks return "". Creating
     * an instance reassigns it to the current activity.
     */
    public DeviceHelper() {
        this.sAppContext = UnityPlayer.currentActivity;
    }

    public static int currentIntTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Gives whole hours only, because integer division truncates toward zero: +5:30
        // (19,800,000 ms) gives 5, and -3:30 gives -3.
        return tz.getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }

    public static String currentCountry() {
        String country = Locale.getDefault().getCountry();
        // Falls back to "US" when the default locale has no region.
        return country == null || country.isEmpty() ? "US" : country;
    }

    public static String currentDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        manufacturer = manufacturer == null ? "" : manufacturer;
        model = model == null ? "" : model;

        // Avoids repeating the maker: with maker "Acme", model "Acme X1" is returned as it is and
        // model "X1" becomes "Acme X1". An empty maker always matches, so the model alone is
        // returned.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public static String currentCarrierName() {
        try {
            NetworkInfo mWifi = ((ConnectivityManager) sAppContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // A null Wi-Fi NetworkInfo throws NullPointerException here, and the catch turns it
            // into "".
            if (mWifi.isConnected()) {
                return "";
            }
            TelephonyManager manager = ((TelephonyManager) sAppContext
                    .getSystemService(Context.TELEPHONY_SERVICE));
            String carrierName = manager.getNetworkOperatorName();
            // Returns "" when the operator name is null, the same value as the Wi-Fi and failure
            // paths.
            return carrierName == null ? "" : carrierName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns true at the first interface whose name contains "ppp" or "tap" or is exactly "tun0";
     * "tun1", for example, does not match. If listing the interfaces throws SocketException, the
     * error is logged and the result is false.
     */
    public static boolean checkForVPNConnectivity() {
        try {
            String iName = "";
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                iName = networkInterface.getName();
                iName = iName == null ? "" : iName;

                if (iName.contains("ppp") || iName.equals("tun0") || iName.contains("tap")){
                    return true;
                }
            }

            return false;
        } catch (SocketException e) {
            Log.e("checkForVPNConnectivity", "getNetworkInterfaces failed.");
        }
        return false;
    }

    /**
     * Returns true when any of the four JVM proxy host properties is set at all, even to an empty
     * string.
     */
    private static boolean checkOverProxyServer() {
        Properties props = System.getProperties();
        String httpProxyHost = props.getProperty("http.proxyHost");
        String httpsProxyHost = props.getProperty("https.proxyHost");
        String ftpProxyHost = props.getProperty("ftp.proxyHost");
        String socksProxyHost = props.getProperty("socksProxyHost");
        if ((httpProxyHost != null) || (httpsProxyHost != null) ||
                (ftpProxyHost != null) || (socksProxyHost != null)) {
            return true;
        }
        return false;
    }

    public static String currentNetworkConfig() {
        boolean isVPN=checkForVPNConnectivity();
        boolean isProxy=checkOverProxyServer();

        // Runs both checks on every call. The combined label comes first, then VPN alone, then
        // proxy alone, otherwise "Without_NetHelper".
        if (isVPN==true && isProxy==true) {

             return "VPN&Proxy";
        }
        else if(isVPN==true)
        {
             return "VPN";
        }
        else if(isProxy==true)
        {
            return "Proxy";
        }
        return "Without_NetHelper";
    }
    public static String systemType() {
        return "Android";
    }

    public static String systemVersion() {
        String os_Version = Build.VERSION.RELEASE;
        return os_Version == null ? "" : os_Version;
    }

    /**
     * Checks build tags, then a fixed APK path, then fixed su paths, and only then starts a
     * process; the first hit returns true.
     */
    public static boolean isRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        if (new File("/system/app/Superuser.apk").exists()) {
            return true;
        }
        if (new File("/sbin/su").exists()
                || new File("/system/bin/su").exists()
                || new File("/system/xbin/su").exists()
                || new File("/data/local/xbin/su").exists()
                || new File("/data/local/bin/su").exists()
                || new File("/system/sd/xbin/su").exists()
                || new File("/system/bin/failsafe/su").exists()
                || new File("/data/local/su").exists() || new File(
                "/su/bin/su").exists()) {
            return true;
        }
        // Ask "which su" whether an su binary is on the path
        Process process = null;
        try {
            // Any output line counts as found. A missing binary or any other Throwable yields
            // false, and the finally block destroys the child process whenever one was started.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    @SuppressLint("NewApi")
    public static String currentSerialNumber() {
        try {
            // The catch returns "" only if reading the field throws an Exception.
            return Build.SERIAL;
        } catch (Exception e) {
            return "";
        }
    }

    public static String currentAndroidID() {
        // Unlike the neighbouring getters this has no try block, so a null context throws to the
        // caller.
        return Settings.Secure.getString(sAppContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String currentProduct() {
        try {
            String result = Build.PRODUCT;
            return result == null ? "" : result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it returns
     * whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Returns an empty string on every device.
     */
    public static String currentVenderId() {
        return "";
    }

    /**
     * A fixed set, filled once in the static block below and only read by isMoneyUser.
     */
    private static Set<String> categorySet = new HashSet<String>();

    static {
        categorySet.add("Facebook Ads");
        categorySet.add("social_share");
        categorySet.add("SocialShare");
        categorySet.add("Non-organic");
        categorySet.add("SelfTraffic");
    }

    /**
     * Matches exactly and is case-sensitive: "Non-organic" matches and "non-organic" does not. A
     * null category never matches, because equals(null) is false.
     */
    public static boolean isMoneyUser(String category) {
        for (String it : categorySet) {
            if (it.equals(category)) {
                return true;
            }
        }
        return false;
    }
    public static String currentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String timeZoneName = tz.getID();
        // Falls back to a fixed zone ID when the default zone reports none.
        return timeZoneName == null ? "America/Los_Angeles" : timeZoneName;
    }
    public static String currentNetworkMCCInfo() {
        try {
            NetworkInfo mWifi = ((ConnectivityManager) sAppContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mWifi.isConnected()) {
                return "";
            } else {
                TelephonyManager manager = ((TelephonyManager) sAppContext
                        .getSystemService(Context.TELEPHONY_SERVICE));
                // Returns the operator code string (MCC followed by MNC) under the same Wi-Fi rule
                // as currentCarrierName.
                String mcc_MNC = manager.getNetworkOperator();
                return mcc_MNC == null ? "" : mcc_MNC;
            }
        } catch (Exception e) {
            return "";
        }
    }
    public static String currentCpuInfo() {
        try {
            // Reads the primary ABI from the deprecated Build.CPU_ABI field and returns "" if it
            // is null.
            String cpuAbi = Build.CPU_ABI;
            return cpuAbi == null ? "" : cpuAbi;
        } catch (Exception e) {
            return "";
        }
    }
    public static String currentMacAddr() {
        try {
            WifiManager wifi = (WifiManager)sAppContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Returns the value from WifiInfo without a null check; a missing Wi-Fi service
            // throws, and the catch returns "".
            return info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }
    public static String currentIMEI() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager)sAppContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Exceptions, such as a missing permission, are swallowed and leave ""; a null
            // returned by getDeviceId is passed on unchanged.
            imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }
    public static String currentTelephonyDeviceId()
    {
        // Returns an empty string on every device.
        return "";
    }
    public static String isEmulator() {
        // Returns the same fixed string on every device; no emulator check runs.
        return "unkown";
    }
}
