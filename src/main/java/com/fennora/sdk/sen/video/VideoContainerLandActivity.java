package com.fennora.sdk.sen.video;

/** The same screen as VideoContainerPortActivity, declared in landscape. */
public class VideoContainerLandActivity extends VideoContainerPortActivity {
}
