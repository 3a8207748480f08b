/*
 * Portrait rewarded-video screen: the same bridge class as the playable screen, exposed as
 * "VideoJSInterface", with play type 2.
 */
package com.fennora.sdk.sen.video;

import com.fennora.sdk.sen.WebViewContainerActivity;

/** The rewarded video screen, portrait. */
public class VideoContainerPortActivity extends WebViewContainerActivity {
    @Override
    public VideoJsInterface createJsInterface() {
        return new VideoJsInterface(this);
    }

    @Override
    public String getJsInterfaceName() {
        return "VideoJSInterface";
    }

    @Override
    public int getPlayType() {
        return 2;
    }
}
