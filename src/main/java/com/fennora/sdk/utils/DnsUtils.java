package com.fennora.sdk.utils;

import java.net.InetAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What the SDK saw of the ad server's host and requests, for the error reports. */
public class DnsUtils {
    /** Tracked request URLs and their result text. */
    public static Map<String, String> pstMap = new ConcurrentHashMap<>();
    private static volatile long dnsTime;
    private static volatile String dnsIp = "";
    private static volatile String result = "";

    /** Looks up the URL's host (off the main thread) and keeps when, what, and how it went. */
    public static void lookup(String url) {
        dnsTime = System.currentTimeMillis();
        try {
            dnsIp = InetAddress.getByName(new URL(url).getHost()).getHostAddress();
            result = "ok";
        } catch (Exception e) {
            dnsIp = "";
            result = String.valueOf(e.getMessage());
        }
    }

    public static long getDnsTime() {
        return dnsTime;
    }

    public static String getDnsIPAddress() {
        return dnsIp;
    }

    public static String getResult() {
        return result;
    }
}
