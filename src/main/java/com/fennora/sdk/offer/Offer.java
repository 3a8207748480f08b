package com.fennora.sdk.offer;

import java.io.Serializable;

/** One offer of the ad server; each field is named after its JSON key (the getter's name without get/is). */
public class Offer implements Serializable {
    private String campaignid;
    private String resourceUrl;
    private String version;
    private String mdfive;
    private int offerType;
    private String appSize;
    private String creativeid;

    public Offer() {
    }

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
}
