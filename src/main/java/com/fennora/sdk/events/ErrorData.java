package com.fennora.sdk.events;

import android.content.Context;

import com.fennora.sdk.DeviceParams;
import com.fennora.sdk.model.ErrorReportBean;

import org.json.JSONObject;

import java.util.Iterator;

/** An error report as it is sent and kept: the report's fields plus the device's base fields. */
public class ErrorData {
    private final ErrorReportBean report;

    public ErrorData(ErrorReportBean report) {
        this.report = report;
    }

    public JSONObject toJsonObj(Context context) {
        JSONObject json = DeviceParams.getInstance().getBaseParams();
        JSONObject fields = report.toJson();
        try {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, fields.get(key));
            }
        } catch (Exception ignored) {
        }
        return json;
    }
}
