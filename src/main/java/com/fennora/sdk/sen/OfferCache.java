package com.fennora.sdk.sen;

import com.fennora.sdk.offer.OfferItem;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The ready offers of each placement: the list, and the wall header's videos. */
public class OfferCache {
    public final Map<String, ArrayList<OfferItem>> offerCache = new ConcurrentHashMap<>();
    public final Map<String, ArrayList<OfferItem>> videoCache = new ConcurrentHashMap<>();
}
