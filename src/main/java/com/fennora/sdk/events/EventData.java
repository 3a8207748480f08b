package com.fennora.sdk.events;

import org.json.JSONObject;

/** One event waiting to be sent: its id, when it happened and its data. */
public class EventData {
    private final int eventId;
    private final long timeStamp;
    private final JSONObject data;

    public EventData(int eventId, long timeStamp, JSONObject data) {
        this.eventId = eventId;
        this.timeStamp = timeStamp;
        this.data = data != null ? data : new JSONObject();
    }

    public int getEventId() { return eventId; }
    public long getTimeStamp() { return timeStamp; }
    public String getAdditionalData() { return data.toString(); }
}
