/*
 * Shows an offer's local HTML play icon in a WebView inside a white rounded frame, and keeps the
 * view hidden until the page reports that its video has started. loadH5Controller stores the
 * placement, uuid and offer, then on the UI thread installs the JavaScript bridge and a page
 * client and loads the offer's local HTML file. When each page load finishes, initPlayIconH5Params
 * passes the offer's JSON settings to the page's init function. The page answers through the
 * bridge: onVideoAutoPlay reveals the view and reports the display, and onClickPlay reports a
 * click. The pause, play, resize and animate methods drive the page with javascript: URLs, and do
 * nothing once onDestroy has released the WebView.
 */
package com.fennora.sdk.sen.playicon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.fennora.sdk.R;
import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.sen.SenManager;
import com.fennora.sdk.utils.DimenUtils;
import com.fennora.sdk.utils.SenLogger;

import org.json.JSONObject;

public class PlayIconView extends FrameLayout {
    private static final String TAG = "PlayIconView";
    @SuppressLint("SetJavaScriptEnabled")

    private WebView mWebView;
    /**
     * This context is cast to Activity in loadH5Controller and in the bridge, so a view built from
     * a non-Activity context throws ClassCastException there.
     */
    private Context mContext;
    /**
     * setParams fills this from the rotation attribute, but the view is only rotated when display
     * is called.
     */
    private int rotationDegrees = 0;
    /**
     * Checked in onPageFinished. While it is false, every finished page load sends the init
     * parameters to the page again.
     */
    private boolean isStartPlayIconView = false;
    private String placementId;
    private String uuid;
    private OfferItem offerItem;
    /**
     * The Offer taken from offerItem. The bridge methods read it from the JavaScript thread.
     */
    private Offer offerBean;
    private int rotate;
    /**
     * Optional container, set only by the four-argument loadH5Controller. It is made INVISIBLE
     * when the init parameters are sent and VISIBLE when the video autoplay callback arrives.
     */
    private FrameLayout frameLayout;

    public PlayIconView(Context context) {
        super(context);
        mContext = context;
        init(context);
        setParams(null);
    }

    public PlayIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
        setParams(attrs);
    }

    public PlayIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
        setParams(attrs);
    }

    private void init(Context context) {
        // Inflating into this view adds the layout's children, so initWebView can only find the
        // webview id after this call.
        LayoutInflater.from(context).inflate(R.layout.view_play_icon, this);
        initWebView(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "NewApi"})
    private void initWebView(Context context) {
        mWebView = findViewById(R.id.webview);
        // Scripts and DOM storage are enabled for the local page, cached resources are preferred,
        // and media may start without a tap so the page's video can autoplay.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 支持https与http混合请求
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);//设置激活视频
        }

        // loadH5Controller replaces this client. Both clients pass every navigation to
        // loadNavigatedUrl and return true, so the WebView never handles a navigation by itself.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadNavigatedUrl(view, url);
                return true;
            }
        };

        mWebView.setHorizontalScrollBarEnabled(false);//去掉右边滚动条
        mWebView.setVerticalScrollBarEnabled(false);//去掉下边滚动条
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    public void videoPause() {
        if (mWebView != null) {
            // Each of these methods calls a function defined by the loaded page. After onDestroy
            // sets mWebView to null, the call is skipped.
            mWebView.loadUrl("javascript:videoPause()");
            SenLogger.d(TAG, " loadurl videoPause() ");
        }
    }

    public void videoPlay() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:videoPlay()");
            SenLogger.d(TAG, " loadurl videoplay() ");
        }
    }

    public void resize(int fullscreen) {
        if (mWebView != null) {
            // The number is placed inside a quoted string, so the page receives it as text: 1
            // arrives as '1 ', with a trailing space.
            mWebView.loadUrl("javascript:resize('" + fullscreen + " ')");
            SenLogger.d(TAG, " loadurl resize() ");
        }
    }

    public void startAnimate() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:startAnimate()");
            SenLogger.d(TAG, " loadurl startAnimate() ");
        }
    }

    /**
     * 设置旋转角度
     *
     * @param rotation 具体的度数
     */
    public void display(int rotation) {
        // setRotation turns the whole view about its pivot. For example, display(20) tilts it 20
        // degrees clockwise.
        rotationDegrees = rotation;
        setRotation(rotationDegrees);
        // ready for draw
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void loadH5Controller(String placementId, String uuid, OfferItem offerItem) {
        this.placementId = placementId;
        this.uuid = uuid;
        this.offerItem = offerItem;
        // offerItem must be non-null, because getOffer runs on the calling thread before any work
        // is posted. The rest runs on the UI thread, where the WebView must be used.
        offerBean = offerItem.getOffer();
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view stays GONE until the page reports autoplay through onVideoAutoPlay.
                setVisibility(GONE);
                // 圆角矩形
                GradientDrawable shape = new GradientDrawable();
                shape.setStroke(DimenUtils.dpToPx(2L), mContext.getResources().getColor(android.R.color.white)); // 设置边框宽度和边框颜色
                shape.setColor(mContext.getResources().getColor(android.R.color.white)); //边框内部颜色
                shape.setCornerRadius(DimenUtils.dpToPx(2L)); // 设置圆角半径
                setBackground(shape);
                // Border and fill are both white, so the 5-pixel padding leaves a white rounded
                // frame around the page.
                setPadding(5, 5, 5, 5);
                // add js interface to webview
                PlayIconJsInterface playIconJsInterface = new PlayIconJsInterface();
                // The bridge is registered before loadUrl, so the first page can use it under this
                // name.
                mWebView.addJavascriptInterface(playIconJsInterface, "PlayIconJsInterface");
                // set overriding loading url
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        SenLogger.d(TAG, "overriding loading = " + url);
                        loadNavigatedUrl(view, url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (!isStartPlayIconView) {
                            // The init parameters are sent only after the page finishes loading,
                            // because the page's init function exists only once the document has
                            // loaded.
                            initPlayIconH5Params(offerItem);
                        }
                    }
                });
                String path = "file://" + offerItem.getOffer().getPlayicon_h5_localPath();
                mWebView.loadUrl(path);
                SenLogger.d(TAG, mWebView + " playIconH5LocalPath=" + path);
            }
        });
    }

    /**
     * Does the same as the three-argument form, and also keeps a container that is hidden when the
     * init parameters are sent and shown on autoplay.
     */
    public void loadH5Controller(String placementId, String uuid, FrameLayout frameLayout, OfferItem offerItem) {
        this.placementId = placementId;
        this.uuid = uuid;
        this.offerItem = offerItem;
        offerBean = offerItem.getOffer();
        this.frameLayout = frameLayout;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                // 圆角矩形
                GradientDrawable shape = new GradientDrawable();
                shape.setStroke(DimenUtils.dpToPx(2L), mContext.getResources().getColor(android.R.color.white)); // 设置边框宽度和边框颜色
                shape.setColor(mContext.getResources().getColor(android.R.color.white)); //边框内部颜色
                shape.setCornerRadius(DimenUtils.dpToPx(2L)); // 设置圆角半径
                setBackground(shape);
                setPadding(5, 5, 5, 5);
                // add js interface to webview
                PlayIconJsInterface playIconJsInterface = new PlayIconJsInterface();
                mWebView.addJavascriptInterface(playIconJsInterface, "PlayIconJsInterface");
                // set overriding loading url
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        SenLogger.d(TAG, "overriding loading = " + url);
                        loadNavigatedUrl(view, url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (!isStartPlayIconView) {
                            initPlayIconH5Params(offerItem);
                        }
                    }
                });
                String path = "file://" + offerItem.getOffer().getPlayicon_h5_localPath();
                mWebView.loadUrl(path);
                SenLogger.d(TAG, mWebView + " playIconH5LocalPath=" + path);
            }
        });
    }

    private void loadNavigatedUrl(WebView view, String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri != null && "file".equalsIgnoreCase(uri.getScheme())) {
            view.addJavascriptInterface(new PlayIconJsInterface(), "PlayIconJsInterface");
        } else {
            view.removeJavascriptInterface("PlayIconJsInterface");
        }
        view.loadUrl(url);
    }

    private void initPlayIconH5Params(OfferItem offerItem) {
        if (mWebView != null) {
            try {
                // getPlayiconObj must hold JSON object text. If parsing fails, the catch block
                // logs the error, nothing is sent to the page, and the container keeps its current
                // visibility.
                JSONObject obj = new JSONObject(offerItem.getOffer().getPlayiconObj());
                obj.put("appname", offerBean.getAppname());
                obj.put("video", "file://" + offerItem.getOffer().getPlayicon_video_localPath());
                // The JSON is placed in a single-quoted script string, so each single quote is
                // replaced by a fixed marker and cannot end the literal early.
                String javascript = "javascript:init('" + obj.toString().replaceAll("'", "s%0") + "')";
                SenLogger.d(TAG, "start:" + javascript);
                if (mWebView != null) {
                    mWebView.loadUrl(javascript);
                }
                if (frameLayout != null) {
                    // The container stays hidden until onVideoAutoPlay shows it again.
                    frameLayout.setVisibility(INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onDestroy() {
        if (mWebView != null) {
            // Passing false clears only the in-memory cache and keeps the cached files on disk.
            mWebView.clearCache(false);
            try {
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field is set to null again after the catch, so it is null even when destroy
            // throws, and the later page calls are skipped.
            mWebView = null;
        }
    }

    /**
     * 设置参数
     */
    private void setParams(AttributeSet attrs) {
        // read attributes
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.playiconview);
        // Defaults to 20 when the attribute is absent or attrs is null.
        rotationDegrees = a.getInt(R.styleable.playiconview_rotation, 20);
        // Recycling returns the TypedArray to the system pool, so it must come after every value
        // has been read.
        a.recycle();
    }

    /**
     * Page scripts call these methods on a WebView background thread rather than the UI thread, so
     * any view change is posted to the UI thread.
     */
    private class PlayIconJsInterface {
        @JavascriptInterface
        public void onVideoAutoPlay() {
            SenLogger.e("PlayIconJsInterface", "onVideoAutoPlay" + offerItem + "type: " + offerBean.getPlayicon_type());
            SenLogger.e("PlayIconJsInterface", " isinitplayicon " + SenManager.getInstance().playIconManager.isInitPlayIcon);
            if (mContext != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This view becomes visible only when a container was supplied. With the
                        // three-argument loadH5Controller it stays GONE here.
                        if (frameLayout != null) {
                            SenLogger.e("PlayIconJsInterface", " frameLayout.setVisibility(VISIBLE) ");
                            frameLayout.setVisibility(VISIBLE);
                            setVisibility(VISIBLE);
                        }

                        // The display is reported only when uuid, placement and offer are all
                        // present. Otherwise the view is shown but nothing is reported.
                        if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(placementId) && offerBean != null) {
                            SenManager.getInstance().playIconManager.onIconDisplayed((Activity) mContext, placementId, uuid, offerBean);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void onClickPlay() {
            SenLogger.d("PlayIconJsInterface", "onClickPlay");
            // The click is reported with the placement and the offer's icon type, and only when
            // placementId is non-empty and an offer was set.
            if (!TextUtils.isEmpty(placementId) && offerBean != null) {
                SenManager.getInstance().onPlayIconClick(placementId, offerBean.getPlayicon_type());
            }
        }
    }

}
