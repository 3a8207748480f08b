/*
 * Holds one offer from the ad server; it is Serializable, so all its fields travel with it when it
 * is serialized. The seven-argument constructor fills the fields that identify a downloaded
 * resource. Only the two session ids, scenes, level, showRecoverList, ige_leadvideo_flag and the
 * two play-icon local paths have setters, so those are the only values this class lets a holder
 * change after it is built. Any field that nothing here writes reads as null, 0 or false.
 */
package com.fennora.sdk.offer;

import java.io.Serializable;

/** One offer of the ad server; each field is named after its JSON key (the getter's name without get/is). */
public class Offer implements Serializable {
    /**
     * campaignid and creativeid are what ErrorReportBean.setOffer copies into a report as
     * campaignId and creativeId.
     */
    private String campaignid;
    /**
     * Filled from the constructor's srcUrl argument, the only constructor argument whose name
     * differs from its field.
     */
    private String resourceUrl;
    private String version;
    private String mdfive;
    private int offerType;
    /**
     * Size kept as text; nothing in this class parses it.
     */
    private String appSize;
    private String creativeid;
    private String offerid;
    private String req_id;
    /**
     * newSessionId and sessionIdBeforeAppendScenesAndLevel are held apart, each with its own
     * setter; this class never derives one from the other or from scenes and level.
     */
    private String newSessionId;
    private String sessionIdBeforeAppendScenesAndLevel;
    private String scenes;
    private String level;
    /**
     * Read-only here, like iveIsRewardedByLastState; among the booleans, only showRecoverList can
     * be changed.
     */
    private boolean rewarded;
    private boolean showRecoverList;
    private boolean iveIsRewardedByLastState;
    private int reCoverListType;
    private int recoverlist_endcard;
    private int if_show_endcard;
    private int oriType;
    private int paidCountTime;
    /**
     * An int flag with a setter, while the nearby ige_prefail text is read-only.
     */
    private int ige_leadvideo_flag;
    private String ige_prefail;
    /**
     * Typed Object rather than String, unlike every other URL field, so a caller must check what
     * it holds before casting.
     */
    private Object abClickUrl;
    private String abClickTaskJson;
    /**
     * Amount and unit are text, the same types as the amount and unit of the rewarded and ad-wall
     * reward callbacks.
     */
    private String adCurrencyAmount;
    private String adCurrencyUnit;
    private String wallCover;
    private String wallIcon;
    private String wallDownloads;
    private String adPkg;
    private String wallTitle;
    private String endcardDes;
    private String wallRate;
    private String adClickUrl;
    private String appstore_url;
    private String adImpressionUrl;
    private String endcardUrl;
    private String endcardId;
    private String endcardMd5;
    private String endDownBtnText;
    private String endDownBtnBgColor;
    private String endShopPic;
    private String endDownBtnTextColor;
    private String endDownBtnEdgeColor;
    /**
     * Ints such as this read as 0 when never set, which callers cannot tell apart from a real 0.
     */
    private int average_playtime;
    private String ige_switch_scene;
    private int is_show_lead_content;
    private String ige_leadvideo_md5;
    private String lead_content_md5;
    private String igeOfflineUrl;
    private int recover_flag;
    private String igeLandscapeOffmd5;
    /**
     * playicon_h5_localPath and playicon_video_localPath are the only play-icon fields with
     * setters, so a local file location can be written after construction while playicon_h5_url
     * stays fixed.
     */
    private String playicon_h5_localPath;
    private String playiconObj;
    private String appname;
    private String playicon_video_localPath;
    private String playicon_type;
    private String ige_leadvideo_url;
    private String lead_content_url;
    private int instantDuration;
    private String playicon_h5_url;
    private String ige_add_params;

    /**
     * Leaves every field at null, 0 or false.
     */
    public Offer() {
    }

    /**
     * Sets only the seven given fields. Example: new Offer("c1", "u", "1", "m", 2, "10", "cr1")
     * gives getResourceUrl() "u", getCreativeid() "cr1" and getOfferid() null.
     */
    public Offer(String campaignid, String srcUrl, String version, String mdfive, int offerType, String appSize, String creativeid) {
        this.campaignid = campaignid;
        this.resourceUrl = srcUrl;
        this.version = version;
        this.mdfive = mdfive;
        this.offerType = offerType;
        this.appSize = appSize;
        this.creativeid = creativeid;
    }

    public String getCampaignid() { return campaignid; }
    public String getResourceUrl() { return resourceUrl; }
    public String getVersion() { return version; }
    public String getMdfive() { return mdfive; }
    public int getOfferType() { return offerType; }
    public String getAppSize() { return appSize; }
    public String getCreativeid() { return creativeid; }

    public String getOfferid() { return offerid; }
    public String getReq_id() { return req_id; }
    public String getNewSessionId() { return newSessionId; }
    /**
     * Replaces the session id in place, so the change is seen by every holder of this same object.
     */
    public void setNewSessionId(String newSessionId) { this.newSessionId = newSessionId; }
    public String getSessionIdBeforeAppendScenesAndLevel() { return sessionIdBeforeAppendScenesAndLevel; }
    public void setSessionIdBeforeAppendScenesAndLevel(String sessionIdBeforeAppendScenesAndLevel) { this.sessionIdBeforeAppendScenesAndLevel = sessionIdBeforeAppendScenesAndLevel; }
    public String getScenes() { return scenes; }
    public void setScenes(String scenes) { this.scenes = scenes; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public boolean isRewarded() { return rewarded; }
    public boolean isShowRecoverList() { return showRecoverList; }
    /**
     * Lets a holder switch the recover list on or off after construction.
     */
    public void setShowRecoverList(boolean showRecoverList) { this.showRecoverList = showRecoverList; }
    public boolean isIveIsRewardedByLastState() { return iveIsRewardedByLastState; }
    public int getReCoverListType() { return reCoverListType; }
    public int getRecoverlist_endcard() { return recoverlist_endcard; }
    public int getIf_show_endcard() { return if_show_endcard; }
    public int getOriType() { return oriType; }
    public int getPaidCountTime() { return paidCountTime; }
    public int getIge_leadvideo_flag() { return ige_leadvideo_flag; }
    public void setIge_leadvideo_flag(int ige_leadvideo_flag) { this.ige_leadvideo_flag = ige_leadvideo_flag; }
    public String getIge_prefail() { return ige_prefail; }
    public Object getAbClickUrl() { return abClickUrl; }
    public String getAbClickTaskJson() { return abClickTaskJson; }
    public String getAdCurrencyAmount() { return adCurrencyAmount; }
    public String getAdCurrencyUnit() { return adCurrencyUnit; }
    public String getWallCover() { return wallCover; }
    public String getWallIcon() { return wallIcon; }
    public String getWallDownloads() { return wallDownloads; }
    public String getAdPkg() { return adPkg; }
    public String getWallTitle() { return wallTitle; }
    public String getEndcardDes() { return endcardDes; }
    public String getWallRate() { return wallRate; }
    public String getAdClickUrl() { return adClickUrl; }
    public String getAppstore_url() { return appstore_url; }
    public String getAdImpressionUrl() { return adImpressionUrl; }
    public String getEndcardUrl() { return endcardUrl; }
    public String getEndcardId() { return endcardId; }
    public String getEndcardMd5() { return endcardMd5; }
    public String getEndDownBtnText() { return endDownBtnText; }
    public String getEndDownBtnBgColor() { return endDownBtnBgColor; }
    public String getEndShopPic() { return endShopPic; }
    public String getEndDownBtnTextColor() { return endDownBtnTextColor; }
    public String getEndDownBtnEdgeColor() { return endDownBtnEdgeColor; }
    public int getAverage_playtime() { return average_playtime; }
    public String getIge_switch_scene() { return ige_switch_scene; }
    public int getIs_show_lead_content() { return is_show_lead_content; }
    public String getIge_leadvideo_md5() { return ige_leadvideo_md5; }
    public String getLead_content_md5() { return lead_content_md5; }
    public String getIgeOfflineUrl() { return igeOfflineUrl; }
    public int getRecover_flag() { return recover_flag; }
    public String getIgeLandscapeOffmd5() { return igeLandscapeOffmd5; }
    public String getPlayicon_h5_localPath() { return playicon_h5_localPath; }
    public String getPlayiconObj() { return playiconObj; }
    public String getAppname() { return appname; }
    public String getPlayicon_video_localPath() { return playicon_video_localPath; }
    public String getPlayicon_type() { return playicon_type; }
    public String getIge_leadvideo_url() { return ige_leadvideo_url; }
    public String getLead_content_url() { return lead_content_url; }
    public int getInstantDuration() { return instantDuration; }
    public String getPlayicon_h5_url() { return playicon_h5_url; }
    public String getIge_add_params() { return ige_add_params; }
    /**
     * Both path setters take any value, null included, without checks.
     */
    public void setPlayicon_h5_localPath(String path) { playicon_h5_localPath = path; }
    public void setPlayicon_video_localPath(String path) { playicon_video_localPath = path; }
}
