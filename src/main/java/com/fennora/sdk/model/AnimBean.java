package com.fennora.sdk.model;

import org.json.JSONObject;

/** A coin-animation page of the config; init downloads it into the localCoinH5 folder. */
public class AnimBean {
    private final String url;

    public AnimBean(JSONObject json) {
        url = json.optString("url");
    }

    public String getUrl() {
        return url;
    }
}
