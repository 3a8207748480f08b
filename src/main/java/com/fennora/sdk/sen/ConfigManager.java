package com.fennora.sdk.sen;

import com.fennora.sdk.model.SdkConfig;

import org.json.JSONObject;

/** Holds the config fetched from the ad server (or its kept copy). */
public class ConfigManager {
    private volatile SdkConfig sdkConfig;

    void load(JSONObject config) {
        sdkConfig = new SdkConfig(config.optJSONObject("settings"));
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }
}
