package com.fennora.websdk;

/** Constants shared by the web screens. */
public class WebSdkConstants {
    /** Log tag of the web screens and the wall's clicks. */
    public static final String TAG = "FennoraWeb";
}
