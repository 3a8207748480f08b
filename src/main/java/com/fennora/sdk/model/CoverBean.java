package com.fennora.sdk.model;

/** One cover or icon image kept in local_cover (a row of LocalIcon); times are ms since the epoch, as text. */
public class CoverBean {
    private String srcUrl;
    private String coverPath;
    private String createTime;
    private String updateTime;

    public String getSrcUrl() { return srcUrl; }
    public void setSrcUrl(String srcUrl) { this.srcUrl = srcUrl; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
}
