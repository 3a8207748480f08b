/*
 * Runs one full-screen ad inside a WebView from launch to close. The static launch methods put the
 * offer and recall list in static fields, pack the offer's data into Intent extras and start an
 * orientation-specific container. That container's onCreate reads the extras back, builds the
 * loading transition, the close countdown and the end pages, and loads the play page. Page
 * progress flows through updateCountDownProgress and showCloseButton into progress reports, the
 * reward and the delayed close button; unless hideLoadingViews cancels it first, a no-ad timer
 * opens the failure recall dialog. Every close path runs the same report-then-finish sequence, and
 * updateSessionId must follow each change of scenes.
 */
package com.fennora.sdk.sen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.fennora.sdk.DeviceParams;
import com.fennora.sdk.R;
import com.fennora.sdk.task.UrlFileNameUtils;
import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.environment.EnvUtils;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.events.ErrorData;
import com.fennora.sdk.model.CoverBean;
import com.fennora.sdk.model.TrackingReportBuilder;
import com.fennora.sdk.model.MaterialBean;
import com.fennora.sdk.model.PlacementConfig;
import com.fennora.sdk.model.ErrorReportBean;
import com.fennora.sdk.sen.ive.IVEContainerLandActivity;
import com.fennora.sdk.sen.ive.IVEContainerPortActivity;
import com.fennora.sdk.sen.video.VideoContainerLandActivity;
import com.fennora.sdk.sen.video.VideoContainerPortActivity;
import com.fennora.sdk.sen.video.VideoJsInterface;
import com.fennora.sdk.sen.videob.config.PlayerInitializer;
import com.fennora.sdk.sen.videob.player.VideoPlayerManager;
import com.fennora.sdk.sen.view.WebHelper;
import com.fennora.sdk.sen.view.savescene.SaveSceneAdapter;
import com.fennora.sdk.sen.view.savescene.SaveSceneBannerView;
import com.fennora.sdk.utils.DnsUtils;
import com.fennora.sdk.utils.DimenUtils;
import com.fennora.sdk.utils.EventTracker;
import com.fennora.sdk.utils.ImageUtils;
import com.fennora.sdk.utils.NetworkUtils;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.PrefsUtil;
import com.fennora.websdk.activity.BaseActivity;
import com.fennora.websdk.file.CacheDirUtils;
import com.fennora.websdk.view.AdProtoView;
import com.fennora.websdk.view.CountDownView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete containers supply the JavaScript bridge object, its name and the play type through the
 * three abstract methods at the end; setupWebView reads all three during onCreate, so they must
 * work before the activity is fully built.
 */
public abstract class WebViewContainerActivity extends BaseActivity {
    private static final String TAG = "WVContainerAct";
    /**
     * Weak self-reference created in onCreate; the countdown listeners check it for a live
     * activity before sending progress reports or click preloads.
     */
    private WeakReference<WebViewContainerActivity> activityRef;

    @Nullable
    private WebView playWebView; //视频播放WebView
    /**
     * Set only after pauseWeb has called onPause on the play WebView, so resumeWeb calls onResume
     * only to balance a pause that actually happened.
     */
    private boolean webPaused = false; // 标识webview是否已暂停
    /**
     * Fallback countdown length in seconds for IVE offers, from the Intent with a default of 30;
     * updateCountDownProgress multiplies it by 1000 when the page sends no usable count.
     */
    public int paidCountTime;
    private CountDownTimer noAdTimer = null;
    /**
     * Static, so every instance shares it; startNoAdTimer overwrites it from the SDK config when
     * that is ready, otherwise the last value stays, starting at 15.
     */
    protected static int noAdTimeSeconds = 15;

    /**
     * Cover download started in onCreate when a cover URL exists; injectEndcardData uses
     * coverLocalPath only once this task reports isDownloaded, and onDestroy cancels it.
     */
    UrlFileNameUtils coverDownloadTask = null; // 广告图
    protected String coverLocalPath = "";

    /**
     * Icon download with the same life cycle as the cover task; it stays null when the Intent
     * carries no icon URL.
     */
    UrlFileNameUtils iconDownloadTask = null; //图标
    protected String iconLocalPath = "";

    protected String videoUrl = ""; // 视频地址
    protected String campaignId = ""; // 广告ID
    protected String offerId = ""; // offerid
    protected String sessionId = ""; //sessionid
    protected String oldSessionId = ""; //req_id
    protected boolean isIveOffer = false; //是否是IVE
    protected boolean isIveRewardedByLastState = false; //IVE是否以结尾页为准来下发奖励
    protected String placementId = ""; //代码位ID
    protected String amount = ""; //奖励数量
    protected String amountUrl = ""; //奖励API
    protected String unit = ""; //奖励单位
    protected String coverUrl = ""; //广告图
    protected int transType = 0; //转场类型
    private int transBgColor; //背景颜色
    private int transProgColor; //进度条颜色
    private int loadTextColor; //加载提示文字颜色
    private int loadFrameColor; //加载框颜色
    VideoView loadingVideo; //转场动画视频
    protected String wallDownloads = "";
    protected String iconUrl = ""; //图标地址
    protected String clickUrl = ""; //点击目标地址
    protected String appstoreUrl = "";
    protected String impressionUrl = ""; //展示地址
    protected String pkgName = ""; //包名
    protected String gameName = ""; //游戏标题
    protected String gameInfo = ""; //游戏包信息
    protected float gameScore; //游戏评分
    @Nullable
    protected static Offer currentOffer;
    @Nullable
    protected static ArrayList<OfferItem> recoverOffers;
    protected int orientation; //视频方向
    protected int showType;
    private String endDownBtnText = ""; //尾页按钮文字
    private String endDownBtnBgColor = ""; //尾页按钮背景颜色
    private String endDownBtnTextColor = ""; //尾页按钮文字颜色
    private String endDownBtnEdgeColor = ""; //尾页按钮边框颜色
    private String endShopPic = ""; //尾页购物车
    private String endCardUrl = ""; //尾页Url
    private String endCardId = ""; //尾页ID
    private String endCardMd5 = ""; //尾页md5值
    /**
     * Stays -1 when the Intent has no video_type extra, which is always the case for
     * launchIveContainer because it never puts one.
     */
    protected int videoType = -1;
    /**
     * Set by the recall dialogs' onSceneChanged and by showEndcard; buildEventBean turns it into
     * recover state 3 when no scene is active.
     */
    private boolean recoverRewarded;
    private CountDownView closeCountDown; // 关闭按钮
    // 尾页
    private AdProtoView leftAdView;
    private View endcardContainer; //尾页容器
    private ImageView endcardCover; //尾页封面图
    private ImageView endcardIcon; //尾页图标
    private TextView endcardTitle; //尾页标题
    private TextView endcardScore; //尾页评分
    private Button endcardDownloadButton; //尾页下载
    private ImageView endcardStar0; // 尾页star1
    private ImageView endcardStar1; // 尾页star2
    private ImageView endcardStar2; // 尾页star3
    private ImageView endcardStar3; // 尾页star4
    private ImageView endcardStar4; // 尾页star5
    private View endcardStarContainer; //尾页星级容器
    private WebView endcardWebView; //尾页WebView
    /**
     * Copied from the handed-over offer in onCreate; stays false when no offer was handed over.
     */
    protected boolean rewarded;

    private LinearLayout recoverListContainer;
    private SaveSceneBannerView bannerView;
    private RelativeLayout containerLayout;

    /**
     * True once the ad has reached its last state, set through setLastStateOrVideoOver by the
     * close button path or by outside callers. It picks the close branch, gates both end page
     * display paths, and goes into every click report and the end state report.
     */
    private boolean lastStateOrVideoOver = false;
    /**
     * Set by onNoAdTimeout. While it is false dispatchKeyEvent swallows the back key, and
     * onNoAdTimeout checks it so the failure dialog appears only once.
     */
    public boolean videoOver = false; //视频结尾判断
    /**
     * Playback fractions at which progress reports and click preloads fire. onCreate sorts them
     * ascending, and the countdown listeners remove the head node as soon as it is passed, so each
     * node fires once.
     */
    private ArrayList<Double> progressNodes = new ArrayList<>(); //进度节点
    private long countdownStartTime = 0;
    private long preloadStartTime = 0;
    /**
     * Time the close button was last shown by showCloseButton; reportPlayFinish falls back to the
     * finish time when it is still 0.
     */
    private long endTime = 0;
    private AdManager.PreloadCallback preloadCallback;
    private String preloadJumpUrl = "";
    /**
     * 1 makes the close button show an end page for recall type 2 offers; any other value sends
     * those users to the landing page instead.
     */
    protected int endCardFlag = 1;
    private long clickTime = 0;  // 用户点击的时间
    /**
     * clickTime minus the DNS time from DnsUtils, set in onCreate and reported as the D-value time
     * by buildReportBean.
     */
    protected long loadDuration = 0;
    /**
     * Set true by showEndcard when no HTML end page file exists; reportPlayEvent then sends finish
     * flag 1 and closed flag 0 instead of 0 and 1.
     */
    private boolean rewardedLastState = false;

    public boolean isRewardedLastState() {
        return rewardedLastState;
    }


    public void setRewardedLastState(boolean rewardedLastState) {
        this.rewardedLastState = rewardedLastState;
    }

    /**
     * Empty until the preload callback from onCreate delivers a URL; every clickAd call and the
     * end page interface read it at the moment they run.
     */
    public String getPreloadJumpUrl() {
        return preloadJumpUrl;
    }

    public PhoneSignalListener phoneSignalListener;
    public TelephonyManager telephonyManager;
    /**
     * Passed through unchanged, together with abClickTaskJson, to every clickAd call and to the
     * end page interface.
     */
    protected Object abClickUrl; // ab pkg的监测地址
    protected String abClickTaskJson = ""; // 上报用的 ab_click_task 的json

    /**
     * Becomes true only when the native end page fades in; reportPlayEvent then sends end state 2
     * and closed 1, whatever rewardedLastState says.
     */
    private boolean endcardShown = false;
    // 召回场景，0 表示没有场景信息
    private int scenes = 0;

    /**
     * Stored integer leadvideo_flag read as a string in onCreate and copied into both the tracking
     * bean and the error report bean.
     */
    String leadVideoFlag;
    /**
     * Tracking id derived once in onCreate from showType and placementId, then reused by every
     * reportTracking and reportEndState call.
     */
    String trackingTag;
    private VideoJsInterface videoJsInterface = null;
    private EndcardJsInterface endcardJsInterface;

    /**
     * Ensures the play type 1 init call runs only on the first onPageFinished, because a page can
     * finish loading more than once.
     */
    boolean initSent = false;
    boolean pageLoadDone = false;

    /**
     * Reads every launch extra, binds the views and wires the close button. It then starts, in
     * this order, the no-ad timer, the play WebView setup and load, the end page, the letterbox
     * margins, the loading transition, the image downloads, click preloading and the signal
     * listener. Starting the timer before the page loads means the timeout also covers the page
     * load itself.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        leadVideoFlag = SenUiUtils.getInt(this, "leadvideo_flag", 0) + "";
        videoUrl = getIntent().getStringExtra("videoUrl");
        campaignId = getIntent().getStringExtra("campaignid");
        offerId = getIntent().getStringExtra("offerid");
        sessionId = getIntent().getStringExtra("sessionid");
        oldSessionId = getIntent().getStringExtra("old_sessionid");
        isIveOffer = getIntent().getBooleanExtra("isIveOffer", false);
        // Defaults to true when the extra is absent, unlike isIveOffer, which defaults to false.
        isIveRewardedByLastState = getIntent().getBooleanExtra("isIveOfferRewardedByLastState", true);
        amount = getIntent().getStringExtra("amount");
        amountUrl = getIntent().getStringExtra("amountUrl");
        unit = getIntent().getStringExtra("unit");
        iconUrl = getIntent().getStringExtra("iconUrl");
        coverUrl = getIntent().getStringExtra("coverUrl");
        transType = getIntent().getIntExtra("transType", 0);
        wallDownloads = getIntent().getStringExtra("wallDownloads");
        placementId = getIntent().getStringExtra("placementId");
        clickUrl = getIntent().getStringExtra("clickUrl");
        appstoreUrl = getIntent().getStringExtra("appstore_url");
        impressionUrl = getIntent().getStringExtra("impressionUrl");
        pkgName = getIntent().getStringExtra("pkgName");
        gameName = getIntent().getStringExtra("gameName");
        gameInfo = getIntent().getStringExtra("gameInfo");
        // The 4.0 default equals the lowest score the launch methods produce when they round a
        // rating.
        gameScore = getIntent().getFloatExtra("gameScore", 4.0f);
        paidCountTime = getIntent().getIntExtra("paidCountTime", 30);
        // The ad orientation defaults to landscape; it is applied with setRequestedOrientation
        // below, before the layout is inflated.
        orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        orientationFrom = getIntent().getIntExtra("orientationFrom", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        endDownBtnText = getIntent().getStringExtra("key_enddownbtntext");
        endDownBtnBgColor = getIntent().getStringExtra("key_enddownbtnbgcolor");
        endShopPic = getIntent().getStringExtra("key_endshoppic");
        endDownBtnTextColor = getIntent().getStringExtra("key_enddownbtntextcolor");
        endDownBtnEdgeColor = getIntent().getStringExtra("key_enddownbtnedgecolor");
        endCardUrl = getIntent().getStringExtra("key_endcardurl");
        endCardId = getIntent().getStringExtra("key_endcardid");
        endCardMd5 = getIntent().getStringExtra("key_endcardmd5");
        showType = getIntent().getIntExtra("showType", -1);
        endCardFlag = getIntent().getIntExtra("if_show_endcard", 1);
        clickTime = getIntent().getLongExtra("clickTime", 0);
        videoType = getIntent().getIntExtra("video_type", -1);
        setRequestedOrientation(orientation);
        activityRef = new WeakReference<>(this);

        setContentView(R.layout.sansdk_layout_webview);
        // Without a handed-over offer, an empty Offer is installed so that later currentOffer
        // calls in this activity have an object to work on.
        if (null != currentOffer) {
            rewarded = currentOffer.isRewarded();
        } else {
            currentOffer = new Offer();
        }

        playWebView = (WebView) findViewById(R.id.san_wv_play);
        SenLogger.d(TAG,"mWebView tag ="+playWebView.getTag());

        recoverListContainer = (LinearLayout) findViewById(R.id.rl_ReoverList);
        bannerView = (SaveSceneBannerView) findViewById(R.id.bannerView);
        // The recall list background image follows the ad orientation: a vertical image for
        // portrait and a horizontal one for every other value.
        if (null != recoverListContainer && orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            recoverListContainer.setBackgroundResource(R.mipmap.san_icon_recover_list_bg_vertical);
        } else if (null != recoverListContainer) {
            recoverListContainer.setBackgroundResource(R.mipmap.san_icon_recover_list_bg_horizontal);
        }

        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
        leftAdView = (AdProtoView) findViewById(R.id.iv_leftad);

        // Falls back to a built-in policy address when the SDK config has not loaded yet.
        String privacyUrl = AdManager.getInstance().isConfigReady() ? AdManager.getInstance().getConfigManager().getSdkConfig().getPrivacyUrl() : "http://privacy.example/sdk/policy.html";
        leftAdView.setPrivacyUrl(privacyUrl, orientation);
        closeCountDown = (CountDownView) findViewById(R.id.iv_close);
        loadingText = (TextView) findViewById(R.id.loadingText);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLinearLayout);
        trackingTag = SenUiUtils.getTrackingId(WebViewContainerActivity.this, showType, placementId);

        // The config nodes are copied into this instance's own list, so the listeners can remove
        // nodes without touching the config; sorting makes the head of the list the next node to
        // reach.
        if (AdManager.getInstance().isConfigReady() && AdManager.getInstance().getConfigManager().getSdkConfig().getProgressNodes() != null) {
            progressNodes.addAll(AdManager.getInstance().getConfigManager().getSdkConfig().getProgressNodes());
            Collections.sort(progressNodes);
        }

        if (null != currentOffer) {
            abClickUrl = currentOffer.getAbClickUrl();
            abClickTaskJson = currentOffer.getAbClickTaskJson();
        }

        //重置预加载标识
        SenUiUtils.putBoolean(this, "isPreLoad", false);

        // Close decides among three outcomes. A recall type 2 offer that is not rewarded and has
        // not reached its last state moves to the end page or landing page instead of closing.
        // Once the last state is reached or the reward has been paid, the activity reports and
        // finishes. Otherwise playback pauses and the recall dialog offers other ads.
        closeCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The IVE showing flag is cleared on any close tap, before the branch is chosen.
                if (isIveOffer){
                    AdManager.getInstance().setIveShowing(WebViewContainerActivity.this, false);
                }
                SenLogger.e("VideoJSInterface", " isLastStateOrVideoOver : " + lastStateOrVideoOver);
                if (null != currentOffer && !currentOffer.isRewarded()
                        && currentOffer.getReCoverListType() == 2
                        && !lastStateOrVideoOver) { //判断召回广告类型
                    // Pausing first stops the video and the countdown. The last state must be
                    // marked before showEndcard(false), because both of its display paths require
                    // lastStateOrVideoOver.
                    pauseWeb();
                    setLastStateOrVideoOver(true);
                    // Hides the close button at once; the end page reveals it again after its own
                    // delay.
                    setCloseButtonVisible(false);
                    if (endCardFlag == 1) {
                        // 带尾页的
                        showEndcard(false);
                        SenLogger.e(TAG, " showendcard ");
                    } else {
                        // 无尾页，跳转落地页
                        reportLandingPageEvent();
                        // Without an end page, the landing page click is reported with position 8,
                        // then tracking and the close mark are recorded and the activity finishes.
                        SenLogger.e(TAG, " show landingpage ");
                        AdManager.getInstance().reportTracking(placementId, trackingTag, offerId, campaignId, sessionId, videoType, buildEventBean());
                        AdManager.getInstance().markClosed(placementId);
                        finish();
                    }
                } else {
                    // The end state goes out before the close report, so reportPlayEvent sees the
                    // final endcardShown and rewardedLastState values; only this path also clears
                    // the stored level.
                    if (lastStateOrVideoOver) {
                        reportPlayEvent();

                        if (lastStateOrVideoOver) {
                            EventTracker.getInstance(WebViewContainerActivity.this).reportRewardedClose(placementId, SenUiUtils.getTrackingId(WebViewContainerActivity.this, showType, placementId), offerId, isIveOffer ? "1" : "2", amount, sessionId, videoType);
                        }

                        TrackingReportBuilder eventBean = buildEventBean();
                        AdManager.getInstance().reportClose(placementId, campaignId, offerId, amount, sessionId, oldSessionId, isIveOffer ? "1" : "2", isPaidNotified(), videoOver, false, showType, videoType, null, "", currentOffer, eventBean);
                        AdManager.getInstance().markClosed(placementId);
                        AdManager.getInstance().reportTracking(placementId, trackingTag, offerId, campaignId, sessionId, videoType, buildEventBean());
                        restoreOrientation();
                        syncOffersAsync();
                        SenUiUtils.clearLevel();
                        finish();
                    } else if (paidNotified) {

                        if (lastStateOrVideoOver) {
                            EventTracker.getInstance(WebViewContainerActivity.this).reportRewardedClose(placementId, SenUiUtils.getTrackingId(WebViewContainerActivity.this, showType, placementId), isIveOffer ? "1" : "2", offerId, amount, sessionId, videoType);
                        }

                        TrackingReportBuilder eventBean = buildEventBean();
                        AdManager.getInstance().reportClose(placementId, campaignId, offerId, amount, sessionId, oldSessionId, isIveOffer ? "1" : "2", isPaidNotified(), videoOver, false, showType, videoType, null, "", currentOffer, eventBean);
                        AdManager.getInstance().markClosed(placementId);
                        AdManager.getInstance().reportTracking(placementId, trackingTag, offerId, campaignId, sessionId, videoType, buildEventBean());
                        restoreOrientation();
                        syncOffersAsync();
                        finish();
                    } else {
                        // Neither finished nor paid: playback pauses and the recall dialog opens.
                        // Scenes and the session id are updated first, so the dialog and its
                        // reports carry the close scene.
                        pauseWeb();
                        scenes = (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ? 4 : 3; // 关闭窗口场景：竖屏 4，横屏 3
                        updateSessionId();
                        RecoverListDialog.show(WebViewContainerActivity.this, showType, gameName, gameScore, iconUrl, clickUrl, placementId, campaignId, amount, unit, recoverOffers, scenes, orientation, currentOffer, new RecoverListDialog.Listener() {
                            @Override
                            public void onShown() {
                            }

                            // Goes through resumeWeb, which returns early for as long as
                            // RecoverListDialog.isShowing() is still true.
                            @Override
                            public void onResumeAd() {
                                resumeWeb();
                            }

                            // Tracking is built while the close scene is still set, then the scene
                            // is cleared so that later reports carry none.
                            @Override
                            public void onCancel() {
                                TrackingReportBuilder eventBean = buildEventBean();
                                AdManager.getInstance().reportTracking(placementId, trackingTag, offerId, campaignId, sessionId, videoType, eventBean);
                                resumeWeb();
                                scenes = 0;
                            }

                            // A plain close event is sent only if the last state was never
                            // reached; after it comes the standard close sequence and finish.
                            @Override
                            public void onClose(Object... args) {
                                if (!lastStateOrVideoOver) {
                                    EventTracker.getInstance(WebViewContainerActivity.this).reportClose(placementId, SenUiUtils.getTrackingId(WebViewContainerActivity.this, showType, placementId), offerId, isIveOffer ? "1" : "2", videoType, sessionId);
                                }
                                TrackingReportBuilder eventBean = buildEventBean();
                                AdManager.getInstance().reportClose(placementId, campaignId, offerId, amount, sessionId, oldSessionId, isIveOffer ? "1" : "2", isPaidNotified(), videoOver, false, showType, videoType, null, "", currentOffer, eventBean);
                                AdManager.getInstance().reportTracking(placementId, trackingTag, offerId, campaignId, sessionId, videoType, eventBean);
                                if (isIveOffer) {
                                    AdManager.getInstance().markClosed(placementId);
                                } else {
                                    AdManager.getInstance().markClosed(placementId);
                                }
                                restoreOrientation();
                                syncOffersAsync();
                                finish();
                            }

                            // offer广告点击回调
                            @Override
                            public void onItemClick(View view, int pos) {
                                AdManager.getInstance().clickAd("", placementId, campaignId, offerId, clickUrl, appstoreUrl, videoType, String.valueOf(pos), getPreloadJumpUrl(), isIveOffer ? "1" : "2", false, showType, sessionId, oldSessionId, lastStateOrVideoOver, abClickUrl, abClickTaskJson, getCurrentCost() + "", buildEventBean(), currentOffer);
                                TrackingReportBuilder eventBean = buildEventBean();
                                AdManager.getInstance().reportTracking(placementId, trackingTag, offerId, campaignId, sessionId, videoType, eventBean);
                            }

                            // Reports tracking and close and marks the placement closed, but
                            // leaves finishing to whatever the dialog does next.
                            @Override
                            public void onJump() {
                                TrackingReportBuilder eventBean = buildEventBean();
                                AdManager.getInstance().reportTracking(placementId, trackingTag, offerId, campaignId, sessionId, videoType, eventBean);
                                AdManager.getInstance().reportClose(placementId, campaignId, offerId, amount, sessionId, oldSessionId, isIveOffer ? "1" : "2", isPaidNotified(), videoOver, false, showType, videoType, null, "", currentOffer, buildEventBean());
                                AdManager.getInstance().markClosed(placementId);
                            }

                            // The session id is rebuilt at once, so every report after a scene
                            // change carries the new scene.
                            @Override
                            public void onSceneChanged(int scene, boolean isReward) {
                                scenes = scene;
                                recoverRewarded = isReward;
                                updateSessionId();
                            }
                        });
                    }
                }
            }
        });
        // Start of the preload window; reportPlayFinish and reportPlayError measure their preload
        // times from here.
        preloadStartTime = System.currentTimeMillis();
        loadDuration = clickTime - DnsUtils.getDnsTime();
        startNoAdTimer();
        // Requires playWebView from findViewById above and calls the container's
        // createJsInterface, so both must be ready at this point.
        setupWebView();
        hideSystemUi();
        // Must run before the close button can be tapped, because showEndcard uses the views and
        // the WebView bound here.
        initEndcard();
        adjustLayoutForScreen(orientation);

        iconLayout = findViewById(R.id.icon_layout);
        gameIcon = (CircleImageView) findViewById(R.id.game_icon);
        mask = findViewById(R.id.mask);
        gameLoadingMask = findViewById(R.id.game_loading_mask);
        gameLoadingIcon = (CircleImageView) gameLoadingMask.findViewById(R.id.game_loading_icon);
        loadingVideo = (VideoView) gameLoadingMask.findViewById(R.id.game_loading_video);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        // Loads the icon from the local cache when present, otherwise from the URL; see
        // loadCoverImage.
        loadCoverImage(iconUrl, gameIcon);

        // 过渡动画与加载提示
        transBgColor = getIntent().getIntExtra("transBgColor", 0);
        // Colours arrive as ARGB ints already parsed by the launch methods; an absent extra gives
        // 0, which is fully transparent.
        transProgColor = getIntent().getIntExtra("transProgColor", 0);
        loadFrameColor = getIntent().getIntExtra("load_frame_color_value", 0);
        loadTextColor = getIntent().getIntExtra("load_text_color_value", 0);

        // With no config manager the map is null, and no loading video is chosen.
        HashMap<Integer, MaterialBean> loadingVideos = AdManager.getInstance().getConfigManager() != null ? AdManager.getInstance().getConfigManager().getLoadingVideos() : null;

        // Key 1 is looked up for portrait and key 2 for every other orientation; with a null or
        // empty map null is passed. The result is then checked for emptiness and existence on
        // disk.
        String videoPath = OfferDispatcher.getLoadingVideoPath(WebViewContainerActivity.this, (loadingVideos != null && !loadingVideos.isEmpty()) ? orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? loadingVideos.get(1) : loadingVideos.get(2) : null);

        boolean videoPathCanRead = false;

        if (!TextUtils.isEmpty(videoPath)) {
            videoPathCanRead = new File(videoPath).exists();
        }

        // Transition types 0 and 1, and any type whose loading video is not on disk, use the
        // coloured mask with the icon and a progress bar. Type 3 with the video present plays that
        // video instead. Any other type with a present video sets up neither.
        if (transType == 0 || transType == 1 || (!videoPathCanRead)) {
            gameLoadingMask.setVisibility(View.GONE);
            loadingText.setTextColor(loadTextColor);
            if (null != mask) {
                mask.setBackgroundColor(transBgColor);
            }
            iconLayout.setVisibility(View.VISIBLE);

            // 圆角矩形的加载框背景
            GradientDrawable frame = new GradientDrawable();
            frame.setShape(GradientDrawable.RECTANGLE);
            frame.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // The 9 dp corner radius equals the radius of both progress layers below, so the frame
            // and the bar share one outline.
            frame.setCornerRadius(DimenUtils.dpToPx(9L));
            frame.setColor(loadFrameColor);
            loadingLayout.setBackground(frame);

            // 设置自定义ProgressBar
            ScaleDrawable process = new ScaleDrawable(createRoundDrawable(transProgColor, DimenUtils.dpToPx(9L)), Gravity.LEFT, 1.0f, 0.0f);
            // The bar has two layers: a full rounded rectangle in the frame colour and, above it,
            // the progress colour in a ScaleDrawable anchored left with width scale 1.0 and height
            // scale 0. Only its width follows the drawable level that the ProgressBar sets.
            Drawable[] progressArray = new Drawable[]{createRoundDrawable(loadFrameColor, DimenUtils.dpToPx(9L)), process};
            LayerDrawable proLayerDrawable = new LayerDrawable(progressArray);
            loadingBar.setProgressDrawable(proLayerDrawable);

        } else if (transType == 3) {

            if (null != videoPath && new File(videoPath).exists()) {
                if (null != mask) {
                    mask.setVisibility(View.GONE);
                }
                gameLoadingMask.setVisibility(View.VISIBLE);
                // Records on the offer that the video transition was used; showRecoverList later
                // reports this flag.
                if (null != currentOffer) {
                    currentOffer.setIge_leadvideo_flag(transType);
                }
                loadCoverImage(iconUrl, gameLoadingIcon);

                // A hidden MediaController is attached, and the video fills the parent by being
                // aligned to all four edges.
                MediaController controller = new MediaController(this);
                controller.setVisibility(View.INVISIBLE);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                loadingVideo.setLayoutParams(params);
                loadingVideo.setMediaController(controller);
                loadingVideo.setVideoURI(Uri.parse(videoPath));
                loadingVideo.requestFocus();
                loadingVideo.start();
                // Completion restarts the video and preparation turns looping on, so either way
                // the transition keeps repeating until hideLoadingViews stops it.
                loadingVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        loadingVideo.start();
                    }
                });

                loadingVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        mp.setLooping(true);
                    }
                });

                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own; the transition simply stops.
                loadingVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (null != loadingVideo) {
                            loadingVideo.stopPlayback();
                        }
                        return true;
                    }
                });
            }
        }

        // The bar is looked up again and starts at 3 percent; startLoadingProgress then moves it
        // up to 91.
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        loadingBar.setProgress(3);
        startLoadingProgress();

        // Cover and icon download into the local_cover cache directory, and the paths here use the
        // same getFileName rule as loadCoverImage, so both can find the files later. An empty URL
        // leaves the task null and the path empty.
        if (!TextUtils.isEmpty(coverUrl)) {
            coverDownloadTask = new UrlFileNameUtils(this, coverUrl);
            coverDownloadTask.execute();
            coverLocalPath = CacheDirUtils.getDir(this, "local_cover") + File.separator + UrlFileNameUtils.getFileName(coverUrl);
        }
        SenLogger.d(TAG,"coverLocalPath:"+coverLocalPath);
        if (!TextUtils.isEmpty(iconUrl)) {
            iconDownloadTask = new UrlFileNameUtils(this, iconUrl);
            iconDownloadTask.execute();
            iconLocalPath = CacheDirUtils.getDir(this, "local_cover") + File.separator + UrlFileNameUtils.getFileName(iconUrl);
        }

        // A progress report goes out at entry, with marker 6 in place of a playback fraction; the
        // preload below passes the same marker.
        EventTracker.getInstance(activityRef.get()).reportProgress(placementId, SenUiUtils.getTrackingId(activityRef.get(), showType, placementId), offerId, EnvUtils.getNetType(activityRef.get()), isIveOffer ? "1" : "2", videoType, sessionId, "6");
        //进入落地页预处理
        preloadCallback = new AdManager.PreloadCallback() {
            @Override
            public void onPreloaded(String preloadUrl, String oldUrl) {
                preloadJumpUrl = preloadUrl;
                SenLogger.d(TAG, "preload finalJumpUrl=" + preloadJumpUrl);
            }
        };
        // Preloads the click target; the callback stores the resolved jump URL, which every later
        // click passes on. EndcardJsInterface receives whatever value is stored when it is
        // created.
        AdManager.getInstance().preloadClick(activityRef.get(), placementId, clickUrl, appstoreUrl, pkgName, "6", false, showType, videoType, sessionId, oldSessionId, currentOffer, preloadCallback);
        // Signal strength listening starts here; onPause unregisters it and onResume registers it
        // again.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneSignalListener = new PhoneSignalListener();
        //注册Listener
        telephonyManager.listen(phoneSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Sends the end state for non-IVE ads only. With the native end page shown, the flags are 2
     * and 1; otherwise they are 1 and 0 when rewardedLastState is set, and 0 and 1 when it is not.
     * The last-state argument is 1 or 0.
     */
    public void reportPlayEvent() {
        if (isIveOffer) {
            return;
        }
        TrackingReportBuilder eventBean = buildEventBean();
        String isFinishFlag = isRewardedLastState() ? "1" : "0";
        String isClosedFlag = isRewardedLastState() ? "0" : "1";
        AdManager.getInstance().reportEndState(placementId, trackingTag, offerId, campaignId, sessionId, endcardShown ? "2" : isFinishFlag, endcardShown ? "1" : isClosedFlag, lastStateOrVideoOver ? 1 : 0, videoType, eventBean);
    }

    /**
     * Rounded rectangle in one solid colour; onCreate uses it for both layers of the loading bar.
     */
    private Drawable createRoundDrawable(int color, int roundRadius) {
        GradientDrawable frame = new GradientDrawable();
        frame.setShape(GradientDrawable.RECTANGLE);
        frame.setColor(color);
        frame.setCornerRadius(roundRadius);
        return frame;
    }

    /**
     * Refreshes the stored offers on a background thread so that closing does not wait for it. The
     * application context from AdManager is used, falling back to this activity only when that
     * context is null; exceptions are only printed.
     */
    private void syncOffersAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = AdManager.getAppContext() != null ? AdManager.getAppContext() : WebViewContainerActivity.this;
                    OfferDispatcher.refreshOffers(AdManager.getInstance(), context, DataBaseStorage.getInstance(context).getAllOffers(1), placementId, false, AdManager.getInstance().offerDispatcher.offersReadyCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Time already counted by the close countdown, or 0 before that view exists; every click and
     * tracking report sends it as a string.
     */
    public int getCurrentCost() {
        return closeCountDown != null ? closeCountDown.getCurrentCostValue() : 0;
    }

    /**
     * Builds a fresh bean from current state on every call, so two calls in one close sequence can
     * report different cost times.
     */
    public TrackingReportBuilder buildEventBean() {
        TrackingReportBuilder eventBean = new TrackingReportBuilder();
        eventBean.setCostTime(getCurrentCost() + "");
        SenLogger.d(TAG, "getTrackingReportBuilder videoPath: " + videoUrl + " igeFlag: " + leadVideoFlag);
        // 是否播放本地文件
        eventBean.setPlayDirect(videoUrl.startsWith("file:///") ? "0" : "1");
        eventBean.setLeadVideoMd5State("-1");
        eventBean.setLeadVideoFlag(leadVideoFlag);
        eventBean.setPlayStatus("-1");
        // End state "1" and "2" map to interrupt type 1, "3" maps to 2, and anything else,
        // including the initial null, maps to 3. Only "1" also resets the stored level to 0.
        // reportPlayFinish and reportPlayError are what set "1".
        if (TextUtils.equals(endState, "1")) {
            eventBean.setInterruptType("1");
            // 用户点击关闭后,就清除标记
            SenUiUtils.saveLevel(getActivityContext(), 0);
        } else if (TextUtils.equals(endState, "2")) {
            eventBean.setInterruptType("1");
        } else if (TextUtils.equals(endState, "3")) {
            eventBean.setInterruptType("2");
        } else {
            eventBean.setInterruptType("3");
        }

        // A negative scenes value is reported as 0, the same as no scene.
        if (scenes > 0) {
            eventBean.setScenes(String.valueOf(scenes));
        } else {
            eventBean.setScenes("0");
        }
        eventBean.setLevel(SenUiUtils.getLevel(getActivityContext()) + "");
        eventBean.setPlayCount(SenUiUtils.getPlayCount(getActivityContext()) + "");

        // Set only while no scene is active: 1 when the offer shows no recall list, else 3 after a
        // recall reward, else 4. With a null offer the first test is skipped.
        if (scenes == 0) {
            int recoverState = 4;
            if (null != currentOffer && !currentOffer.isShowRecoverList()) {
                recoverState = 1;
            } else if (recoverRewarded) {
                recoverState = 3;
            }
            eventBean.setRecoverState(recoverState + "");
        }

        if (currentOffer != null) {
            //增加预请求标记到埋点中
            eventBean.setPrefail(currentOffer.getIge_prefail());
        }

        return eventBean;
    }

    /**
     * Letterboxes the content to 16:9 by putting the long side's excess into margins on
     * rl_container1. For example, 1080x2340 gives 2340 - 1080*1.7778 = 420, halved to 210 px at
     * each end. A long side of exactly 2076 or 2030 gets the full excess at each end instead. A
     * display no longer than 16:9 gives no positive offset, so only the log runs.
     */
    public void adjustLayoutForScreen(int orientation) {
        // The metrics come from the system resources, so they describe the whole display rather
        // than this window.
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        int screenWidth = screen.widthPixels;
        int screenHeight = screen.heightPixels;

        // 获取屏幕的最大边（长边），以及对应的最小边（短边）
        int maxSide = (screenWidth > screenHeight) ? screenWidth : screenHeight;
        int minSide = (maxSide == screenWidth) ? screenHeight : screenWidth;

        int offset = 0;
        // 边距为长边超出16:9的部分, 只在长边有边距
        if (maxSide == 2076) {
            offset = (int) (maxSide - minSide * 1.777777777f);
        } else if (maxSide == 2030) {
            offset = (int) (maxSide - minSide * 1.777777777f);
        } else {
            offset = (int) (maxSide - minSide * 1.777777777f) / 2;
        }
        // 将算出来的边距设置到布局里面
        if (offset > 0 && screenWidth > 0 && screenHeight > 0) {
            // 黑边
            final RelativeLayout container1 = (RelativeLayout) findViewById(R.id.rl_container1);
            // Painting the root view black makes the margins show as black bars.
            container1.getRootView().setBackgroundColor(0xff000000);
            FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) container1.getLayoutParams();

            // Portrait gets top and bottom margins, landscape gets left and right; any other
            // orientation value keeps the black background but gets no margins.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) { // 竖屏
                containerLayoutParams.setMargins(0, offset, 0, offset);
                container1.setLayoutParams(containerLayoutParams);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) { // 横屏
                containerLayoutParams.setMargins(offset, 0, offset, 0);
                container1.setLayoutParams(containerLayoutParams);
            }
            return;
        }
        SenLogger.e("WVLayout", " 超出移动边距 ");
    }

    /**
     * Every close and click path reads this flag, so it must be set before showEndcard,
     * setCloseButtonVisible(true) or reportPlayEvent runs.
     */
    public void setLastStateOrVideoOver(boolean isFinish) {
        lastStateOrVideoOver = isFinish;
    }

    /**
     * Rebuilds the session id as the offer's base id, then the scene number, then the offer level,
     * and writes it to both the offer and sessionId. For example, base s1 with scene 4 and level
     * 03 gives s1403, and scene 0 gives s1003. Does nothing without an offer.
     */
    private void updateSessionId() {
        if (currentOffer == null) return;
        String newSessionId = currentOffer.getSessionIdBeforeAppendScenesAndLevel() + scenes + currentOffer.getLevel();
        currentOffer.setNewSessionId(newSessionId);
        sessionId = newSessionId;
    }

    /**
     * Creates the timer only once per instance, running noAdTimeSeconds times 1000 ms with 1 s
     * ticks, so 15 s gives 15000 ms. When it finishes it opens the failure dialog and reports the
     * play result. hideLoadingViews and onDestroy cancel it.
     */
    public void startNoAdTimer() {
        if (noAdTimer == null) {
            if (AdManager.getInstance().isConfigReady()) {
                noAdTimeSeconds = AdManager.getInstance().getConfigManager().getSdkConfig().getNoAdTimeout();
            }

            noAdTimer = new CountDownTimer(noAdTimeSeconds * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    WebViewContainerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onFinish() {
                    // The finish step shows the dialog first, then sends the reports;
                    // onNoAdTimeout does its UI work through runOnUiThread.
                    SenLogger.d("VideoJSInterface", "noAdTimer onFinish  " + noAdTimer);
                    onNoAdTimeout();
                    reportPlayFinish();
                }
            };
            noAdTimer.start();
        }
    }


    /**
     * Runs on the UI thread and only once, guarded by videoOver. It hides the loading views, loads
     * a small dark page into the play WebView and hides it, hides the end page WebView and pauses
     * the countdown, then sets the timeout scene and opens the failure recall dialog.
     */
    public void onNoAdTimeout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoOver) {
                    return;
                }
                // Setting this also lets the back key through dispatchKeyEvent from now on.
                videoOver = true;
                hideLoadingViews();
                if (null != playWebView) {
                    playWebView.loadData("html><title></title><body style=\"background-color:rgba(0,0,0,1)\"></body></html>", "text/html", "UTF -8");
                    playWebView.setVisibility(View.GONE);
                }

                if (null != endcardWebView) {
                    endcardWebView.setVisibility(View.GONE);
                }

                if (null != closeCountDown) {
                    closeCountDown.pause();
                }

                scenes = (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ? 2 : 1; // 超时场景：竖屏 2，横屏 1
                updateSessionId();
                RecoverListDialog.showOnFail(WebViewContainerActivity.this, iconUrl, gameScore, gameName, showType, placementId, endState, recoverOffers, orientation, scenes, currentOffer, new RecoverListDialog.Listener() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onResumeAd() {
                    }

                    // Only clears the scene; nothing is resumed, because the play page was already
                    // replaced.
                    @Override
                    public void onCancel() {
                        scenes = 0;
                    }

                    @Override
                    public void onSceneChanged(int scene, boolean isReward) {
                        scenes = scene;
                        recoverRewarded = isReward;
                        updateSessionId();
                    }

                    // Unlike the close-button dialog, this close sends tracking only, with no
                    // close report, and then finishes without a transition animation.
                    @Override
                    public void onClose(Object... args) {
                        TrackingReportBuilder eventBean = buildEventBean();
                        AdManager.getInstance().reportTracking(placementId, trackingTag, offerId, campaignId, sessionId, videoType, eventBean);
                        AdManager.getInstance().markClosed(placementId);
                        restoreOrientation();
                        syncOffersAsync();
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    // Reports tracking and close and marks the placement closed; the activity is
                    // not finished here.
                    @Override
                    public void onJump() {
                        TrackingReportBuilder eventBean = buildEventBean();
                        AdManager.getInstance().reportTracking(placementId, trackingTag, offerId, campaignId, sessionId, videoType, eventBean);
                        AdManager.getInstance().reportClose(placementId, campaignId, offerId, amount, sessionId, oldSessionId, isIveOffer ? "1" : "2", isPaidNotified(), videoOver, false, showType, videoType, null, "", currentOffer, buildEventBean());
                        AdManager.getInstance().markClosed(placementId);
                    }

                    // Same click and tracking reports as the close-button dialog, with the item
                    // position as the click position.
                    @Override
                    public void onItemClick(View view, int pos) {
                        AdManager.getInstance().clickAd("", placementId, campaignId, offerId, clickUrl, appstoreUrl, videoType, String.valueOf(pos), getPreloadJumpUrl(), isIveOffer ? "1" : "2", false, showType, sessionId, oldSessionId, lastStateOrVideoOver, abClickUrl, abClickTaskJson, getCurrentCost() + "", buildEventBean(), currentOffer);
                        TrackingReportBuilder eventBean = buildEventBean();
                        AdManager.getInstance().reportTracking(placementId, trackingTag, offerId, campaignId, sessionId, videoType, eventBean);
                    }
                });
            }
        });
    }

    /**
     * Sends a close report built from current state, but only while finish() has not yet been
     * called on this activity.
     */
    public void reportPendingEvent() {
        if (!isFinishing()) {
            TrackingReportBuilder eventBean = buildEventBean();
            AdManager.getInstance().reportClose(placementId, campaignId, offerId, amount, sessionId, oldSessionId, isIveOffer ? "1" : "2", isPaidNotified(), videoOver,
                    false, showType, videoType, null, "", currentOffer, eventBean);
        }
    }

    /**
     * Reports a landing page click with position 8, using the preload URL stored at this moment.
     */
    public void reportLandingPageEvent() {
        AdManager.getInstance().clickAd("", placementId, campaignId, offerId, clickUrl, appstoreUrl, videoType, "8", getPreloadJumpUrl(), isIveOffer ? "1" : "2", false, showType, sessionId, oldSessionId, lastStateOrVideoOver, abClickUrl, abClickTaskJson, getCurrentCost() + "", buildEventBean(), currentOffer);
    }

    /**
     * Sets end state "1", then sends broadcast time 0 with the paid flag, interrupt type 1 with
     * the preload time, and an error-channel report with a false flag. The preload time runs to
     * endTime, or to now if the close button never appeared; for example, a start at 1000 and a
     * finish at 16000 give 15000 ms.
     */
    public void reportPlayFinish() {
        endState = "1";
        EventTracker.getInstance(this).reportBroadcastTime(placementId, SenUiUtils.getTrackingId(this, showType, placementId), offerId, EnvUtils.getNetType(this), isIveOffer ? "1" : "2", videoType, sessionId, 0L, isPaidNotified() ? 1 : 0);
        if (endTime <= 0) {
            endTime = System.currentTimeMillis();
        }
        long finishTimeStamp = System.currentTimeMillis();
        EventTracker.getInstance(this).reportInterrupt(placementId, SenUiUtils.getTrackingId(this, showType, placementId), offerId, isIveOffer ? "1" : "2", sessionId, "1", endTime - preloadStartTime, finishTimeStamp, videoType, EnvUtils.getNetType(this));
        ErrorReportBean playBean = buildReportBean();
        playBean.setReportTime(finishTimeStamp);
        playBean.setInterruptType("1");
        playBean.setErrorInfo("");
        playBean.setPreloadTime(endTime - preloadStartTime);
        playBean.setBroadcastTime(0L);
        // 预请求成功
        playBean.setPreLoad(SenUiUtils.getBoolean(activityContext, "isPreLoad", false) ? 1 : 0);
        if (currentOffer != null) {
            playBean.setPrefail(currentOffer.getIge_prefail());
        }

        ErrorData data = new ErrorData(playBean);
        AdManager.getInstance().reportError(placementId, data, false, showType, videoType);
    }

    /**
     * Collects the shared fields of every error-channel report: ad identifiers, play source, DNS
     * results, debug mode, WebView preload state and the offer itself. Callers then add the time
     * and interrupt fields.
     */
    public ErrorReportBean buildReportBean() {
        ErrorReportBean playBean = new ErrorReportBean();
        playBean.setCampaignId(campaignId);//广告id
        playBean.setPlacementId(placementId);//代码位id
        playBean.setAdType(isIveOffer ? "1" : "2");//1是ive类型，2是默认的video campaign
        playBean.setAppKey(AdManager.getInstance().getAppKey());
        playBean.setSessionId(sessionId);//sessionid
        playBean.setOfferId(offerId);
        playBean.setOldSessionId(oldSessionId);//广告请求时的reqid
        playBean.setVideoType(videoType);
        // 播放地址以 file:/// 开头表示播放本地文件
        playBean.setPlayDirect(!videoUrl.startsWith("file:///") ? 1 : 0);

        playBean.setDnsResult(DnsUtils.getResult());
        playBean.setDnsIp(DnsUtils.getDnsIPAddress());
        playBean.setDValueTime(loadDuration);
        playBean.setDebugMode(PrefsUtil.getString(this, "android_debug_", ""));
        // Each pst value from DnsUtils is followed by a comma, so values a and b give "a,b,", in
        // the map's iteration order.
        StringBuffer pst = new StringBuffer();

        for (Map.Entry<String, String> entry : DnsUtils.pstMap.entrySet()) {
            SenLogger.d(TAG, " pst  " + entry.getValue());
            pst.append(entry.getValue());
            pst.append(",");
        }

        playBean.setPst(pst.toString());

        playBean.setIgeClientInfo(WebHelper.igeClientInfo);
        playBean.setLeadVideoFlag(leadVideoFlag);
        playBean.setTrackingId(trackingTag);
        // "1" when WebHelper is holding a preloaded WebView, otherwise "0".
        playBean.setWebViewPreloaded(WebHelper.getWebView() != null ? "1" : "0");
        playBean.setLeadVideoMd5State("-1");
        playBean.setPlayStatus("-1");
        playBean.setVideoStartDelay("-1");
        playBean.setIgeExp("");

        playBean.setOffer(currentOffer);

        return playBean;
    }

    /**
     * Same shape as reportPlayFinish, but the interrupt type is 3 and the preload time runs to now
     * rather than to endTime. The broadcast time is the countdown's cost, and reportError gets
     * true as its flag.
     */
    public void reportPlayError() {
        long timeoutTimeStamp = System.currentTimeMillis();
        long preloadTime = timeoutTimeStamp - preloadStartTime;
        long floatCloseButtonCostTime = closeCountDown != null ? closeCountDown.getCurrentCostValue() : 0L;

        SenLogger.d(TAG, " OnError preload_time  " + preloadTime);
        endState = "1";
        EventTracker.getInstance(this).reportInterrupt(placementId, SenUiUtils.getTrackingId(this, showType, placementId), offerId, isIveOffer ? "1" : "2", sessionId, "3", preloadTime, timeoutTimeStamp, videoType, EnvUtils.getNetType(this));
        ErrorReportBean playBean = buildReportBean();
        playBean.setReportTime(timeoutTimeStamp);
        playBean.setInterruptType("1");
        playBean.setErrorInfo("");
        playBean.setPreloadTime(preloadTime);
        playBean.setBroadcastTime(floatCloseButtonCostTime);
        // 预请求成功
        playBean.setPreLoad(SenUiUtils.getBoolean(activityContext, "isPreLoad", false) ? 1 : 0);

        if (currentOffer != null) {
            //增加预请求标记到埋点中
            playBean.setPrefail(currentOffer.getIge_prefail());
        }

        ErrorData data = new ErrorData(playBean);
        AdManager.getInstance().reportError(placementId, data, true, showType, videoType);
    }

    /**
     * The signal listener is unregistered before pausing, so no signal callbacks arrive while the
     * activity is in the background.
     */
    @Override
    protected void onPause() {
        SenLogger.d(TAG, "onPause()");
        if (telephonyManager != null) {
            // 取消注册SignalStrength监听器
            telephonyManager.listen(phoneSignalListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onPause();
        pauseWeb();
    }

    /**
     * Binds the player manager to this activity; a null manager skips binding, and any exception
     * is ignored.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (VideoPlayerManager.getInstance() == null) return;
            VideoPlayerManager.getInstance().bind(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        SenLogger.d(TAG, "onStop()");
        super.onStop();
    }

    /**
     * Hides the system bars again whenever focus returns, for example after a dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        SenLogger.d(TAG, "onWindowFocusChanged(" + hasFocus + ")");
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }

    /**
     * Rotation or other configuration changes can bring the system bars back, so they are hidden
     * again here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SenLogger.d(TAG, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
        try {
            hideSystemUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the play WebView through its onPause method looked up by reflection, then the
     * countdown, then the page media through pauseWebMedia. If that block throws, the error is
     * printed and the player manager is not paused; failures of the player manager itself are
     * ignored.
     */
    public void pauseWeb() {
        Method method;

        try {
            if (null != playWebView) {
                method = playWebView.getClass().getMethod("onPause");
                method.invoke(playWebView, (Object[]) null);
                webPaused = true;
            }
            if (closeCountDown != null) {
                closeCountDown.pause();
            }
            pauseWebMedia();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            VideoPlayerManager.getInstance().pause();
        } catch (Exception e) {

        }
    }

    /**
     * Registers the signal listener again before resuming; it was unregistered in onPause.
     */
    @Override
    protected void onResume() {
        SenLogger.d(TAG, "onResume");
        if (telephonyManager != null) {
            telephonyManager.listen(phoneSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

        super.onResume();
        resumeWeb();
    }

    /**
     * The player manager resumes first and unconditionally. The WebView, the countdown and the
     * page media resume only when no recall dialog is open, which is why the dialog callbacks call
     * this method again after the dialog closes.
     */
    private void resumeWeb() {
        hideSystemUi();
        try {
            VideoPlayerManager.getInstance().resume();
        } catch (Exception e2) {
        }
        try {
            // 关闭弹窗仍在显示时不恢复播放
            if (RecoverListDialog.isShowing()) {
                return;
            }

            if (webPaused) {
                if (null != playWebView) {
                    playWebView.getClass().getMethod("onResume").invoke(playWebView, (Object[]) null);
                }
                webPaused = false;
            }

            if (closeCountDown != null) {
                closeCountDown.resume();
            }

            resumeWebMedia();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels both downloads and the no-ad timer, destroys both WebViews and cancels the
     * countdown. It then releases the player if it was initialized, destroys and clears
     * AdManager's preload view, drops the telephony references and dismisses any recall dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SenLogger.d(TAG, "onDestroy()");
        if (null != coverDownloadTask) {
            coverDownloadTask.cancel(true);
        }

        if (null != iconDownloadTask) {
            iconDownloadTask.cancel(true);
        }

        if (null != noAdTimer) {
            noAdTimer.cancel();
        }

        releaseWebViews();
        if (null != closeCountDown) {
            closeCountDown.cancel();
        }

        webPaused = false;
        loadingVideo = null;
        preloadCallback = null;
        if (PlayerInitializer.isInitialized()) {
            VideoPlayerManager.getInstance().release();
        }
        if (null != AdManager.getInstance().preloadView) {
            AdManager.getInstance().preloadView.destroy();
            AdManager.getInstance().preloadView = null;
        }
        if (telephonyManager != null) {
            telephonyManager = null;
        }

        if (phoneSignalListener != null) {
            phoneSignalListener = null;
        }

        RecoverListDialog.dismiss();
    }

    /**
     * clearCache(false) drops only the in-memory cache and keeps the files on disk. Each field is
     * set to null even when destroy throws.
     */
    private void releaseWebViews() {
        if (null != playWebView) {
            playWebView.clearCache(false);

            try {
                playWebView.destroy();
                playWebView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            playWebView = null;
        }

        if (null != endcardWebView) {
            endcardWebView.clearCache(false);

            try {
                endcardWebView.destroy();
                endcardWebView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            endcardWebView = null;
        }
    }

    /**
     * The back key is swallowed until videoOver is set by the timeout path; every other key passes
     * through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (videoOver) {
                return super.dispatchKeyEvent(event);
            } else {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    TextView loadingText;
    LinearLayout loadingLayout;
    View iconLayout;
    /**
     * Null until reportPlayFinish or reportPlayError sets "1"; buildEventBean maps it to an
     * interrupt type, and showOnFail receives it.
     */
    private String endState;
    CircleImageView gameIcon;

    View mask;
    CircleImageView gameLoadingIcon;
    View gameLoadingMask;

    ProgressBar loadingBar;
    /**
     * Created by startLoadingProgress, which cancels it once the bar passes 90.
     */
    Timer progressTimer;

    /**
     * Stores the offer and recall list in the static fields read by onCreate, chooses the video
     * activity by orientation, copies the offer's fields into extras and starts the activity in a
     * new task. Returns without launching when the offer is null. Transition colours fall back to
     * fixed hex strings until config is ready and are parsed to ints here; Color.parseColor throws
     * on an unreadable string, before startActivity is reached.
     */
    public static void launchVideoContainer(Context context, String placementId, String videoUrl, Offer offer, String amountUrl, int adMode, int style, int orientationFrom, int showType, int videoType, long clickTime, ArrayList<OfferItem> recoverOffers) {
        if (null == offer) return;
        int adOri = offer.getOriType();

        currentOffer = offer;
        WebViewContainerActivity.recoverOffers = recoverOffers;

        Class<?> containerClass;
        // Only the exact portrait constant picks the portrait activity; every other orientation
        // value gets the landscape one.
        if (adOri == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            containerClass = VideoContainerPortActivity.class;
        } else {
            containerClass = VideoContainerLandActivity.class;
        }
        Intent intent = new Intent(context, containerClass);
        String _campaignId = offer.getCampaignid();
        String _offerId = offer.getOfferid();
        String _sessionId = offer.getNewSessionId();
        String _oldSessionId = offer.getReq_id();
        String _amount = offer.getAdCurrencyAmount();
        String _unit = offer.getAdCurrencyUnit();
        String _coverUrl = offer.getWallCover();
        String _iconUrl = offer.getWallIcon();
        String _wallDownloads = offer.getWallDownloads();
        String _pkgName = offer.getAdPkg();
        String _gameName = offer.getWallTitle();
        String endcardDes = offer.getEndcardDes();
        // 评分按半星取整，无评分时按 4.0 计算
        float _gameScore = 4.0f;
        String wallRate = offer.getWallRate();
        try {
            // Examples: "4.7" gives 5.0; "4.5" gives 5.0 because the first test includes 4.5;
            // "4.2" gives 4.5; "3.1" and an unparseable string stay at 4.0; any value of 5 or more
            // gives 5.0.
            double temp = !TextUtils.isEmpty(wallRate) ? Float.parseFloat(wallRate) : 4.0f;
            if ((temp >= 4.5 && temp <= 5.0f) || temp >= 5.0f) {
                _gameScore = 5.0f;
            } else if (temp >= 4.0f && temp <= 4.5) {
                _gameScore = 4.5f;
            }
        } catch (Exception e) {
            _gameScore = 4.0f;
            e.printStackTrace();
        }
        String intClickUrl = offer.getAdClickUrl();
        String intAppstoreUrl = offer.getAppstore_url();
        String _impressionUrl = offer.getAdImpressionUrl();

        String endcardUrl = offer.getEndcardUrl();
        String endcardId = offer.getEndcardId();
        String endcardMd5 = offer.getEndcardMd5();
        String endDownBtnText = offer.getEndDownBtnText();
        String endDownBtnBgColor = offer.getEndDownBtnBgColor();
        String endShopPic = offer.getEndShopPic();
        String endDownBtnTextColor = offer.getEndDownBtnTextColor();
        String endDownBtnEdgeColor = offer.getEndDownBtnEdgeColor();

        int if_show_endcard = offer.getIf_show_endcard();
        int paidCountTime = offer.getPaidCountTime();
        intent.putExtra("key_enddownbtntext", endDownBtnText);
        intent.putExtra("key_enddownbtnbgcolor", endDownBtnBgColor);
        intent.putExtra("key_endshoppic", endShopPic);
        intent.putExtra("key_enddownbtntextcolor", endDownBtnTextColor);
        intent.putExtra("key_enddownbtnedgecolor", endDownBtnEdgeColor);

        intent.putExtra("key_endcardurl", endcardUrl);
        intent.putExtra("key_endcardid", endcardId);
        intent.putExtra("key_endcardmd5", endcardMd5);
        intent.putExtra("video_type", videoType);
        intent.putExtra("campaignid", _campaignId);
        intent.putExtra("offerid", _offerId);
        intent.putExtra("sessionid", _sessionId);
        intent.putExtra("old_sessionid", _oldSessionId);
        // Offer type 1 alone marks an IVE offer; onCreate reads the flag back with a default of
        // false.
        intent.putExtra("isIveOffer", offer.getOfferType() == 1);
        intent.putExtra("isIveOfferRewardedByLastState", offer.isIveIsRewardedByLastState());
        intent.putExtra("placementId", placementId);
        intent.putExtra("clickUrl", intClickUrl);
        intent.putExtra("appstore_url", intAppstoreUrl);
        intent.putExtra("impressionUrl", _impressionUrl);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("orientation", adOri);
        intent.putExtra("orientationFrom", orientationFrom);
        intent.putExtra("amount", _amount);
        intent.putExtra("amountUrl", amountUrl);
        intent.putExtra("unit", _unit);
        intent.putExtra("iconUrl", _iconUrl);
        intent.putExtra("coverUrl", _coverUrl);
        intent.putExtra("gameName", _gameName);
        intent.putExtra("gameInfo", endcardDes);
        intent.putExtra("gameScore", _gameScore);
        intent.putExtra("wallDownloads", _wallDownloads);
        intent.putExtra("pkgName", _pkgName);
        intent.putExtra("paidCountTime", paidCountTime);
        intent.putExtra("showType", showType);
        intent.putExtra("if_show_endcard", if_show_endcard);
        intent.putExtra("clickTime", clickTime);
        // These defaults are used until the SDK config is ready; a ready config replaces all five.
        int transType = 0;
        String transBgColor = "#FFCD00";
        String transProgColor = "#FA0460";
        String loadTextColor = "#FFFFFF";
        String loadFrameColor = "#FFFFFF";
        if (AdManager.getInstance().isConfigReady()) {
            transType = AdManager.getInstance().getConfigManager().getSdkConfig().getTransType();
            transBgColor = AdManager.getInstance().getConfigManager().getSdkConfig().getTransBgColor();
            transProgColor = AdManager.getInstance().getConfigManager().getSdkConfig().getTransProgColor();
            loadTextColor = AdManager.getInstance().getConfigManager().getSdkConfig().getLoadTextColor();
            loadFrameColor = AdManager.getInstance().getConfigManager().getSdkConfig().getLoadFrameColor();
        }

        int transBgColorValue = Color.parseColor(transBgColor);
        int transProgColorValue = Color.parseColor(transProgColor);
        int loadTextColorValue = Color.parseColor(loadTextColor);
        int loadFrameColorValue = Color.parseColor(loadFrameColor);

        intent.putExtra("transType", transType);
        intent.putExtra("transBgColor", transBgColorValue);
        intent.putExtra("transProgColor", transProgColorValue);
        intent.putExtra("load_text_color_value", loadTextColorValue);
        intent.putExtra("load_frame_color_value", loadFrameColorValue);

        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an activity, such
        // as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same hand-off as launchVideoContainer, but it starts the IVE activities. The offer must not
     * be null, because it is read on the first line. No video_type extra is put, so onCreate reads
     * -1.
     */
    public static void launchIveContainer(Context context, String placementId, String videoUrl, Offer offer, String amountUrl, int adMode, int style, int orientationFrom, int showType, long clickTime, ArrayList<OfferItem> recoverOffers) {
        int adOri = offer.getOriType();

        currentOffer = offer;
        WebViewContainerActivity.recoverOffers = recoverOffers;

        Class<?> containerClass;
        if (adOri == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            containerClass = IVEContainerPortActivity.class;
        } else {
            containerClass = IVEContainerLandActivity.class;
        }
        Intent intent = new Intent(context, containerClass);
        String _campaignId = offer.getCampaignid();
        String _offerId = offer.getOfferid();
        String _sessionId = offer.getNewSessionId();
        String _oldSessionId = offer.getReq_id();
        String _amount = offer.getAdCurrencyAmount();
        String _unit = offer.getAdCurrencyUnit();
        String _coverUrl = offer.getWallCover();
        String _iconUrl = offer.getWallIcon();
        String _wallDownloads = offer.getWallDownloads();
        String _pkgName = offer.getAdPkg();
        String intClickUrl = offer.getAdClickUrl();
        String intAppstoreUrl = offer.getAppstore_url();
        String _impressionUrl = offer.getAdImpressionUrl();
        String _gameName = offer.getWallTitle();
        String endcardDes = offer.getEndcardDes();
        int paidCountTime = offer.getPaidCountTime();
        // 评分按半星取整，无评分时按 4.0 计算
        float _gameScore = 4.0f;
        String wallRate = offer.getWallRate();
        try {
            double temp = !TextUtils.isEmpty(wallRate) ? Float.parseFloat(wallRate) : 4.0f;
            if ((temp >= 4.5 && temp <= 5.0f) || temp >= 5.0f) {
                _gameScore = 5.0f;
            } else if (temp >= 4.0f && temp <= 4.5) {
                _gameScore = 4.5f;
            }
        } catch (Exception e) {
            _gameScore = 4.0f;
            e.printStackTrace();
        }

        String endcardUrl = offer.getEndcardUrl();
        String endcardId = offer.getEndcardId();
        String endcardMd5 = offer.getEndcardMd5();
        String endDownBtnText = offer.getEndDownBtnText();
        String endDownBtnBgColor = offer.getEndDownBtnBgColor();
        String endShopPic = offer.getEndShopPic();
        String endDownBtnTextColor = offer.getEndDownBtnTextColor();
        String endDownBtnEdgeColor = offer.getEndDownBtnEdgeColor();

        int if_show_endcard = offer.getIf_show_endcard();
        intent.putExtra("key_enddownbtntext", endDownBtnText);
        intent.putExtra("key_enddownbtnbgcolor", endDownBtnBgColor);
        intent.putExtra("key_endshoppic", endShopPic);
        intent.putExtra("key_enddownbtntextcolor", endDownBtnTextColor);
        intent.putExtra("key_enddownbtnedgecolor", endDownBtnEdgeColor);

        intent.putExtra("key_endcardurl", endcardUrl);
        intent.putExtra("key_endcardid", endcardId);
        intent.putExtra("key_endcardmd5", endcardMd5);
        intent.putExtra("campaignid", _campaignId);
        intent.putExtra("offerid", _offerId);
        intent.putExtra("sessionid", _sessionId);
        intent.putExtra("old_sessionid", _oldSessionId);
        intent.putExtra("isIveOffer", offer.getOfferType() == 1);
        intent.putExtra("isIveOfferRewardedByLastState", offer.isIveIsRewardedByLastState());
        intent.putExtra("placementId", placementId);
        intent.putExtra("clickUrl", intClickUrl);
        intent.putExtra("appstore_url", intAppstoreUrl);
        intent.putExtra("impressionUrl", _impressionUrl);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("orientation", adOri);
        intent.putExtra("orientationFrom", orientationFrom);
        intent.putExtra("amount", _amount);
        intent.putExtra("amountUrl", amountUrl);
        intent.putExtra("unit", _unit);
        intent.putExtra("iconUrl", _iconUrl);
        intent.putExtra("coverUrl", _coverUrl);
        intent.putExtra("gameName", _gameName);
        intent.putExtra("gameInfo", endcardDes);
        intent.putExtra("gameScore", _gameScore);
        intent.putExtra("wallDownloads", _wallDownloads);
        intent.putExtra("pkgName", _pkgName);
        intent.putExtra("paidCountTime", paidCountTime);
        intent.putExtra("showType", showType);
        intent.putExtra("if_show_endcard", if_show_endcard);
        intent.putExtra("clickTime", clickTime);
        int transType = 0;
        String transBgColor = "#FFCD00";
        String transProgColor = "#FA0460";
        String loadTextColor = "#FFFFFF";
        String loadFrameColor = "#FFFFFF";
        if (AdManager.getInstance().isConfigReady()) {
            transType = AdManager.getInstance().getConfigManager().getSdkConfig().getTransType();
            transBgColor = AdManager.getInstance().getConfigManager().getSdkConfig().getTransBgColor();
            transProgColor = AdManager.getInstance().getConfigManager().getSdkConfig().getTransProgColor();
            loadTextColor = AdManager.getInstance().getConfigManager().getSdkConfig().getLoadTextColor();
            loadFrameColor = AdManager.getInstance().getConfigManager().getSdkConfig().getLoadFrameColor();
        }

        int transBgColorValue = Color.parseColor(transBgColor);
        int transProgColorValue = Color.parseColor(transProgColor);
        int loadTextColorValue = Color.parseColor(loadTextColor);
        int loadFrameColorValue = Color.parseColor(loadFrameColor);

        intent.putExtra("transType", transType);
        intent.putExtra("transBgColor", transBgColorValue);
        intent.putExtra("transProgColor", transProgColorValue);
        intent.putExtra("load_text_color_value", loadTextColorValue);
        intent.putExtra("load_frame_color_value", loadFrameColorValue);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the left ad view and hides the close button, then reveals the button again. Offer type
     * 4 waits for the placement's close delay, or 0 s without a placement config. Recall type 2
     * waits for the recall close delay, or 1 s before config is ready. Every other offer shows it
     * at once. Each call also resets endTime.
     */
    public void showCloseButton() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leftAdView.setVisibility(View.VISIBLE);
                closeCountDown.setVisibility(View.INVISIBLE);

                if (currentOffer != null && currentOffer.getOfferType() == 4) {
                    PlacementConfig config = AdManager.getInstance().getPlacementConfig(placementId);
                    int ctime = config != null ? config.getCloseDelaySeconds() : 0;
                    // A one-shot Timer waits ctime seconds off the UI thread, then posts the
                    // visibility change back; ctime 3, for example, schedules it at 3000 ms.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeCountDown.setVisibility(View.VISIBLE);
                                }
                            });
                            cancel();
                        }
                    }, ctime * 1000);
                } else if (currentOffer != null && currentOffer.getReCoverListType() == 2) {
                    int ctime = AdManager.getInstance().isConfigReady() ? AdManager.getInstance().getConfigManager().getSdkConfig().getRecoverCloseDelay() : 1;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeCountDown.setVisibility(View.VISIBLE);
                                }
                            });
                            cancel();
                        }
                    }, ctime * 1000);
                } else {
                    closeCountDown.setVisibility(View.VISIBLE);
                }
                videoUrl.startsWith("file:///", 0);
                endTime = System.currentTimeMillis();
            }
        });
    }

    CountDownView.OnFinishListener paidFinishListener = null;
    CountDownView.OnFinishListener adFinishListener = null;

    /**
     * Called with the page's count and total. For normal video, one listener is built lazily and
     * every update is pushed into the countdown on the UI thread. For IVE, the listener and the
     * countdown duration are set only on the first call; later calls only log.
     */
    public void updateCountDownProgress(final int countTime, final int totalTime) {
        if (!isIveOffer) {
            if (null == adFinishListener) {
                adFinishListener = new CountDownView.OnFinishListener() {
                    @Override
                    public void onTick(int count, int totalTime) {
                        try {
                            if (progressNodes == null || progressNodes.size() <= 0 || totalTime == 0) {
                                return;
                            }
                            double node = progressNodes.get(0);
                            // The comparison is in floating point. With nodes [0.25, 0.5], count 8
                            // of 30 gives 0.267, so 0.25 is reported and removed while 0.5 waits
                            // for count 15. At most one node fires per tick.
                            if (node <= count * 1.0f / totalTime) {
                                SenLogger.d(TAG, " URL=node=" + node + "   " + count / totalTime);
                                progressNodes.remove(0);
                                if (activityRef != null && activityRef.get() != null) {
                                    EventTracker.getInstance(activityRef.get()).reportProgress(placementId, SenUiUtils.getTrackingId(activityRef.get(), showType, placementId), offerId, EnvUtils.getNetType(activityRef.get()), isIveOffer ? "1" : "2", videoType, sessionId, "" + node);
                                    AdManager.getInstance().preloadClick(activityRef.get(), placementId, clickUrl, appstoreUrl, pkgName, "" + node, false, showType, videoType, sessionId, oldSessionId, currentOffer, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        SenLogger.d(TAG, " video Paid notify prepare count down finish() WVC");
                        if (!isPaidNotified()) {
                            markPaidNotified();
                            SenLogger.d(TAG, " video Paid notify from count down finish() WVC");
                            SenLogger.v(TAG, " video WebViewContainerActivity notifyDeveloperRewardedOfferSuc(" + campaignId + ")" + " showType: " + showType);
                            if (showType != 2 && currentOffer != null && currentOffer.isRewarded()) {
                                TrackingReportBuilder eventBean = buildEventBean();
                                AdManager.getInstance().notifyRewarded(placementId, amount, unit, campaignId, offerId, sessionId, oldSessionId, false, showType, videoType, currentOffer, eventBean);
                            }
                            if (closeCountDown != null) {
                                closeCountDown.pause();
                            }
                        }
                    }
                };
            }

            if (null != closeCountDown) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SenLogger.e(TAG, " video count  " + countTime + " total  " + totalTime + "  isRewarded  " + (currentOffer != null && currentOffer.isRewarded() ? 1 : 0));
                        closeCountDown.setIsRewarded((currentOffer == null || !currentOffer.isRewarded()) ? 0 : 1);
                        closeCountDown.updateProgressWithSpecificValue(totalTime, countTime, adFinishListener);
                    }
                });
            }

        } else {
            SenLogger.e(TAG, " ive  count  " + countTime + "  isRewarded  " + (currentOffer != null && currentOffer.isRewarded() ? 1 : 0));
            if (null == paidFinishListener) {
                paidFinishListener = new CountDownView.OnFinishListener() {
                    @Override
                    public void onTick(int count, int totalTime) {
                        try {
                            if (progressNodes == null || progressNodes.size() <= 0 || totalTime == 0) {
                                return;
                            }
                            double node = progressNodes.get(0);
                            if (node <= count * 1.0f / totalTime) {
                                SenLogger.d(TAG, " URL=node=" + node + "   " + count / totalTime);
                                progressNodes.remove(0);
                                if (activityRef != null && activityRef.get() != null) {
                                    EventTracker.getInstance(activityRef.get()).reportProgress(placementId, SenUiUtils.getTrackingId(activityRef.get(), showType, placementId), offerId, EnvUtils.getNetType(activityRef.get()), isIveOffer ? "1" : "2", videoType, sessionId, "" + node);
                                    AdManager.getInstance().preloadClick(activityRef.get(), placementId, clickUrl, appstoreUrl, pkgName, "" + node, false, showType, videoType, sessionId, oldSessionId, currentOffer, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        SenLogger.d(TAG, "Paid notify prepare count down finish() WVC");
                        if (!isPaidNotified()) {
                            markPaidNotified();
                            SenLogger.d(TAG, "Paid notify from count down finish() WVC");
                            SenLogger.v("ListenersWrapper", "WebViewContainerActivity notifyDeveloperRewardedOfferSuc(" + campaignId + ")" + " showType: " + showType);
                            if (showType != 2 && currentOffer != null && currentOffer.isRewarded()) {
                                TrackingReportBuilder eventBean = buildEventBean();
                                AdManager.getInstance().notifyRewarded(placementId, amount, unit, campaignId, offerId, sessionId, oldSessionId, false, showType, videoType, currentOffer, eventBean);
                            }

                        }

                        if (!isIveOffer) {
                            if (closeCountDown != null) {
                                closeCountDown.pause();
                            }
                        }
                    }
                };

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SenLogger.d(TAG, "count<0?paidCountTime * 1000:count=" + (countTime < 0 ? paidCountTime * 1000 : countTime));
                        // A count outside 1 to Integer.MAX_VALUE-1 falls back to paidCountTime;
                        // both are seconds turned into milliseconds, so count 0 with the default
                        // 30 gives 30000 ms.
                        closeCountDown.setDurationVideo(((countTime > 0 && countTime < Integer.MAX_VALUE) ? countTime : paidCountTime) * 1000, (currentOffer != null && currentOffer.isRewarded()) ? 1 : 0, paidFinishListener);
                        countdownStartTime = System.currentTimeMillis();
                    }
                });
            }

        }
    }

    /**
     * Binds the native end page views, which stay invisible until showEndcard fades them in, fills
     * them from the launch extras, and configures the end page WebView before any page is loaded
     * into it. The cover and the download button send the same click report with position 3.
     */
    private void initEndcard() {
        endcardWebView = (WebView) findViewById(R.id.san_wv_endcard);
        endcardContainer = findViewById(R.id.rl_endcard_container);
        endcardStarContainer = findViewById(R.id.sdk_endcard_ll_starcontainer);
        endcardContainer.setVisibility(View.INVISIBLE);
        endcardCover = (ImageView) findViewById(R.id.sdk_endcard_iv_cover);
        endcardIcon = (ImageView) findViewById(R.id.sdk_endcard_iv_icon);
        endcardTitle = (TextView) findViewById(R.id.sdk_endcard_tv_title);
        endcardScore = (TextView) findViewById(R.id.sdk_endcard_tv_score);
        endcardDownloadButton = (Button) findViewById(R.id.sdk_endcard_btn_download);
        endcardStar0 = (ImageView) findViewById(R.id.sdk_endcard_iv_start0);
        endcardStar1 = (ImageView) findViewById(R.id.sdk_endcard_iv_start1);
        endcardStar2 = (ImageView) findViewById(R.id.sdk_endcard_iv_start2);
        endcardStar3 = (ImageView) findViewById(R.id.sdk_endcard_iv_start3);
        endcardStar4 = (ImageView) findViewById(R.id.sdk_endcard_iv_start4);
        SenLogger.e(TAG, "iv_conver tag =" + endcardCover.getTag() + " isport=" + (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        loadCoverImage(iconUrl, endcardIcon);
        loadCoverImage(coverUrl, endcardCover);

        endcardTitle.setText("" + gameName);
        endcardScore.setText("" + gameScore);
        endcardCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // endcard 点击跳转落地页
                AdManager.getInstance().clickAd("", placementId, campaignId, offerId, clickUrl, appstoreUrl, videoType, "3", getPreloadJumpUrl(), isIveOffer ? "1" : "2", false, showType, sessionId, oldSessionId, lastStateOrVideoOver, abClickUrl, abClickTaskJson, getCurrentCost() + "", buildEventBean(), currentOffer);
            }
        });

        endcardDownloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // endcard下载跳转落地页
                AdManager.getInstance().clickAd("", placementId, campaignId, offerId, clickUrl, appstoreUrl, videoType, "3", getPreloadJumpUrl(), isIveOffer ? "1" : "2", false, showType, sessionId, oldSessionId, lastStateOrVideoOver, abClickUrl, abClickTaskJson, getCurrentCost() + "", buildEventBean(), currentOffer);
            }
        });

        // The rating sets the stars: 5.0 or more shows five full stars, 4.5 or more shows four
        // full and a half star, and anything lower shows four full stars with the fifth hidden.
        if (gameScore >= 5.0f) {
            endcardStar0.setImageResource(R.drawable.sdk_star_full);
            endcardStar1.setImageResource(R.drawable.sdk_star_full);
            endcardStar2.setImageResource(R.drawable.sdk_star_full);
            endcardStar3.setImageResource(R.drawable.sdk_star_full);
            endcardStar4.setImageResource(R.drawable.sdk_star_full);
            endcardStar4.setVisibility(View.VISIBLE);
        } else if (gameScore >= 4.5) {
            endcardStar0.setImageResource(R.drawable.sdk_star_full);
            endcardStar1.setImageResource(R.drawable.sdk_star_full);
            endcardStar2.setImageResource(R.drawable.sdk_star_full);
            endcardStar3.setImageResource(R.drawable.sdk_star_full);
            endcardStar4.setImageResource(R.drawable.sdk_star_half);
            endcardStar4.setVisibility(View.VISIBLE);
        } else {
            endcardStar0.setImageResource(R.drawable.sdk_star_full);
            endcardStar1.setImageResource(R.drawable.sdk_star_full);
            endcardStar2.setImageResource(R.drawable.sdk_star_full);
            endcardStar3.setImageResource(R.drawable.sdk_star_full);
            endcardStar4.setImageResource(R.drawable.sdk_star_empty);
            endcardStar4.setVisibility(View.INVISIBLE);
        }

        // In portrait the cover's height is set to the screen width, which makes a full-width
        // cover square.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = endcardCover.getLayoutParams();
            // 图片高度动态设置 == 屏幕的宽度
            params.height = activityContext.getResources().getDisplayMetrics().widthPixels;
            endcardCover.setLayoutParams(params);
        }

        // 尾页不用缓存
        WebSettings endcardWebSettings = endcardWebView.getSettings();
        // JavaScript must stay on because injectEndcardData calls init() in the page and
        // EndcardJsInterface is added later.
        endcardWebSettings.setJavaScriptEnabled(true);
        endcardWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        endcardWebSettings.setDomStorageEnabled(false);
        endcardWebSettings.setAllowFileAccess(true);
        endcardWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // no insecure content in a secure page
            endcardWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 允许无需用户操作自动播放媒体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            endcardWebSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }


    /**
     * Reveals an end page after the last state, or with isInit true prepares the HTML end page.
     * With no click URL, the placement is marked closed and the activity finishes. Without a
     * cached HTML file the native views are used; with the file, the end page WebView is used.
     */
    public void showEndcard(final boolean isInit) {
        if (TextUtils.isEmpty(clickUrl)) {
            SenLogger.d(TAG, "ERROR clickUrl is NULL or NOTVALID");
            AdManager.getInstance().markClosed(placementId);
            finish();
            return;
        }

        SenLogger.d(TAG, "coverUrl=" + coverUrl);
        String endcardParentFullPath = CacheDirUtils.getDir(this, "localEndcard");
        // For example, end card id e7 gives <localEndcard dir>/e7/data/e7.html.
        final String endcardFilePath = endcardParentFullPath + "/" + endCardId + "/data/" + endCardId + ".html";
        SenLogger.d(TAG, "endcardFilePath=" + endcardFilePath);
        File endcardFile = new File(endcardFilePath);

        boolean endcardFileExisted = endcardFile.exists();
        if (!endcardFileExisted) {
            // With no HTML file, the last state counts as rewarded for reportPlayEvent. The recall
            // list is hidden on this path, so the scene is reset and the session id rebuilt.
            setRewardedLastState(true);
            //尾页不存在
            recoverListContainer.setVisibility(View.GONE);
            if (recoverListContainer.getVisibility() != View.VISIBLE) { //召回列表关闭则没有场景信息
                scenes = 0;
                updateSessionId();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs only after the last state and never on the init call; setting
                    // endcardShown makes reportPlayEvent report state 2.
                    if (lastStateOrVideoOver && !isInit) {
                        endcardShown = true;
                        setCloseButtonVisible(true);
                        loadCoverImage(coverUrl, endcardCover);
                        loadCoverImage(iconUrl, endcardIcon);

                        //生成动画
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(1500);
                        // 配置动画效果
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.addAnimation(alphaAnimation);
                        // 设置尾页可见并播放指定动画
                        endcardContainer.setVisibility(View.VISIBLE);
                        endcardContainer.startAnimation(animationSet);
                    }
                }
            });
            return;
        } else { // 尾页文件存在
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On the init call the HTML end page gets its own JS bridge and a client that
                    // keeps navigation to its own file inside the WebView; after each page load,
                    // injectEndcardData pushes the ad data in.
                    if (null != playWebView && null != endcardWebView && isInit) {
                        playWebView.setVisibility(View.VISIBLE);
                        endcardWebView.setVisibility(View.VISIBLE);

                        // The interface receives the preload URL, the session id and the
                        // last-state flag as they are now; only setTrailEnd, called from
                        // setCloseButtonVisible, updates it later.
                        endcardJsInterface = new EndcardJsInterface(WebViewContainerActivity.this, clickUrl, appstoreUrl, placementId, campaignId, offerId, getPreloadJumpUrl(), isIveOffer ? "1" : "2", false, showType, videoType, sessionId, oldSessionId, lastStateOrVideoOver, abClickUrl, abClickTaskJson, currentOffer);
                        endcardWebView.addJavascriptInterface(endcardJsInterface, "EndcardJsInterface");
                        endcardWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                SenLogger.d(TAG, "overriding loading = " + url);
                                return WebHelper.loadOwnPageOrOpenOutside(view, url, "file://" + endcardFilePath);
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                injectEndcardData();
                            }
                        });
                        endcardWebView.loadUrl("file://" + endcardFilePath);
                    } else if (null != playWebView && null != endcardWebView && lastStateOrVideoOver) {
                        endcardShown = false;
                        endcardWebView.setVisibility(View.VISIBLE);
                        playWebView.setVisibility(View.INVISIBLE);
                        setCloseButtonVisible(true);
                        if (null != currentOffer) {
                            if (currentOffer.getRecoverlist_endcard() == 1 && currentOffer.isShowRecoverList()) {
                                scenes = (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ? 6 : 5; // 尾页召回列表场景：竖屏 6，横屏 5
                                updateSessionId();
                                //召回列表展示
                                recoverListContainer.setVisibility(View.VISIBLE);
                                showRecoverList();
                            } else {
                                recoverListContainer.setVisibility(View.GONE);
                                // With no banner, recoverRewarded is true unless the offer enables
                                // recall on the end page.
                                recoverRewarded = currentOffer.getRecoverlist_endcard() != 1;
                            }
                        }

                        if (null != closeCountDown) {
                            // The countdown is cancelled 2 s later rather than at once.
                            closeCountDown.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeCountDown.cancel();
                                }
                            }, 2000);
                        }

                        SenUiUtils.saveLevel(getActivityContext(), 0);
                    }
                    hideSystemUi();
                    // Whenever the banner is not visible, the scene is cleared and the session id
                    // rebuilt.
                    if (recoverListContainer.getVisibility() != View.VISIBLE) {
                        scenes = 0;
                        updateSessionId();
                    }
                }
            });
        }
    }

    //召回-广告列表
    public void showRecoverList() {
        // Fills the banner with the recall offers. Selecting an item launches that offer as a new
        // ad and closes this one with the full set of reports. With no recall offers, the scene is
        // cleared.
        if (null != bannerView) {
            SaveSceneAdapter adapter = new SaveSceneAdapter(this, recoverOffers, bannerView.getOrientation());
            adapter.setOnItemClickListener(new SaveSceneBannerView.PageChangeListener() {
                @Override
                public void onPageChanged(int position, int totalCount) {
                    if (null == recoverOffers || recoverOffers.isEmpty()) return;
                    OfferItem offerItem = recoverOffers.get(position);
                    offerItem.getOffer().setShowRecoverList(true);
                    Offer offer = offerItem.getOffer();
                    offer.setScenes("" + scenes);
                    int level = SenUiUtils.currentLevel() + 1;
                    // The next level is formatted with two digits and capped at 99, so a current
                    // level of 6 gives "07" and a current level of 120 gives "99".
                    offer.setLevel(String.format(Locale.CHINA, "%02d", (level > 99 ? 99 : level)));

                    if (null != currentOffer) {
                        offer.setSessionIdBeforeAppendScenesAndLevel(currentOffer.getSessionIdBeforeAppendScenesAndLevel());
                        // The chosen offer inherits this ad's base session id, followed by its own
                        // scene and level; base s1 with scene 6 and level 07 gives s1607.
                        offer.setNewSessionId(currentOffer.getSessionIdBeforeAppendScenesAndLevel() + offer.getScenes() + offer.getLevel());
                    }

                    offerItem.click(WebViewContainerActivity.this, placementId, false, "", 0, 0, orientation, showType, 2, AdManager.getInstance().offerDispatcher.getShowParams(offerItem.getOffer()));
                    if (!isFinishing()) {
                        finish();
                    }
                    // finish() only schedules the close, so the reports below still run with this
                    // activity's fields intact.
                    int currentLevel = SenUiUtils.currentLevel();
                    JSONObject jsonObject = DeviceParams.getInstance().getBaseParams();
                    try {
                        if (null != currentOffer) {
                            jsonObject.put("session_id", currentOffer.getNewSessionId());
                        }
                        jsonObject.put("scenes", scenes);
                        jsonObject.put("level", currentLevel);
                        //召回列表数量
                        jsonObject.put("item_num", totalCount);
                        jsonObject.put("position", (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ? "1" : "2");
                        if (null != currentOffer) {
                            jsonObject.put("leadvideo_flag", currentOffer.getIge_leadvideo_flag());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    updateSessionId();

                    reportPlayEvent();

                    AdManager.getInstance().reportTracking(placementId, trackingTag, offerId, campaignId, sessionId, videoType, buildEventBean());
                    AdManager.getInstance().reportClose(placementId, campaignId, offerId, amount, sessionId, oldSessionId, isIveOffer ? "1" : "2", isPaidNotified(), videoOver, false, showType, videoType, null, "", currentOffer, buildEventBean());
                    AdManager.getInstance().markClosed(placementId);
                    // Records the recall list click as event 13, with the item count and position
                    // in the JSON above.
                    AdManager.getInstance().reportEvent(jsonObject, placementId, 13, "recoverlistclick");//召回广告点击
                    //结尾页列表点击清除角标
                    SenUiUtils.increaseLevel();
                }
            });
            bannerView.setAdapter(adapter);
            // With no offers the banner has nothing to show, so the scene is cleared.
            if (null == recoverOffers || recoverOffers.isEmpty()) {
                //召回无数据，场景信息置空
                scenes = 0;
                updateSessionId();
            }
        }
    }

    /**
     * Posts to the end page WebView's queue and calls the page's init() with one string argument
     * holding JSON of the form {"ad":{...}}; JSONObject.quote makes that JSON an escaped, quoted
     * JavaScript string literal.
     */
    public void injectEndcardData() {
        if (null != endcardWebView) {
            endcardWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject start = new JSONObject();
                        JSONObject ad = new JSONObject();
                        ad.put("cta_text", "" + endDownBtnText);
                        ad.put("cta_text_col", "" + endDownBtnTextColor);
                        ad.put("cta_back_col", "" + endDownBtnBgColor);
                        ad.put("cta_edge_col", "" + endDownBtnEdgeColor);

                        // An empty value or the literal text "null" in any letter case sends an
                        // empty cta_pic.
                        if (!TextUtils.isEmpty(endShopPic) && !TextUtils.equals(endShopPic.toLowerCase(), "null")) {
                            ad.put("cta_pic", "" + endShopPic);
                        } else {
                            ad.put("cta_pic", "");
                        }

                        // 图标
                        if (ImageUtils.fileExists(iconLocalPath) && iconDownloadTask.isDownloaded()) {
                            // The local copy is used only when the file exists and its task
                            // reports the download finished; otherwise the remote URL goes in.
                            ad.put("icon", "file:///" + iconLocalPath);
                        } else { // 本地文件不可用时走原始链接
                            ad.put("icon", iconUrl);
                        }

                        // 广告图
                        if (ImageUtils.fileExists(coverLocalPath) && coverDownloadTask.isDownloaded()) {
                            ad.put("cover", "file:///" + coverLocalPath);
                        } else {
                            ad.put("cover", coverUrl);
                        }

                        // Apostrophes in the title and description are replaced with the text s%0
                        // before the JSON is built.
                        ad.put("title", gameName != null ? gameName.replace("'", "s%0") : "");
                        ad.put("star", gameScore);
                        ad.put("desc", gameInfo != null ? gameInfo.replace("'", "s%0") : "");
                        ad.put("downloads", "" + wallDownloads);
                        start.put("ad", ad);
                        // The result looks like javascript:init("{\"ad\":{\"title\":...}}").
                        final String finalJsonUrl = "javascript:init(" + JSONObject.quote(start.toString()) + ")";
                        SenLogger.d(TAG, "start:" + finalJsonUrl);
                        if (endcardWebView != null) {
                            endcardWebView.loadUrl(finalJsonUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * With addDelay after the last state, the end page interface is told the trail has ended and
     * the close button appears after the end card close delay, 1 s when no config is available.
     * Every other call hides the button at once.
     */
    public void setCloseButtonVisible(boolean addDelay) {
        if (null != closeCountDown) {
            if (addDelay && lastStateOrVideoOver) {
                if (null != endcardJsInterface) {
                    endcardJsInterface.setTrailEnd(lastStateOrVideoOver);
                }
                int ctime = AdManager.getInstance() != null && AdManager.getInstance().getConfigManager() != null && AdManager.getInstance().getConfigManager().getSdkConfig() != null ? AdManager.getInstance().getConfigManager().getSdkConfig().getEndcardCloseDelay() : 1;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeCountDown.setVisibility(View.VISIBLE);
                            }
                        });
                        cancel();
                    }
                }, ctime * 1000);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeCountDown.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Cancels the no-ad timer before hiding anything, so once this runs the timeout path cannot
     * start; the UI changes are posted to the main thread.
     */
    public void hideLoadingViews() {
        if (null != noAdTimer) {
            noAdTimer.cancel();
        }
        SenLogger.d("VideoJSInterface", "hideCloud noAdTimer  " + noAdTimer);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mask) {
                    mask.setVisibility(View.GONE);
                }
                if (null != gameLoadingMask) {
                    gameLoadingMask.setVisibility(View.GONE);
                }
                if (null != loadingVideo) {
                    loadingVideo.setVisibility(View.GONE);
                    loadingVideo.stopPlayback();
                }
            }
        });
    }

    /**
     * IVE pages get spsVisibilitychange(true) and video pages get systemMute(0); nothing is sent
     * once the play WebView is gone.
     */
    public void resumeWebMedia() {
        if (null == playWebView) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isIveOffer && null != playWebView) {
                    playWebView.loadUrl("javascript:spsVisibilitychange(true)");
                } else if (null != playWebView) {
                    playWebView.loadUrl("javascript:systemMute(0)");
                }
            }
        });
    }

    /**
     * Mirror of resumeWebMedia: IVE pages get spsVisibilitychange(false) and video pages get
     * systemMute(1).
     */
    public void pauseWebMedia() {
        if (null == playWebView) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isIveOffer && null != playWebView) {
                    playWebView.loadUrl("javascript:spsVisibilitychange(false)");
                } else if (null != playWebView) {
                    playWebView.loadUrl("javascript:systemMute(1)");
                }
            }
        });
    }

    /**
     * Becomes true once, in either countdown listener's onFinish, or through markPaidNotified; it
     * picks the paid close branch and is sent with every close report.
     */
    private boolean paidNotified = false;

    public boolean isPaidNotified() {
        return paidNotified;
    }

    public void markPaidNotified() {
        paidNotified = true;
    }

    /**
     * 开始进度条
     */
    private void startLoadingProgress() {
        // After 100 ms, each 50 ms tick adds 1 while the progress is at most 90, so from 3 it
        // reaches 91 after about 4.5 s, and the next tick cancels the timer.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (loadingBar.getProgress() < 100) {
                    if (loadingBar.getProgress() <= 90) {
                        loadingBar.setProgress(loadingBar.getProgress() + 1);
                    } else {
                        progressTimer.cancel();
                    }
                }
            }
        }, 100, 50);
    }

    /**
     * Looks for a cached copy named by the same getFileName rule used in onCreate. A hit loads the
     * file and records its cache status as 2; otherwise the image loads from the URL. An empty URL
     * loads nothing.
     */
    protected void loadCoverImage(String coverUrl, ImageView coverView) {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        String localCover = CacheDirUtils.getDir(activityContext, "local_cover") + File.separator + UrlFileNameUtils.getFileName(coverUrl);
        if (ImageUtils.fileExists(localCover)) {
            ImageUtils.load(this, "file://" + localCover, coverView);
            CoverBean coverBean = new CoverBean();
            coverBean.setCoverPath(localCover);
            coverBean.setUpdateTime("" + System.currentTimeMillis());
            // 图片已经被存贮于磁盘上
            DataBaseStorage.getInstance(activityContext).insertOrUpdateCacheStatus(coverBean, 2);
        } else {
            ImageUtils.load(this, coverUrl, coverView);
        }
    }


    /**
     * Stores the GSM signal in dBm under the preference key "ss" whenever signal strengths change;
     * every exception is swallowed so telephony errors never leave the callbacks.
     */
    private class PhoneSignalListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthChanged(int asu) {
            try {
                super.onSignalStrengthChanged(asu);
            } catch (Exception e) {
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            try {
                super.onSignalStrengthsChanged(signalStrength);
                int level = 0;
                int cdmaDbm;
                int evdoDbm;
                int dbm = 0;
                int gsmSignalStrength;
                //获取信号等级
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    level = signalStrength.getLevel();
                }

                //获取cdma网络信号dbm强度值（单位dbm）
                cdmaDbm = signalStrength.getCdmaDbm();

                //获取evdo网络信号dbm强度值（单位dbm）
                evdoDbm = signalStrength.getEvdoDbm();

                /*gsmSignalStrength的转换公式如下：
                 * 0: -113dbm
                 * 1: -111dbm
                 * 2～30: (-109dbm + (index - 2) * 2dbm)
                 * 31: -51
                 * 99: 无信号
                 */
                gsmSignalStrength = signalStrength.getGsmSignalStrength();
                // The linear formula agrees with the table above for 0 to 31, so 10 gives -93 dBm;
                // reading 99 is computed but not stored.
                dbm = gsmSignalStrength * 2 - 113;
                if (gsmSignalStrength != 99) {
                    PrefsUtil.putInt(WebViewContainerActivity.this, "ss", dbm);
                }
                SenLogger.d(TAG, "netWorkType== " + NetworkUtils.getNetworkType(WebViewContainerActivity.this) + "  level====" + level + " dbm=== " + dbm + "  cdmaDbm=====" + cdmaDbm + "  evdoDbm=====" + evdoDbm + " gsmSignalStrength: " + gsmSignalStrength);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Bridge object the play page calls; setupWebView registers it under getJsInterfaceName().
     */
    public abstract VideoJsInterface createJsInterface();

    public abstract String getJsInterfaceName();

    /**
     * 1 loads videoUrl directly and sends init with the session id after the first page load; 2
     * loads the cached SAN-H5.html controller with the video as a parameter; any other value loads
     * nothing.
     */
    public abstract int getPlayType();

    /**
     * Configures and loads the play WebView. Cached resources are preferred over the network, DOM
     * storage and file access are enabled, and mixed content is refused on newer systems.
     * Navigation stays inside the WebView only for the page's own base address.
     */
    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        {
            WebSettings webSettings = playWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // no insecure content in a secure page
                playWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }
        }

        videoJsInterface = createJsInterface();

        playWebView.addJavascriptInterface(videoJsInterface, getJsInterfaceName());

        WebViewClient wvClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The base address that stays inside the WebView is videoUrl for play type 1 and
                // the localVideo cache directory for every other type.
                return WebHelper.loadOwnPageOrOpenOutside(view, url, getPlayType() == 1 ? videoUrl : "file://" + CacheDirUtils.getDir(WebViewContainerActivity.this, "localVideo"));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The init call is sent only once, and only for play type 1; its payload is just
                // the session id, as in init('{"sessionId":"s1403"}').
                if (initSent == false && getPlayType() == 1) {
                    initSent = true;
                    JSONObject initJson = new JSONObject();
                    try {
                        initJson.put("sessionId", sessionId);

                        String intUrl = "javascript:init('" + initJson.toString() + "')";
                        Log.i("IVEJsInterface", "intUrl: " + intUrl);
                        playWebView.loadUrl(intUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        playWebView.setWebViewClient(wvClient);
        playWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int loadProgress) {
                super.onProgressChanged(view, loadProgress);
            }
        });

        if (getPlayType() == 2) {
            try {
                // Without a cached controller nothing is loaded, and the no-ad timer then ends the
                // ad through the failure dialog.
                if (AdManager.getInstance().hasLocalController(this)) {
                    SenLogger.d(TAG, "Rewarded Video Controller From local cache videoPath: " + videoUrl);
                    String localHtmlPath = "file://" + CacheDirUtils.getDir(this, "localVideo");
                    String localHtmlPlace = localHtmlPath + "/SAN-H5.html";
                    playWebView.loadUrl(localHtmlPlace + "?" + "videoUrl=" + URLEncoder.encode(videoUrl, "UTF-8") + "&" + "campaignid=" + campaignId);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (getPlayType() == 1) {
            SenLogger.d("IVEJsInterface","offlineUrl: "+videoUrl);
            playWebView.loadUrl(videoUrl);
        }

        // The WebView is made visible whatever was loaded; the loading mask covers it until
        // hideLoadingViews removes the mask.
        playWebView.setVisibility(View.VISIBLE);
    }
}
