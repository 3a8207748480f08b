/*
 * Object exposed to an HTML end card's JavaScript. It holds the shown offer's click fields, and
 * ctaClick passes them to AdManager.clickAd together with the host activity's elapsed time and
 * report data. The host is either the video container activity or the web view activity, and which
 * one it is decides where those two values come from. trailEnd can change after construction
 * through setTrailEnd.
 */
package com.fennora.sdk.sen;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.fennora.sdk.offer.Offer;
import com.fennora.websdk.activity.WebviewActivity;

/** The bridge the HTML end card calls: its call-to-action opens the offer. */
public class EndcardJsInterface {
    private final Activity host;
    private final String clickUrl;
    private final String appstoreUrl;
    private final String placementId;
    private final String campaignId;
    private final String offerId;
    private final String finalJumpUrl;
    private final String campaignType;
    private final boolean isIge;
    private final int showType;
    private final int videoType;
    private final String sessionId;
    private final String oldSessionId;
    /**
     * Volatile because JavaScript bridge calls run on a WebView background thread, while
     * setTrailEnd may be called from another thread.
     */
    private volatile boolean trailEnd;
    private final Object abClickUrl;
    private final String abClickTaskJson;
    private final Offer offer;

    public EndcardJsInterface(Activity host, String clickUrl, String appstoreUrl, String placementId, String campaignId, String offerId,
                              String finalJumpUrl, String campaignType, boolean isIge, int showType, int videoType, String sessionId,
                              String oldSessionId, boolean trailEnd, Object abClickUrl, String abClickTaskJson, Offer offer) {
        this.host = host;
        this.clickUrl = clickUrl;
        this.appstoreUrl = appstoreUrl;
        this.placementId = placementId;
        this.campaignId = campaignId;
        this.offerId = offerId;
        this.finalJumpUrl = finalJumpUrl;
        this.campaignType = campaignType;
        this.isIge = isIge;
        this.showType = showType;
        this.videoType = videoType;
        this.sessionId = sessionId;
        this.oldSessionId = oldSessionId;
        this.trailEnd = trailEnd;
        this.abClickUrl = abClickUrl;
        this.abClickTaskJson = abClickTaskJson;
        this.offer = offer;
    }

    public void setTrailEnd(boolean trailEnd) {
        this.trailEnd = trailEnd;
    }

    /** The end card's call-to-action was tapped. */
    @JavascriptInterface
    public void ctaClick() {
        // Any host that is not a WebViewContainerActivity is cast to WebviewActivity, so this
        // bridge may only be attached in one of those two activities.
        boolean video = host instanceof WebViewContainerActivity;
        // The same host check picks both the elapsed-time string and the report object, so the two
        // always come from the same activity.
        AdManager.getInstance().clickAd("", placementId, campaignId, offerId, clickUrl, appstoreUrl, videoType, "3", finalJumpUrl,
                campaignType, isIge, showType, sessionId, oldSessionId, trailEnd, abClickUrl, abClickTaskJson,
                video ? ((WebViewContainerActivity) host).getCurrentCost() + "" : ((WebviewActivity) host).getCostTime() + "",
                video ? ((WebViewContainerActivity) host).buildEventBean() : ((WebviewActivity) host).buildReportModel(), offer);
    }
}
