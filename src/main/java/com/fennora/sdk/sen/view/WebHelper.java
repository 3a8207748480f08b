package com.fennora.sdk.sen.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennora.sdk.R;
import com.fennora.sdk.model.IgeClientInfo;
import com.fennora.sdk.sen.AdManager;
import com.fennora.websdk.IgeJsInterface;

/** Keeps the HTML5 game's WebView preloaded for the next show, with its timings. */
public class WebHelper {
    public static final IgeClientInfo igeClientInfo = new IgeClientInfo();
    private static volatile WebView webView;
    private static volatile IgeJsInterface jsInterface;
    private static volatile String url;

    /** The preloaded game WebView, or null. */
    public static WebView getWebView() {
        return webView;
    }

    /** The page the preloaded WebView loaded, or null. */
    public static String getUrl() {
        return webView != null ? url : null;
    }

    /**
     * A web view with a native bridge loads only its own page's origin (the local files, or the offer's page);
     * any other address opens outside, in the system browser.
     */
    public static boolean loadOwnPageOrOpenOutside(WebView view, String url, String ownPage) {
        Uri target = Uri.parse(url);
        Uri own = Uri.parse(ownPage);
        if (TextUtils.equals(target.getScheme(), own.getScheme()) && TextUtils.equals(target.getAuthority(), own.getAuthority())) {
            view.loadUrl(url);
        } else {
            AdManager.getInstance().openOutside(url);
        }
        return true;
    }

    /** The "ige" bridge added to the preloaded WebView, or null for any other WebView. */
    public static IgeJsInterface getJsInterface(WebView view) {
        return view != null && view == webView ? jsInterface : null;
    }

    /**
     * Preloads the game page (main thread) in a new WebView with its "ige" bridge, in place of the one kept so far;
     * the two take turns with the ids webview_1 and webview_2, whose load times are stamped.
     */
    public static void preload(Context context, String url) {
        WebView old = webView;
        final boolean first = old == null || old.getId() != R.id.webview_1;
        if (old != null && old.getParent() == null) releaseWebView(old);
        final WebView view = new WebView(context.getApplicationContext());
        view.setId(first ? R.id.webview_1 : R.id.webview_2);
        igeClientInfo.setCreate_webview(System.currentTimeMillis());
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) settings.setMediaPlaybackRequiresUserGesture(false);
        IgeJsInterface bridge = new IgeJsInterface(null, null);
        view.addJavascriptInterface(bridge, "ige");
        final long begin = System.currentTimeMillis();
        view.setWebViewClient(new WebViewClient() {
            private boolean stamped;

            @Override
            public boolean shouldOverrideUrlLoading(WebView page, String target) {
                return loadOwnPageOrOpenOutside(page, target, url);
            }

            @Override
            public void onPageFinished(WebView page, String pageUrl) {
                super.onPageFinished(page, pageUrl);
                if (stamped) return;
                stamped = true;
                if (first) {
                    igeClientInfo.setLoad_h51(begin, System.currentTimeMillis());
                } else {
                    igeClientInfo.setLoad_h52(begin, System.currentTimeMillis());
                }
            }
        });
        view.loadUrl(url);
        WebHelper.url = url;
        jsInterface = bridge;
        webView = view;
    }

    /** Detaches and destroys the WebView; when it is the preloaded one, nothing is preloaded afterwards. */
    public static void releaseWebView(WebView view) {
        if (view == null) return;
        if (view == webView) {
            webView = null;
            jsInterface = null;
        }
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view.destroy();
    }
}
