package com.fennora.sdk.sen;

import android.content.Context;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private static volatile Context appContext;

    private final ConfigManager configManager = new ConfigManager();
    private volatile boolean configReady;
    private volatile String appKey;

    public OfferDispatcher offerDispatcher = new OfferDispatcher();

    public static AdManager getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isConfigReady() {
        return configReady;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }
}
