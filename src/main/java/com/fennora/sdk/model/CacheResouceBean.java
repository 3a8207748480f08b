/*
 * Plain mutable holder with a getter and setter per field and no checks, so nulls and any numbers
 * are kept as given. The main file and the lead video have separate download statuses, so one may
 * have landed while the other has not. Both statuses start at 0, which is neither STATUS_DOWN_SUC
 * nor the failed value 4.
 */
package com.fennora.sdk.model;

/** One downloaded offer resource as the cache index keeps it (a row of resources / localReCoverVideo). */
public class CacheResouceBean {
    /** Download status of a resource that landed; 4 marks a failed one. */
    public static final int STATUS_DOWN_SUC = 1;

    /**
     * Several fields mirror CacheItem's under other spellings: creativeid and creativeId, app_size
     * and appSize, ige_leadvideo_filesize and leadVideoFileSize.
     */
    private String campaignid;
    private String creativeid;
    private String srcUrl;
    private int statusDownload;
    private int statusDownloadLeadVideo;
    private String cachePath;
    /**
     * A long, while CacheItem keeps its updateTime as text; 0 until set.
     */
    private long stampCreate;
    private String version;
    /**
     * An int here, as in CacheItem and Offer, so it copies across without parsing.
     */
    private int offerType;
    /**
     * Both sizes are text; nothing here parses them.
     */
    private String app_size;
    private String ige_leadvideo_filesize;
    private String leadVideoPath;
    private String pid;

    public String getCampaignid() { return campaignid; }
    public void setCampaignid(String campaignid) { this.campaignid = campaignid; }
    public String getCreativeid() { return creativeid; }
    public void setCreativeid(String creativeid) { this.creativeid = creativeid; }
    public String getSrcUrl() { return srcUrl; }
    public void setSrcUrl(String srcUrl) { this.srcUrl = srcUrl; }
    public int getStatusDownload() { return statusDownload; }
    public void setStatusDownload(int statusDownload) { this.statusDownload = statusDownload; }
    public int getStatusDownloadLeadVideo() { return statusDownloadLeadVideo; }
    public void setStatusDownloadLeadVideo(int statusDownloadLeadVideo) { this.statusDownloadLeadVideo = statusDownloadLeadVideo; }
    public String getCachePath() { return cachePath; }
    public void setCachePath(String cachePath) { this.cachePath = cachePath; }
    public long getStampCreate() { return stampCreate; }
    public void setStampCreate(long stampCreate) { this.stampCreate = stampCreate; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public int getOfferType() { return offerType; }
    public void setOfferType(int offerType) { this.offerType = offerType; }
    public String getApp_size() { return app_size; }
    public void setApp_size(String app_size) { this.app_size = app_size; }
    public String getIge_leadvideo_filesize() { return ige_leadvideo_filesize; }
    public void setIge_leadvideo_filesize(String ige_leadvideo_filesize) { this.ige_leadvideo_filesize = ige_leadvideo_filesize; }
    public String getLeadVideoPath() { return leadVideoPath; }
    public void setLeadVideoPath(String leadVideoPath) { this.leadVideoPath = leadVideoPath; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
}
