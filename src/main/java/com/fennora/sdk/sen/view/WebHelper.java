package com.fennora.sdk.sen.view;

import android.webkit.WebView;

import com.fennora.sdk.model.IgeClientInfo;

/** Keeps the HTML5 game's WebView preloaded for the next show, with its timings. */
public class WebHelper {
    public static final IgeClientInfo igeClientInfo = new IgeClientInfo();
    private static volatile WebView webView;

    /** The preloaded game WebView, or null. */
    public static WebView getWebView() {
        return webView;
    }
}
