package com.fennora.sdk.sen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands the fetched offers on: downloads, records and caches them. */
public class OfferDispatcher {
    /** Creative ids of the offers currently in memory, by campaign id. */
    public Map<String, String> creativeIdMap = new ConcurrentHashMap<>();
}
