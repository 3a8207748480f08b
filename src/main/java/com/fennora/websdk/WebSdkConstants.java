package com.fennora.websdk;

public class WebSdkConstants {
    /** The log tag of the web screens. */
    public static final String TAG = "WebSdk";
}
