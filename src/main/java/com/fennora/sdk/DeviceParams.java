/*
 * Collects the device and app facts that go with reports to the ad server. get reads the screen
 * size or ANDROID_ID through the application context that AdManager holds. getBaseParams joins
 * those with fixed SDK and build values, the stored userId and gdpr preferences, and the network
 * type from EnvUtils. Both need that context: without it, get answers "" and getBaseParams leaves
 * out the fields that come from the context.
 */
package com.fennora.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.fennora.sdk.environment.EnvUtils;
import com.fennora.sdk.sen.AdManager;
import com.fennora.websdk.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Device facts and the base fields every report to the ad server carries. */
public class DeviceParams {
    /**
     * Sent as sdkVersion in every base-params object.
     */
    public static final String SDK_VERSION = "1.0.0";
    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static final DeviceParams instance = new DeviceParams();

    public static DeviceParams getInstance() {
        return instance;
    }

    /** "w", "h" (screen pixels) or "aid" (ANDROID_ID); "" when unknown. */
    public String get(String key) {
        Context context = AdManager.getAppContext();
        if (context == null) return "";
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        switch (key) {
            case "w":
                return String.valueOf(metrics.widthPixels);
            case "h":
                return String.valueOf(metrics.heightPixels);
            case "aid":
                String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // ANDROID_ID may come back null; mapping it to "" keeps this method from ever
                // returning null.
                return aid == null ? "" : aid;
            default:
                return "";
        }
    }

    public JSONObject getBaseParams() {
        JSONObject json = new JSONObject();
        Context context = AdManager.getAppContext();
        try {
            json.put("appKey", AdManager.getInstance().getAppKey());
            json.put("sdkVersion", SDK_VERSION);
            json.put("os", "android " + Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            // Without a context, only appKey, sdkVersion, os and model are sent.
            if (context != null) {
                json.put("userId", PrefsUtil.getString(context, "userId", ""));
                json.put("gdpr", PrefsUtil.getString(context, "gdpr", ""));
                json.put("w", get("w"));
                json.put("h", get("h"));
                json.put("aid", get("aid"));
                json.put("net", EnvUtils.getNetType(context));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
