/*
 * Each setter writes one key through JsonReportBean.put, and toJson returns that same live object,
 * so later setters still change a report already handed out. A repeated setter replaces the
 * earlier value, and a null String removes the key.
 */
package com.fennora.sdk.model;

/** The play state a screen adds to its tracking reports; each setter keeps its value under the field's name. */
public class TrackingReportBuilder extends JsonReportBean {
    public void setCostTime(String costTime) { put("costTime", costTime); }
    public void setIgeFlag(String igeFlag) { put("igeFlag", igeFlag); }
    public void setLeadVideoMd5State(String leadVideoMd5State) { put("leadVideoMd5State", leadVideoMd5State); }
    public void setLeadVideoFlag(String leadVideoFlag) { put("leadVideoFlag", leadVideoFlag); }
    public void setPlayStatus(String playStatus) { put("playStatus", playStatus); }
    public void setInterruptType(String interruptType) { put("interruptType", interruptType); }
    public void setScenes(String scenes) { put("scenes", scenes); }
    public void setLevel(String level) { put("level", level); }
    public void setPlayCount(String playCount) { put("playCount", playCount); }
    public void setRecoverState(String recoverState) { put("recoverState", recoverState); }
    public void setPrefail(String prefail) { put("prefail", prefail); }
    /**
     * showLeadContent and leadState go in as numbers while every other field is text, including
     * playDirect, which ErrorReportBean stores as a number.
     */
    public void setShowLeadContent(int showLeadContent) { put("showLeadContent", showLeadContent); }
    public void setLeadState(int leadState) { put("leadState", leadState); }
    public void setLeadStatus(String leadStatus) { put("leadStatus", leadStatus); }
    public void setPlayDirect(String playDirect) { put("playDirect", playDirect); }
}
