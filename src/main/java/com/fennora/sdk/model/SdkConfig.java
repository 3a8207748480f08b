package com.fennora.sdk.model;

import org.json.JSONObject;

/** The SDK settings of the fetched config; each getter reads the JSON key of its own name. */
public class SdkConfig {
    private final JSONObject json;

    public SdkConfig(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public int getAbAdvertExpireTime() {
        return json.optInt("abAdvertExpireTime", 30 * 60 * 1000);
    }

    public String getOfferCacheRatio() {
        return json.optString("offerCacheRatio", "0.5");
    }

    public String getLeadVideoCacheRatio() {
        return json.optString("leadVideoCacheRatio", "0.3");
    }

    public String getCacheTotalSize() {
        return json.optString("cacheTotalSize", "200");
    }

    public int getPlayIconCacheCount() {
        return json.optInt("playIconCacheCount", 5);
    }

    public String getCoverExpireTime() {
        return json.optString("coverExpireTime", "604800");
    }
}
