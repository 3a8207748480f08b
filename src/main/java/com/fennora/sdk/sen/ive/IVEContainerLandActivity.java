package com.fennora.sdk.sen.ive;

/** The same screen as IVEContainerPortActivity, declared in landscape. */
public class IVEContainerLandActivity extends IVEContainerPortActivity {
}
