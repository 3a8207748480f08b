package com.fennora.sdk.sen.ive;

import com.fennora.sdk.sen.WebViewContainerActivity;
import com.fennora.sdk.sen.video.VideoJsInterface;

/** The playable (IVE) screen, landscape. */
public class IVEContainerLandActivity extends WebViewContainerActivity {
    @Override
    public VideoJsInterface createJsInterface() {
        return new VideoJsInterface(this);
    }

    @Override
    public String getJsInterfaceName() {
        return "IVEJsInterface";
    }

    @Override
    public int getPlayType() {
        return 1;
    }
}
