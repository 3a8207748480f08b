/*
 * Parses the server config JSON into settings, up to two loading videos and a lookup of placements
 * by ID. Each call to load replaces every part. Readers get the latest values through volatile
 * fields and a concurrent map.
 */
package com.fennora.sdk.sen;

import com.fennora.sdk.model.MaterialBean;
import com.fennora.sdk.model.PlacementConfig;
import com.fennora.sdk.model.SdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the config fetched from the ad server (or its kept copy). */
public class ConfigManager {
    private volatile SdkConfig sdkConfig;
    private final Map<String, PlacementConfig> placements = new ConcurrentHashMap<>();
    private volatile HashMap<Integer, MaterialBean> loadingVideos;

    void load(JSONObject config) {
        sdkConfig = new SdkConfig(config.optJSONObject("settings"));
        JSONObject videos = config.optJSONObject("loadingVideos");
        HashMap<Integer, MaterialBean> loading = null;
        // Only keys "1" and "2" are read; a missing one is skipped, and the map stays null when
        // neither exists.
        for (int key = 1; videos != null && key <= 2; key++) {
            JSONObject video = videos.optJSONObject(String.valueOf(key));
            if (video == null) continue;
            if (loading == null) loading = new HashMap<>();
            loading.put(key, new MaterialBean(video));
        }
        // The map is filled completely before it is published, so readers never see it half-built.
        loadingVideos = loading;
        // Placements from an earlier load are dropped; a later entry with the same ID overwrites
        // an earlier one.
        placements.clear();
        JSONArray list = config.optJSONArray("placements");
        for (int i = 0; list != null && i < list.length(); i++) {
            PlacementConfig placement = new PlacementConfig(list.optJSONObject(i));
            placements.put(placement.getPlacementId(), placement);
        }
    }

    /** The loading videos of the config: 1 portrait, 2 landscape; null when it has none. */
    public HashMap<Integer, MaterialBean> getLoadingVideos() {
        return loadingVideos;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    PlacementConfig getPlacement(String placementId) {
        // A ConcurrentHashMap rejects null keys, so a null ID is answered with null before the
        // lookup.
        return placementId == null ? null : placements.get(placementId);
    }
}
