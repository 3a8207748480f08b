/*
 * Hosts a web page full screen for the intent's "url" extra, with JavaScript, DOM storage and
 * autoplay media enabled. onCreate stores the caller's orientation, wires the coundown view to
 * close the activity, configures the WebView and then loads the URL if it is not null. Back and
 * the close view both call restoreOrientation before finish so the caller's orientation is
 * requested again. Every link the page follows is reloaded in this same view.
 */
package com.fennora.websdk.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennora.sdk.R;

public class AdProtoPortActivity extends BaseActivity {

    WebView webView;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the saved orientation falls back to portrait.
        orientationFrom = getIntent().getIntExtra("orientationFrom",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.sdk_layout_proto_webview);
        findViewById(R.id.coundown).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        restoreOrientation();
                        finish();
                    }
                }
        );
        webView = findViewById(R.id.wv);
        url = getIntent().getStringExtra("url");
        initWebView();
        // A null URL means nothing is loaded, and the layout still shows.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Cached resources win over the network even when they have expired, so updated pages can
        // show old content.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Autoplay needs this only on newer platforms, which the version check guards.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        WebViewClient rawClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Calling loadUrl and returning true keeps every redirect and tapped link in this
                // WebView.
                view.loadUrl(url);
                return true;
            }

        };
        webView.setWebViewClient(rawClient);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity instead of walking the page history.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            restoreOrientation();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
