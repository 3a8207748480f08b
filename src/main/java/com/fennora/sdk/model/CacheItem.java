/*
 * Plain mutable holder with a getter and setter per field and no checks, so any value, null
 * included, is kept as given. updateTime and both sizes are text, so code that sorts or sums them
 * must parse them and decide what a null or non-numeric string means.
 */
package com.fennora.sdk.model;

/** One cached resource as the eviction pass weighs it. */
public class CacheItem {
    /**
     * 0 until setId is called, like offerType.
     */
    private int id;
    private int offerType;
    private String updateTime;
    private String creativeId;
    private String cachePath;
    private String appSize;
    /**
     * A second file next to cachePath, with its own size in leadVideoFileSize.
     */
    private String leadVideoPath;
    private String leadVideoFileSize;
    private String pid;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getOfferType() { return offerType; }
    public void setOfferType(int offerType) { this.offerType = offerType; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public String getCreativeId() { return creativeId; }
    public void setCreativeId(String creativeId) { this.creativeId = creativeId; }
    public String getCachePath() { return cachePath; }
    public void setCachePath(String cachePath) { this.cachePath = cachePath; }
    public String getAppSize() { return appSize; }
    public void setAppSize(String appSize) { this.appSize = appSize; }
    public String getLeadVideoPath() { return leadVideoPath; }
    public void setLeadVideoPath(String leadVideoPath) { this.leadVideoPath = leadVideoPath; }
    public String getLeadVideoFileSize() { return leadVideoFileSize; }
    public void setLeadVideoFileSize(String leadVideoFileSize) { this.leadVideoFileSize = leadVideoFileSize; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
}
