/*
 * Each setter writes one key through JsonReportBean.put, and toJson returns that same live object
 * rather than a copy, so setters called after a report is taken still change it. A later write to
 * a key replaces the earlier value, and only keys that were set appear. setOffer and setCampaignId
 * both write campaignId, so whichever runs last wins.
 */
package com.fennora.sdk.model;

import com.fennora.sdk.offer.Offer;

/** An error or interruption report; each setter keeps its value under the field's name. */
public class ErrorReportBean extends JsonReportBean {
    /**
     * Times and counts go in as numbers, not text.
     */
    public void setReportTime(long reportTime) { put("reportTime", reportTime); }
    /**
     * A null String removes the key, since JSONObject.put drops a mapping whose value is null.
     */
    public void setInterruptType(String interruptType) { put("interruptType", interruptType); }
    public void setErrorInfo(String errorInfo) { put("errorInfo", errorInfo); }
    public void setPreloadTime(long preloadTime) { put("preloadTime", preloadTime); }
    public void setBroadcastTime(long broadcastTime) { put("broadcastTime", broadcastTime); }
    public void setPreLoad(int preLoad) { put("preLoad", preLoad); }
    public void setPrefail(String prefail) { put("prefail", prefail); }
    public void setCampaignId(String campaignId) { put("campaignId", campaignId); }
    public void setPlacementId(String placementId) { put("placementId", placementId); }
    public void setAdType(String adType) { put("adType", adType); }
    public void setAppKey(String appKey) { put("appKey", appKey); }
    public void setSessionId(String sessionId) { put("sessionId", sessionId); }
    public void setOfferId(String offerId) { put("offerId", offerId); }
    public void setOldSessionId(String oldSessionId) { put("oldSessionId", oldSessionId); }
    public void setVideoType(int videoType) { put("videoType", videoType); }
    public void setLeadVideoInvalid(int leadVideoInvalid) { put("leadVideoInvalid", leadVideoInvalid); }
    public void setPlayDirect(int playDirect) { put("playDirect", playDirect); }
    public void setDnsResult(String dnsResult) { put("dnsResult", dnsResult); }
    public void setDnsIp(String dnsIp) { put("dnsIp", dnsIp); }
    public void setDValueTime(long dValueTime) { put("dValueTime", dValueTime); }
    public void setDebugMode(String debugMode) { put("debugMode", debugMode); }
    public void setPst(String pst) { put("pst", pst); }
    public void setLeadVideoFlag(String leadVideoFlag) { put("leadVideoFlag", leadVideoFlag); }
    public void setTrackingId(String trackingId) { put("trackingId", trackingId); }
    public void setWebViewPreloaded(String webViewPreloaded) { put("webViewPreloaded", webViewPreloaded); }
    public void setLeadVideoMd5State(String leadVideoMd5State) { put("leadVideoMd5State", leadVideoMd5State); }
    public void setPlayStatus(String playStatus) { put("playStatus", playStatus); }
    public void setVideoStartDelay(String videoStartDelay) { put("videoStartDelay", videoStartDelay); }
    public void setIgeExp(String igeExp) { put("igeExp", igeExp); }

    /**
     * A null info leaves any earlier igeClientInfo value in place. Otherwise the stamps are copied
     * now, because IgeClientInfo.toJson builds a new object, so stamps set later do not reach this
     * report.
     */
    public void setIgeClientInfo(IgeClientInfo igeClientInfo) {
        if (igeClientInfo != null) put("igeClientInfo", igeClientInfo.toJson());
    }

    /**
     * Example: setCampaignId("a") then setOffer with campaignid "b" leaves campaignId "b"; a null
     * offer changes nothing.
     */
    public void setOffer(Offer offer) {
        if (offer != null) {
            put("campaignId", offer.getCampaignid());
            put("creativeId", offer.getCreativeid());
        }
    }
}
