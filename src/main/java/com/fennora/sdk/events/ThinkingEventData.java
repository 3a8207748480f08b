package com.fennora.sdk.events;

import org.json.JSONObject;

/** One event for the analytics service: its name (kept in its own column) and its extra fields. */
public class ThinkingEventData {
    private final String event_name;
    private final JSONObject extra;
    private int id;

    public ThinkingEventData(String eventName, JSONObject extra) {
        this.event_name = eventName;
        this.extra = extra != null ? extra : new JSONObject();
    }

    public String getEvent_name() { return event_name; }
    public void setId(int id) { this.id = id; }

    public JSONObject toJsonObj() {
        return extra;
    }
}
