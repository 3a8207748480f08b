package com.fennora.sdk.sen.videob.source;

/** A video to play: a {@code file:///} path of a downloaded file or an http(s) URL to stream. */
public class VideoSource {
    private final String url;

    public VideoSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
