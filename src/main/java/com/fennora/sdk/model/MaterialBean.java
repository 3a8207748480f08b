/*
 * Reads url and md5 once from the given JSON; optString makes a missing key "" rather than null.
 */
package com.fennora.sdk.model;

import org.json.JSONObject;

/** A loading video of the config. */
public class MaterialBean {
    private final String url;
    private final String md5;

    public MaterialBean(JSONObject json) {
        url = json.optString("url");
        md5 = json.optString("md5");
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
