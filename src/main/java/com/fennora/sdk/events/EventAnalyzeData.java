package com.fennora.sdk.events;

import org.json.JSONObject;

/** One analytics event: its name and id (kept in their own columns) and its extra fields. */
public class EventAnalyzeData {
    private final String event_name;
    private final int event_id;
    private final JSONObject extra;
    private int _id;

    public EventAnalyzeData(String eventName, int eventId, JSONObject extra) {
        this.event_name = eventName;
        this.event_id = eventId;
        this.extra = extra != null ? extra : new JSONObject();
    }

    public String getEvent_name() { return event_name; }
    public int getEvent_id() { return event_id; }
    public void set_id(int _id) { this._id = _id; }

    public JSONObject toJsonObj() {
        return extra;
    }
}
