package com.fennora.sdk.events;

import java.util.List;

/** Keeps the events waiting to be sent, by queue type. */
public interface IEventsStorageHelper {
    void saveEvents(List<EventData> events, String type);

    List<EventData> loadEvents(String type);

    void clearEvents(String type);
}
