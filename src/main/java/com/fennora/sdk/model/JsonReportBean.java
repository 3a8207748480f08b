package com.fennora.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A report whose setters keep each value under the field's name. */
abstract class JsonReportBean {
    private final JSONObject fields = new JSONObject();

    void put(String name, Object value) {
        try {
            fields.put(name, value);
        } catch (JSONException ignored) {
        }
    }

    public JSONObject toJson() {
        return fields;
    }
}
