package com.fennora.websdk.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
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
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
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
import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.environment.EnvUtils;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.events.ErrorData;
import com.fennora.sdk.model.CoverBean;
import com.fennora.sdk.model.ErrorReportBean;
import com.fennora.sdk.model.LeadContentInfo;
import com.fennora.sdk.model.MaterialBean;
import com.fennora.sdk.model.PlacementConfig;
import com.fennora.sdk.model.TrackingReportBuilder;
import com.fennora.sdk.sen.AdManager;
import com.fennora.sdk.sen.CircleImageView;
import com.fennora.sdk.sen.EndcardJsInterface;
import com.fennora.sdk.sen.OfferDispatcher;
import com.fennora.sdk.sen.RecoverListDialog;
import com.fennora.sdk.sen.SenUiUtils;
import com.fennora.sdk.sen.WebViewContainerActivity;
import com.fennora.sdk.sen.jsbridge.RecoverJsInterface;
import com.fennora.sdk.sen.videob.player.VideoPlayerManager;
import com.fennora.sdk.sen.videob.config.PlayerInitializer;
import com.fennora.sdk.sen.view.WebHelper;
import com.fennora.sdk.sen.view.savescene.SaveSceneAdapter;
import com.fennora.sdk.sen.view.savescene.SaveSceneBannerView;
import com.fennora.sdk.task.UrlFileNameUtils;
import com.fennora.sdk.utils.AppStateUtils;
import com.fennora.sdk.utils.DecimalUtils;
import com.fennora.sdk.utils.DimenUtils;
import com.fennora.sdk.utils.DnsUtils;
import com.fennora.sdk.utils.EventTracker;
import com.fennora.sdk.utils.ImageUtils;
import com.fennora.sdk.utils.Md5Utils;
import com.fennora.sdk.utils.NetworkUtils;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.IgeJsInterface;
import com.fennora.websdk.PrefsUtil;
import com.fennora.websdk.VmIdProvider;
import com.fennora.websdk.WebSdkConstants;
import com.fennora.websdk.callback.IgeCallback;
import com.fennora.websdk.file.CacheDirUtils;
import com.fennora.websdk.view.AdProtoView;
import com.fennora.websdk.view.CountDownView;
import com.fennora.websdk.view.IGECountDownView;
import com.fennora.websdk.view.TipView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewActivity extends BaseActivity
{
	/**
	 * Seconds the page gets before the no-ad timer fires; it is also sent to the page in
	 * milliseconds as the init timeout. When the config is ready its value replaces the default of
	 * 15.
	 */
	protected static int                  noAdTimeoutSeconds = 15;
	/**
	 * Static, so the list passed to launch is shared by every instance and by the dialogs and the
	 * banner adapter; showRecoverList reads its items by position.
	 */
	protected static ArrayList<OfferItem> recoverList;
	private static   IgeCallback          igeCallback;
	/**
	 * Default page address; initAdWebView replaces it with index.html in the "h5" cache dir before
	 * loading a fresh WebView.
	 */
	private static   String               indexUrl           = "file:///android_asset/index.html";
	/**
	 * Static display type set by launch from modelParams and passed to nearly every report and
	 * click call.
	 */
	private static   int                  showType;
	private static   int                  videoType;
	/**
	 * Static: launch sets it, and onCreate sets it again from the intent, so a newer launch
	 * replaces it for any running instance. This is why so many paths check it for null.
	 */
	@Nullable
	private static   Offer                offerBean;
	/**
	 * Maps an offer id to the last jump URL seen; getFinalJumpUrl refreshes the entry each time it
	 * is called.
	 */
	public static    HashMap<String, String> finalJumpUrls   = new HashMap<>();
	
	protected Object              abClickUrl;
	VideoView                     gameLoadingVideo;
	public TelephonyManager       telephonyManager;
	public PhoneSignalListener    signalListener;
	/**
	 * Lead video mode from the offer. Values 1 and 2 show the lead video layout before the game, 1
	 * also arms progressRunnable and subtracts the video time in getCostTime, and other values
	 * show the game at once. A failed md5 check resets it to 0.
	 */
	public int                    igeLeadVideoFlag;
	String                        leadVideoPath;
	String                        trackingId;
	/**
	 * Whether the cached lead video matched the offer's md5; reports send "0" for true and "-1"
	 * for false.
	 */
	public boolean                leadVideoMd5Valid;
	long                          videoPreparedTime;
	long                          videoStartTime;
	/**
	 * 录制视频当前进度
	 */
	int                           videoPosition;
	/**
	 * 录制视频的总长度
	 */
	int                           videoDuration;
	/**
	 * Error JSON text received by onIgeTimeout, encoded into the timeout error report and attached
	 * to the close report after a failed connection.
	 */
	String                        webViewErrorInfo;
	WebView                       playWebView;
	private View                  endcardContainer;
	private View                  endcardStarContainer;
	private ImageView             endcardCoverView;
	private ImageView             endcardIconView;
	private TextView              endcardTitleView;
	private TextView              endcardScoreView;
	private Button                endcardDownloadButton;
	private ImageView             endcardStar0;
	private ImageView             endcardStar1;
	private ImageView             endcardStar2;
	private ImageView             endcardStar3;
	private ImageView             endcardStar4;
	/**
	 * URL-encoded experiment string from setIgeExp, or the timeout marker set in onIgeDisconnect;
	 * it is sent with close and error reports.
	 */
	String                        encodedExp;
	/**
	 * Cost time captured in showIgeEndCard just before the countdown is ended, so getCostTime
	 * keeps returning the value from the moment the page finished.
	 */
	int                           cachedCostValue;
	WebSettings                   recoverSettings;
	public boolean                leadContentValid;
	/**
	 * Set to 1 by showRecoverView once the lead view is shown; reported by buildReportModel.
	 */
	public int                    leadState;
	/**
	 * Lead content status set by initLeadView: "3" when the offer disables it, "2" when the file
	 * is missing, "4" on md5 mismatch; it stays null when the content loads.
	 */
	public String                 leadStatus;
	LeadContentInfo               leadContentInfo;
	/**
	 * When true, showIgeViews also shows the lead content view over the game.
	 */
	public boolean                pendingLead;
	private IgeJsInterface        igeJsInterface;
	WebView                       endcardWebView;
	private String                unit;
	private String                amountUrl;
	private String                privacyUrl;
	private EndcardJsInterface    endcardJsInterface;
	private TextView              loadingText;
	private LinearLayout          loadingLayout;
	private CountDownView         averagePlayCountDown;
	private SaveSceneBannerView   bannerView;
	private Timer                 endcardTimer;
	private WeakReference<WebviewActivity> activityRef;
	private String                campaignId;
	private String                offerId;
	private String                sessionId;
	private String                oldSessionId;
	private String                amount;
	WebView                       recoverWebView;
	private TipView               tipView;
	private RelativeLayout        webViewContainer;
	private ImageView             tipCloseView;
	private RelativeLayout        igeContainer;
	private LinearLayout          addViewContainer;
	/**
	 * "1" after onIgeTimeout, "2" after onIgeError, "3" after onIgeDisconnect, null before any of
	 * them; buildReportModel maps it to the reported interrupt type.
	 */
	private String                interruptType;
	/**
	 * Set from recover list dialog scene changes or from the offer's recoverlist_endcard setting;
	 * buildReportModel reports recover state 3 when it is set and scenes is 0.
	 */
	private boolean               recoverListFlag;
	private AdManager.PreloadCallback preloadCallback;
	private int                   transBgColor;
	private int                   transProgColor;
	private int                   loadTextColor;
	private int                   loadFrameColor;
	/**
	 * Offer's lead content switch copied in initLeadView; 0 disables the lead view and the value
	 * is reported as is.
	 */
	private int                   isShowLeadContent;
	VideoView                     maskVideoView;
	LinearLayout                  bannerWrapper;
	AdProtoView                   topLeftAdView;
	CountDownView                 topRightCountDown;
	IGECountDownView              topCenterCountDown;
	View                          maskView;
	View                          gameLoadingMask;
	View                          iconLayout;
	View                          maskVideoLayout;
	LinearLayout                  videoLayout;
	CircleImageView               gameIconView;
	CircleImageView               gameLoadingIcon;
	ProgressBar                   loadingBar;
	Timer                         progressTimer;
	private final String          logTag                    = "WebviewActivity";
	/**
	 * True between pauseAll and the resume steps. progressRunnable stops polling while it is set,
	 * and for lead flag 1 it is cleared by the seek-complete listener when the video restarts
	 * rather than by onResumeState.
	 */
	private boolean               paused                    = false;
	/**
	 * Trail-end state passed with click reports and to the endcard bridge; set from outside and
	 * reset to false by the close button.
	 */
	private boolean               trailEnd                  = false;
	private String                pkgName                   = "";
	private int                   orientation               = 1;
	private String                channel                   = "";
	private String                instantDuration           = "";
	boolean                       pageFinished              = false;
	boolean                       extraFlag                 = false;
	boolean                       endcardJsInited           = false;
	private String                gameName                  = "";
	private String                gameInfo                  = "";
	private String                gameScore                 = "";
	private float                 starRating                = 0.0F;
	private String                iconUrl                   = "";
	private String                coverUrl                  = "";
	protected int                 transType                 = 0;
	protected String              wallDownloads             = "";
	private String                clickUrl                  = "";
	private String                appstoreUrl               = "";
	private String                placementId               = "";
	private String                gameDownStr               = "Download";
	/**
	 * Paid countdown length in seconds shown on the top right; launch passes it from modelParams.
	 */
	private int                   paidCountTime             = 60;
	/**
	 * Total play time in seconds parsed from the "instantduration" extra; the center countdown
	 * starts from it.
	 */
	private int                   instantDurationSec        = 180;
	private String                endBtnText                = "";
	private String                endBtnBgColor             = "";
	private String                endBtnTextColor           = "";
	private String                endBtnEdgeColor           = "";
	private String                endShopPic                = "";
	private String                endCardUrl                = "";
	private String                endCardId                 = "";
	private String                endCardMd5                = "";
	private String                igeAddParams              = "";
	private String                onlineUrl                 = "";
	private String                amountIcon                = "";
	private int                   pointX                    = 0;
	private int                   pointY                    = 0;
	private String                gaid                      = "";
	private String                webviewVersion            = "";
	private String                userAgent                 = "";
	/**
	 * Report thresholds as fractions of the paid countdown, sorted ascending so onTick only has to
	 * look at the first one.
	 */
	private ArrayList<Double>     progressNodes             = new ArrayList<>();
	/**
	 * Set when the paid countdown finishes before the page ends; showIgeEndCard clears it.
	 */
	private boolean               isLastStateOrVideoOver    = false;
	/**
	 * Set by showIgeEndCard when the page ends first; once set, closeIge returns at once and the
	 * countdown finish handler no longer grants the reward path.
	 */
	private boolean               isLastStateOrVideoOverIge = false;
	public boolean                headVideoFinished         = false;
	/**
	 * Connection outcome held while the lead video plays; progressRunnable forwards the first one
	 * that is set to the page bridge when the video ends.
	 */
	public boolean                connectSuccess            = false;
	public boolean                connectFail               = false;
	public boolean                disconnect                = false;
	public String                 connectFailMsg            = "";
	public String                 disconnectMsg             = "";
	/**
	 * Created once by startNoAdTimer; cancelled when the loading views hide, the lead video ends,
	 * a fallback starts or the activity is destroyed.
	 */
	private CountDownTimer        noAdTimer                 = null;
	/**
	 * Set once by doConnectFailed; it lets the back key through and is sent with each close
	 * report.
	 */
	private boolean               connectFailed             = false;
	UrlFileNameUtils              coverLoadTask             = null;
	UrlFileNameUtils              iconLoadTask              = null;
	protected String              localCoverPath            = "";
	protected String              localIconPath             = "";
	private long                  countdownStartTime        = 0L;
	private long                  preloadStartTime          = 0L;
	/**
	 * Time recorded by markInterruptTime; when set, onIgeDisconnect measures preload time up to it
	 * instead of up to now.
	 */
	private long                  interruptTime             = 0L;
	private String                finalJumpUrl              = "";
	/**
	 * Click time minus the DNS time, computed in onCreate and sent as the d-value in error
	 * reports.
	 */
	private long                  preloadDuration           = 0L;
	private long                  clickTime                 = 0L;
	/**
	 * Set when the endcard page file is missing and the native endcard is used; reportState turns
	 * it into the last-state pair.
	 */
	private boolean               lastStateOver             = false;
	/**
	 * Set when the close button is pressed before an endcard is shown; later close paths then skip
	 * markClosed and reportState reports trail end as false.
	 */
	private boolean               endcardClicked            = false;
	protected String              abClickTaskJson           = "";
	/**
	 * Set when the average play countdown finishes; showEndcard then delays the recover list
	 * (scenes 7/8) instead of showing it at once (scenes 5/6).
	 */
	private boolean               averagePlaytimeFinished   = false;
	private int                   averagePlaytime           = 30;
	/**
	 * True while the native endcard container is shown; reportState then sends state "2" and "1".
	 */
	private boolean               endcardShowing            = false;
	/**
	 * Screen code appended to the session id: 0 none, 1/2 failure dialog, 3/4 close dialog, 5/6
	 * recover list right on the endcard, 7/8 recover list after a delay, the lower number in each
	 * pair being landscape.
	 */
	private int                   scenes                    = 0;
	/**
	 * Makes the setup in setupVideo's prepared listener run once per setupVideo call.
	 */
	boolean                       preparedHandled           = false;
	/**
	 * "-1" until a loading or lead video path sets "0"; sent in tracking and error reports.
	 */
	public String                 playStatus                = "-1";
	public String                 videoStartDelay           = "-1";
	private Handler               handler                   = new Handler();
	/**
	 * Polls the lead video every 300 ms and switches to the game once less than 800 ms remain.
	 * Example: with duration 15000 and position 14300, 700 ms remain and the switch runs; at 14000
	 * it polls again. While paused it returns without reposting, and the seek-complete listener in
	 * setupVideo posts it again.
	 */
	private Runnable              progressRunnable          = new Runnable()
	{
		@Override
		public void run()
		{
			if (paused)
			{
				return;
			}
			videoDuration = maskVideoView.getDuration();
			videoPosition = maskVideoView.getCurrentPosition();
			Log.i("ListenersWrapper", "handler： " + videoDuration + " currentPosition： " + videoPosition);
			// 距离引导视频结束不足800ms时切换
			if (videoDuration - videoPosition < 800)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						onHeadVideoFinished();
						// Only the first outcome flag that is set is forwarded, checked in
						// success, fail, disconnect order.
						if (igeJsInterface != null)
						{
							if (connectSuccess)
							{
								igeJsInterface.onConnectSuccess("igeFlag=1");
							}
							else if (connectFail)
							{
								igeJsInterface.onConnectFail(connectFailMsg);
							}
							else if (disconnect)
							{
								igeJsInterface.disconnect(disconnectMsg);
							}
						}
						// Drops any copy still queued so the switch runs once.
						handler.removeCallbacks(progressRunnable);
					}
				});
			}
			else
			{
				handler.postDelayed(progressRunnable, 300L);
			}
		}
	};
	/**
	 * Set by the delayed check in onPause when the app went to background or the screen locked;
	 * onResumeState reports the return and clears it.
	 */
	boolean                       pausedInBackground        = false;
	public boolean                endcardCancelled          = false;
	private boolean               endcardShown              = false;
	/**
	 * Guards the interrupt reports: onIgeError and notifyInterruptTimeout each send only if no
	 * report was sent yet, and onIgeDisconnect sets it without checking.
	 */
	boolean                       reportSent                = false;
	long                          disconnectPreloadTime     = 0L;
	long                          broadcastCostTime         = 0L;
	/**
	 * Duration in ms of both switch animations.
	 */
	int                           animDuration              = 600;
	ArrayList<MotionEvent>        touchEvents               = new ArrayList<>();
	/**
	 * Makes the lead page's getPosition call run only on the first page finish.
	 */
	boolean                       recoverPageLoaded         = false;
	
	public boolean isLastStateOver()
	{
		return lastStateOver;
	}
	
	public void setLastStateOver(boolean lastStateOver)
	{
		this.lastStateOver = lastStateOver;
	}
	
	/**
	 * Returns the URL stored by the preload callback and, as a side effect, records it under the
	 * offer id in the static map, so each click path that builds its arguments refreshes the map.
	 */
	public String getFinalJumpUrl()
	{
		if (offerBean != null)
		{
			finalJumpUrls.put(offerBean.getOfferid(), finalJumpUrl);
		}
		return finalJumpUrl;
	}
	
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Hardware acceleration for the window that hosts the game WebView and the video views.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Replaces the static offer from launch with the serialized copy in the intent; it may be
		// null, which the later checks allow for.
		offerBean = (Offer) getIntent().getSerializableExtra("offerBean");
		headVideoFinished = false;
		if (offerBean != null)
		{
			igeLeadVideoFlag = offerBean.getIge_leadvideo_flag();
		}
		pkgName = getIntent().getStringExtra("pkgName");
		orientation = getIntent().getIntExtra("orientation", 0);
		orientationFrom = getIntent().getIntExtra("orientationFrom", 0);
		channel = getIntent().getStringExtra("channel");
		gameName = getIntent().getStringExtra("gameName");
		gameInfo = getIntent().getStringExtra("gameInfo");
		gameScore = getIntent().getStringExtra("gameScore");
		iconUrl = getIntent().getStringExtra("iconUrl");
		coverUrl = getIntent().getStringExtra("coverUrl");
		transType = getIntent().getIntExtra("transType", 0);
		wallDownloads = getIntent().getStringExtra("wallDownloads");
		clickUrl = getIntent().getStringExtra("clickUrl");
		appstoreUrl = getIntent().getStringExtra("appstore_url");
		placementId = getIntent().getStringExtra("placementId");
		gameDownStr = getIntent().getStringExtra("gameDownStr");
		paidCountTime = getIntent().getIntExtra("paidCountTime", 60);
		endBtnText = getIntent().getStringExtra("key_enddownbtntext");
		endBtnBgColor = getIntent().getStringExtra("key_enddownbtnbgcolor");
		endShopPic = getIntent().getStringExtra("key_endshoppic");
		endBtnTextColor = getIntent().getStringExtra("key_enddownbtntextcolor");
		endBtnEdgeColor = getIntent().getStringExtra("key_enddownbtnedgecolor");
		endCardUrl = getIntent().getStringExtra("key_endcardurl");
		endCardId = getIntent().getStringExtra("key_endcardid");
		endCardMd5 = getIntent().getStringExtra("key_endcardmd5");
		igeAddParams = getIntent().getStringExtra("ige_add_params");
		onlineUrl = getIntent().getStringExtra("onlineUrl");
		amountIcon = getIntent().getStringExtra("amountIcon");
		pointX = getIntent().getIntExtra("pointx", 0);
		pointY = getIntent().getIntExtra("pointy", 0);
		videoType = getIntent().getIntExtra("video_type", 1);
		campaignId = getIntent().getStringExtra("campaignid");
		offerId = getIntent().getStringExtra("offerid");
		sessionId = getIntent().getStringExtra("sessionid");
		oldSessionId = getIntent().getStringExtra("old_sessionid");
		amount = getIntent().getStringExtra("amount");
		unit = getIntent().getStringExtra("unit");
		amountUrl = getIntent().getStringExtra("amountUrl");
		privacyUrl = getIntent().getStringExtra("privacyUrl");
		instantDuration = getIntent().getStringExtra("instantduration");
		// Throws NumberFormatException when the extra is missing or not an integer, since launch
		// passes the string through unchanged.
		instantDurationSec = Integer.parseInt(instantDuration);
		gaid = getIntent().getStringExtra("gaid");
		webviewVersion = getIntent().getStringExtra("webviewVersion");
		userAgent = getIntent().getStringExtra("userAgent");
		clickTime = getIntent().getLongExtra("clickTime", 0L);
		activityRef = new WeakReference<>(this);
		SenLogger.d(WebSdkConstants.TAG, "  pkgName=" + pkgName + " orientation=" + orientation + " " +
				"channel =" + channel + " duration =" + instantDuration);
		// Tracking id used by the tracking and end-state reports for this ad.
		trackingId = SenUiUtils.getTrackingId(this, showType, placementId);
		if (offerBean != null)
		{
			SenUiUtils.putInt(this, "leadvideo_flag", offerBean.getIge_leadvideo_flag());
		}
		// Read back as the preload flag in each error report.
		SenUiUtils.putBoolean(this, "isPreLoad", false);
		SenLogger.d(logTag, "WebHelper.jsPreload: " + WebHelper.getWebView());
		// Without a preloaded WebView the activity goes straight to the online fallback or the
		// failure dialog and skips all layout and view setup below; the telephony listener is
		// still registered.
		if (WebHelper.getWebView() == null)
		{
			fallbackToOnline();
		}
		else
		{
			if (WebHelper.getWebView() != null)
			{
				WebHelper.igeClientInfo.setClick_offer(System.currentTimeMillis());
				WebHelper.igeClientInfo.setView_appear(System.currentTimeMillis());
				// Reuses the preloaded page and points its bridge at this activity and the static
				// callback, so page events reach this instance.
				playWebView = WebHelper.getWebView();
				igeJsInterface = WebHelper.getJsInterface(playWebView);
				if (igeJsInterface != null)
				{
					igeJsInterface.setActivity(this);
					igeJsInterface.setCallback(igeCallback);
					SenLogger.e("ige_sdk", "ige  mJsCall != null ");
				}
				// The preloaded page has already loaded, so init is sent now; a fresh WebView
				// instead gets init from its first onPageFinished.
				initIgeSdk();
				playWebView.loadUrl("javascript:dalveFen.goPage()");
				SenLogger.e("ige_sdk", "  0 start ige time ==  " + System.currentTimeMillis());
			}
			setRequestedOrientation(orientation);
			try
			{
				// An inflation failure is swallowed; the lookups below depend on this layout.
				setContentView(R.layout.layout_play);
			}
			catch (Exception ignore)
			{
			}
			
			recoverWebView = findViewById(R.id.recoverWebView);
			initLeadView(recoverWebView);
			endcardWebView = findViewById(R.id.wv_endcard);
			webViewContainer = findViewById(R.id.RelativeLayout_webView);
			tipView = findViewById(R.id.tip_view);
			tipCloseView = findViewById(R.id.tip_view_close);
			
			bannerView = findViewById(R.id.bannerView);
			bannerWrapper = findViewById(R.id.ll_bannerViewWrapper);
			// Background art for the recover list banner follows the requested orientation.
			if (null != bannerWrapper && orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{
				bannerWrapper.setBackgroundResource(R.mipmap.san_icon_recover_list_bg_vertical);
			}
			else if (null != bannerWrapper)
			{
				bannerWrapper.setBackgroundResource(R.mipmap.san_icon_recover_list_bg_horizontal);
			}
			tipCloseView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (offerBean != null)
					{
						EventTracker.getInstance(WebviewActivity.this)
								.reportTipClose(placementId, offerId, "3",
										offerBean.getCreativeid(), videoType);
					}
				}
			});
			
			SenLogger.d("ListenersWrapper", "ige_leadVideoFlag： " + igeLeadVideoFlag);
			// The lead video path is used only when the cached file matches the offer's md5; on a
			// mismatch the flag drops to 0 and the game shows without it.
			if (igeLeadVideoFlag == 1 || igeLeadVideoFlag == 2 && offerBean != null)
			{
				leadVideoPath = OfferDispatcher.getLeadVideoPath(this, offerBean, 5);
				leadVideoMd5Valid = Md5Utils.checkMd5(leadVideoPath, offerBean.getIge_leadvideo_md5());
				if (!leadVideoMd5Valid)
				{
					igeLeadVideoFlag = 0;
				}
			}
			igeContainer = findViewById(R.id.rl_ige_container);
			addViewContainer = findViewById(R.id.ll_addView);
			// Starts the no-ad countdown; if the page never connects its finish stops the trail
			// and asks the page for its data.
			startNoAdTimer();
			SenLogger.e("ige_sdk", "onCreate  WebHelper.getWebView() =" + WebHelper.getWebView());
			if (WebHelper.getWebView() != null)
			{
				playWebView = WebHelper.getWebView();
				findViewById(R.id.wv_play).setVisibility(View.GONE);
				// The preloaded view comes from one of two slots; copying that slot's load times
				// into the shared load_h5 fields makes error reports carry the timing of the view
				// actually used.
				if (WebHelper.getWebView().getId() == R.id.webview_1)
				{
					WebHelper.igeClientInfo.setLoad_h5_begin(WebHelper.igeClientInfo.getLoad_h51_begin());
					WebHelper.igeClientInfo.setLoad_h5_end(WebHelper.igeClientInfo.getLoad_h51_end());
					SenLogger.e("ige_sdk", WebHelper.igeClientInfo.getLoad_h51_begin() + " webview_1  " +
							"WebHelper.igeClientInfo.setLoad_h5_end( =" +
							WebHelper.igeClientInfo.getLoad_h51_end());
				}
				else if (WebHelper.getWebView().getId() == R.id.webview_2)
				{
					WebHelper.igeClientInfo.setLoad_h5_begin(WebHelper.igeClientInfo.getLoad_h52_begin());
					WebHelper.igeClientInfo.setLoad_h5_end(WebHelper.igeClientInfo.getLoad_h52_end());
					SenLogger.e("ige_sdk", WebHelper.igeClientInfo.getLoad_h52_begin() + " webview_2  " +
							"WebHelper.igeClientInfo.setLoad_h5_end( =" +
							WebHelper.igeClientInfo.getLoad_h52_end());
				}
				// The game stays invisible while a lead video plays and is revealed by the switch
				// animation.
				if (igeLeadVideoFlag != 1 && igeLeadVideoFlag != 2)
				{
					playWebView.setVisibility(View.VISIBLE);
				}
				else
				{
					playWebView.setVisibility(View.INVISIBLE);
				}
				// Clears the container first; the preloaded view is added only when it has no
				// parent.
				addViewContainer.removeAllViews();
				ViewParent parentView = playWebView.getParent();
				SenLogger.e("ige_sdk", "onCreate  parentView =" + parentView);
				if (parentView == null)
				{
					addViewContainer.addView(playWebView);
				}
			}
			else
			{
				// The layout's own WebView is used and configured here; its page load later
				// triggers init.
				WebHelper.igeClientInfo.setCreate_webview(System.currentTimeMillis());
				playWebView = findViewById(R.id.wv_play);
				if (igeLeadVideoFlag != 1 && igeLeadVideoFlag != 2)
				{
					playWebView.setVisibility(View.VISIBLE);
				}
				else
				{
					playWebView.setVisibility(View.INVISIBLE);
				}
				SenLogger.e(logTag, "ige  mWebView tag =" + playWebView.getTag());
				initAdWebView();
			}
			
			if (offerBean != null)
			{
				// Values passed through to each clickAd call.
				abClickUrl = offerBean.getAbClickUrl();
				abClickTaskJson = offerBean.getAbClickTaskJson();
				averagePlaytime = offerBean.getAverage_playtime();
			}
			// Starts the cover and icon downloads that initEndcardJs prefers over the remote URLs.
			loadAdImages();
			topLeftAdView = findViewById(R.id.ige_topLeft);
			topLeftAdView.setPrivacyUrl(privacyUrl, orientation);
			topRightCountDown = findViewById(R.id.ige_topRight);
			topCenterCountDown = findViewById(R.id.ige_topCenter);
			// Click from the center countdown's download button, reported with position "2".
			topCenterCountDown.setOnDownloadClickListener(new IGECountDownView.OnDownloadClickListener()
			{
				@Override
				public void onClickDownload(View view)
				{
					if (offerBean != null)
					{
						AdManager.getInstance().clickAd("", placementId,
								campaignId,
								offerId,
								clickUrl,
								appstoreUrl,
								videoType,
								"2",
								getFinalJumpUrl(),
								"3",
								true,
								showType, sessionId, oldSessionId, isTrailEnd(), abClickUrl,
								abClickTaskJson, "" + getCostTime(), buildReportModel(),
								offerBean);
					}
				}
			});
			// Nodes are sorted ascending so onTick can compare only the head of the list.
			if (AdManager.getInstance().isConfigReady()
					&& AdManager.getInstance().getConfigManager().getSdkConfig().getProgressNodes() != null)
			{
				progressNodes.addAll(AdManager.getInstance().getConfigManager().getSdkConfig().getProgressNodes());
				Collections.sort(progressNodes);
			}
			
			// Close button with three paths. Before any end state it either closes at once or
			// opens the recover dialog. After an end state it reports and finishes if an endcard
			// was shown, and otherwise only tells the page the trail ended.
			topRightCountDown.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					SenLogger.d("ListenersWrapper", "onClick || onClick loadReportgetIgeExp");
					// Asks the page for its experiment string so it can arrive before the close
					// reports.
					requestIgeExp();
					if (averagePlayCountDown != null)
					{
						averagePlayCountDown.pause();
					}
					// Neither the paid countdown nor the page has ended yet.
					if (!isLastStateOrVideoOver && !isLastStateOrVideoOverIge)
					{
						// Immediate close only when the center countdown is hidden and the lead
						// flag is not 1; otherwise the recover dialog is shown.
						if (topCenterCountDown != null && topCenterCountDown.getVisibility() != View.VISIBLE
								&& igeLeadVideoFlag != 1)
						{
							SenLogger.d("ListenersWrapper",
									"mCountDownView.setOnClickListener mIGECountDownView.getVisibility() != View.VISIBLE");
							if (isLastStateOrVideoOver)
							{
								EventTracker.getInstance(WebviewActivity.this)
										.reportRewardedClose(placementId,
												SenUiUtils.getTrackingId(WebviewActivity.this, showType, placementId),
												offerId, "3", amount, sessionId, videoType);
							}
							TrackingReportBuilder builder = buildReportModel();
							AdManager.getInstance().reportClose(placementId, campaignId, offerId,
									amount, sessionId, oldSessionId, "3",
									isLastStateOrVideoOver, connectFailed, true,
									showType, videoType, null, encodedExp, offerBean, builder);
							AdManager.getInstance().markClosed(placementId);
							AdManager.getInstance().reportTracking(placementId, trackingId, offerId, campaignId,
									sessionId, videoType, buildReportModel());
							restoreOrientation();
							refreshOffers();
							finish();
							overridePendingTransition(0, 0);
						}
						else
						{
							SenLogger.d("ListenersWrapper", "mCountDownView.setOnClickListener else");
							pauseHeadVideo();
							pauseAll();
							if (endcardWebView != null)
							{
								endcardWebView.setVisibility(View.INVISIBLE);
							}
							// Scene 3 for landscape, 4 for portrait; updateSessionId appends it to
							// the session id used by the dialog's reports.
							scenes = orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 3 : 4;
							updateSessionId();
							RecoverListDialog.show(WebviewActivity.this, showType, gameName, starRating, iconUrl,
									clickUrl, placementId, campaignId, amount, unit, recoverList, scenes,
									orientation, offerBean, new RecoverListDialog.Listener()
									{
										@Override
										public void onCancel()
										{
											TrackingReportBuilder builder = buildReportModel();
											AdManager.getInstance().reportTracking(placementId, trackingId, offerId,
													campaignId, sessionId, videoType, builder);
											scenes = 0;
										}
										
										@Override
										public void onClose(Object... objects)
										{
											// Closing from the dialog quits the page without the
											// reward path (closeIge(false)), and returns the
											// reward extras through setResult only if the
											// countdown had finished.
											paused = false;
											closeIge(false);
											if (isLastStateOrVideoOver)
											{
												EventTracker.getInstance(WebviewActivity.this)
														.reportRewardedClose(placementId,
																SenUiUtils.getTrackingId(WebviewActivity.this, showType, placementId),
																offerId, "3", amount, sessionId, videoType);
												Intent intent = new Intent();
												intent.putExtra("campaignid", campaignId);
												intent.putExtra("ammount", amount);
												intent.putExtra("unity", unit);
												intent.putExtra("icon", amountUrl);
												setResult(RESULT_OK, intent);
											}
											else
											{
												EventTracker.getInstance(WebviewActivity.this)
														.reportClose(placementId,
																SenUiUtils.getTrackingId(WebviewActivity.this, showType, placementId),
																offerId, "3", videoType, sessionId);
											}
											TrackingReportBuilder builder = buildReportModel();
											AdManager.getInstance().reportClose(placementId, campaignId, offerId,
													amount, sessionId, oldSessionId,
													"3", isLastStateOrVideoOver,
													connectFailed, true,
													showType, videoType, null, encodedExp,
													offerBean, builder);
											AdManager.getInstance().reportTracking(placementId, trackingId, offerId,
													campaignId, sessionId, videoType, builder);
											AdManager.getInstance().markClosed(placementId);
											restoreOrientation();
											refreshOffers();
											finish();
											overridePendingTransition(0, 0);
										}
										
										@Override
										public void onItemClick(View view, int position)
										{
											AdManager.getInstance().clickAd("", placementId,
													campaignId,
													offerId,
													clickUrl,
													appstoreUrl,
													videoType,
													String.valueOf(position),
													getFinalJumpUrl(),
													"3",
													true,
													showType, sessionId, oldSessionId, isTrailEnd(), abClickUrl,
													abClickTaskJson, "" + getCostTime(), buildReportModel(), offerBean);
											TrackingReportBuilder builder = buildReportModel();
											AdManager.getInstance().reportTracking(placementId, trackingId, offerId,
													campaignId, sessionId, videoType, builder);
										}
										
										@Override
										public void onResumeAd()
										{
											onResumeState();
										}
										
										@Override
										public void onJump()
										{
											TrackingReportBuilder builder = buildReportModel();
											AdManager.getInstance().reportTracking(placementId, trackingId, offerId,
													campaignId, sessionId, videoType, builder);
											AdManager.getInstance().reportClose(placementId, campaignId, offerId,
													amount, sessionId, oldSessionId,
													"3",
													isLastStateOrVideoOver, connectFailed, true,
													showType, videoType, null, encodedExp,
													offerBean, buildReportModel());
											AdManager.getInstance().markClosed(placementId);
											// Jumping out of the dialog releases the shared
											// WebView through WebHelper instead of leaving it
											// attached here.
											WebHelper.releaseWebView(playWebView);
										}
										
										@Override
										public void onSceneChanged(int scene, boolean flag)
										{
											scenes = scene;
											recoverListFlag = flag;
											updateSessionId();
										}
										
										@Override
										public void onShown()
										{
										}
									});
						}
					}
					else
					{
						// End state reached: the game container is hidden first.
						webViewContainer.setVisibility(View.GONE);
						SenLogger.d("ListenersWrapper", "isLastStateOrVideoOver || isLastStateOrVideoOverIge " + endcardShown);
						if (endcardShown)
						{
							SenLogger.e(logTag, "  mCountDownView start " + System.currentTimeMillis());
							reportState();
							TrackingReportBuilder builder = buildReportModel();
							int costTimeValue;
							// Once the page has ended, cost time comes from the value cached in
							// showIgeEndCard, otherwise from the live countdown.
							if (isLastStateOrVideoOverIge)
							{
								costTimeValue = cachedCostValue;
								builder.setCostTime("" + costTimeValue);
							}
							else if (topRightCountDown != null)
							{
								costTimeValue = topRightCountDown.getCurrentCostValue();
							}
							else
							{
								costTimeValue = 0;
							}
							// finish only schedules teardown, so the reports below still read this
							// instance's fields.
							finish();
							EventTracker.getInstance(WebviewActivity.this)
									.reportRewardedClose(placementId,
											SenUiUtils.getTrackingId(WebviewActivity.this, showType, placementId),
											offerId, "3", amount, sessionId, videoType);
							AdManager.getInstance().reportClose(placementId, campaignId, offerId,
									amount, sessionId, oldSessionId, "3",
									isLastStateOrVideoOver, connectFailed, true,
									showType, videoType, null, encodedExp, offerBean,
									builder);
							closeIge(false);
							if (!endcardClicked) AdManager.getInstance().markClosed(placementId);
							AdManager.getInstance().reportTracking(placementId, trackingId, offerId, campaignId,
									sessionId, videoType, buildReportModel());
							refreshOffers();
							SenLogger.e("ListenersWrapper", "mCountDownView.setOnClickListener  mCountDownView end "
									+ costTimeValue + "  ----  " + System.currentTimeMillis() + "----"
									+ isLastStateOrVideoOverIge);
							overridePendingTransition(0, 0);
							SenUiUtils.clearLevel();
						}
						else
						{
							// No endcard yet: this press marks the close, tells the page the trail
							// ended, and resets trailEnd to false.
							endcardClicked = true;
							AdManager.getInstance().markClosed(placementId);
							if (topRightCountDown != null)
							{
								topRightCountDown.getCurrentCostValue();
							}
							igeJsInterface.trailEnd("trailEnd from endcard");
							setTrailEnd(false);
						}
					}
				}
			});
			
			loadingText = findViewById(R.id.loadingText);
			loadingLayout = findViewById(R.id.loadingLinearLayout);
			
			iconLayout = findViewById(R.id.icon_layout);
			gameIconView = findViewById(R.id.game_icon);
			
			maskView = findViewById(R.id.mask);
			
			gameLoadingMask = findViewById(R.id.game_loading_mask);
			gameLoadingIcon = gameLoadingMask.findViewById(R.id.game_loading_icon);
			gameLoadingVideo = gameLoadingMask.findViewById(R.id.game_loading_video);
			
			//******************** 视频开始 ******************************
			videoLayout = findViewById(R.id.sdk_layout_video);
			maskVideoLayout = findViewById(R.id.mask_video);
			maskVideoView = findViewById(R.id.mask_video_view);
			loadingText = findViewById(R.id.loadingText);
			loadingLayout = findViewById(R.id.loadingLinearLayout);
			
			// Loading video material is keyed 1 for portrait and 2 otherwise; an empty or missing
			// map passes null.
			HashMap<Integer, MaterialBean> videoMap = AdManager.getInstance().getConfigManager().getLoadingVideos();
			String srcFile = OfferDispatcher.getLoadingVideoPath(this,
					videoMap != null && !videoMap.isEmpty()
							? orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? videoMap.get(1) : videoMap.get(2)
							: null);
			boolean isExist;
			if (!TextUtils.isEmpty(srcFile))
			{
				isExist = new File(srcFile).exists();
			}
			else
			{
				isExist = false;
			}
			
			// Without a lead video, transType 3 with an existing loading video file plays that
			// video looped over the icon; otherwise the plain colored mask shows. With a lead
			// video the mask video layout plays it.
			if (igeLeadVideoFlag != 1 && igeLeadVideoFlag != 2)
			{
				if (transType == 3 && srcFile != null && isExist)
				{
					maskView.setVisibility(View.GONE);
					maskVideoLayout.setVisibility(View.GONE);
					gameLoadingMask.setVisibility(View.VISIBLE);
					if (offerBean != null)
					{
						// The offer's lead flag takes the transType value (3), so reports and the
						// saved "leadvideo_flag" show that the loading video played.
						offerBean.setIge_leadvideo_flag(transType);
					}
					playStatus = "0";
					if (offerBean != null)
					{
						SenUiUtils.putInt(this, "leadvideo_flag", offerBean.getIge_leadvideo_flag());
					}
					loadImage(iconUrl, gameLoadingIcon);
					MediaController mediaController = new MediaController(this);
					mediaController.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					gameLoadingVideo.setLayoutParams(params);
					gameLoadingVideo.setMediaController(mediaController);
					gameLoadingVideo.setVideoURI(Uri.parse(srcFile));
					gameLoadingVideo.requestFocus();
					gameLoadingVideo.start();
					// Restarting on completion and looping on prepare keep the loading video
					// running until hideLoadingViews stops it.
					gameLoadingVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer mp)
						{
							gameLoadingVideo.start();
						}
					});
					gameLoadingVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
					{
						@Override
						public void onPrepared(MediaPlayer mp)
						{
							mp.start();
							mp.setLooping(true);
						}
					});
					// Returning true marks the error handled, so the VideoView shows no error
					// dialog and does not call the completion listener.
					gameLoadingVideo.setOnErrorListener(new MediaPlayer.OnErrorListener()
					{
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra)
						{
							//播放发生错误 停止播放
							if (gameLoadingVideo != null)
							{
								gameLoadingVideo.stopPlayback();
							}
							return true;
						}
					});
				}
				else
				{
					maskVideoLayout.setVisibility(View.GONE);
					gameLoadingMask.setVisibility(View.GONE);
					maskView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				maskView.setVisibility(View.GONE);
				gameLoadingMask.setVisibility(View.GONE);
				maskVideoLayout.setVisibility(View.VISIBLE);
				playLeadVideo(leadVideoMd5Valid, leadVideoPath);
			}
			//******************** 视频结束 ******************************
			
			loadingBar = findViewById(R.id.loading_bar);
			preloadStartTime = System.currentTimeMillis();
			// Difference between the click time and the DNS time, kept for error reports.
			preloadDuration = clickTime - DnsUtils.getDnsTime();
			SenLogger.e(logTag, "  d_value_time " + preloadDuration + "  getDnsIPAddress  " +
					DnsUtils.getDnsIPAddress() + "  getResult  " + DnsUtils.getResult());
			hideSystemUi();
			initEndcardViews();
			adjustMargins(orientation);
			loadImage(iconUrl, gameIconView);
			
			// Custom colors apply when the plain mask is used (transType 0 or 1) or the loading
			// video file is missing.
			if (transType == 0 || transType == 1 || !isExist)
			{
				transBgColor = getIntent().getIntExtra("transBgColor", 0);
				transProgColor = getIntent().getIntExtra("transProgColor", 0);
				loadFrameColor = getIntent().getIntExtra("load_frame_color_value", 0);
				loadTextColor = getIntent().getIntExtra("load_text_color_value", 0);
				loadingText.setTextColor(loadTextColor);
				maskView.setBackgroundColor(transBgColor);
				maskVideoLayout.setBackgroundColor(transBgColor);
				iconLayout.setVisibility(View.VISIBLE);
				GradientDrawable gd = new GradientDrawable();
				gd.setShape(GradientDrawable.RECTANGLE);
				gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				gd.setCornerRadius(DimenUtils.dpToPx(9L));
				gd.setColor(loadFrameColor);
				loadingLayout.setBackground(gd);
				// The progress bar's level scales this layer's width from the left, so progress 50
				// draws half the bar in the progress color over the frame-colored first layer.
				ScaleDrawable scaleDrawable = new ScaleDrawable(
						createRoundDrawable(transProgColor, DimenUtils.dpToPx(9L)), Gravity.LEFT, 1.0F, 0.0F);
				Drawable[] drawable = new Drawable[]{
						createRoundDrawable(loadFrameColor, DimenUtils.dpToPx(9L)),
						scaleDrawable};
				LayerDrawable layerDrawable = new LayerDrawable(drawable);
				loadingBar.setProgressDrawable(layerDrawable);
			}
			// Starts at 3 so the bar is not empty; startLoadingProgress then fills it step by
			// step.
			loadingBar.setProgress(3);
			startLoadingProgress();
			// Reports the "6" progress node for the start of loading.
			EventTracker.getInstance(activityRef.get())
					.reportProgress(placementId, SenUiUtils.getTrackingId(activityRef.get(), showType, placementId),
							offerId, EnvUtils.getNetType(activityRef.get()), "3", videoType,
							sessionId, "6");
			// Stores the final jump URL once the click preload resolves, both in the field and in
			// saved prefs.
			preloadCallback = new AdManager.PreloadCallback()
			{
				@Override
				public void onPreloaded(String jumpUrl, String extra)
				{
					WebviewActivity.this.finalJumpUrl = jumpUrl;
					SenUiUtils.saveFinalJumpUrl(WebviewActivity.this, WebviewActivity.this.finalJumpUrl);
					SenLogger.d(logTag, "preload finalJumpUrl=" + WebviewActivity.this.finalJumpUrl);
				}
			};
			// Preloads the click target at node "6" so the jump URL is ready before any click.
			AdManager.getInstance()
					.preloadClick(activityRef.get(), placementId, clickUrl, appstoreUrl, pkgName, "6",
							true, showType, videoType, sessionId, oldSessionId, offerBean, preloadCallback);
		}
		// Signal strength listening runs for the whole activity; onPause stops it and onResume
		// restarts it.
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		signalListener = new PhoneSignalListener();
		telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	
	/**
	 * Rebuilds the session id as the base id, then scenes, then the offer level. Example: base
	 * "abc", scenes 6 and level "01" give "abc601". Without an offer nothing changes.
	 */
	private void updateSessionId()
	{
		if (offerBean == null)
		{
			return;
		}
		String newSessionId = offerBean.getSessionIdBeforeAppendScenesAndLevel() + scenes + offerBean.getLevel();
		offerBean.setNewSessionId(newSessionId);
		sessionId = newSessionId;
	}
	
	/**
	 * Solid rounded rectangle used for the loading bar's layers.
	 */
	private Drawable createRoundDrawable(int color, int radius)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}
	
	/**
	 * Creates a new average-play countdown each call and resets the finished flag; its finish
	 * decides whether showEndcard delays the recover list. Rewarded offers use mode 1, others 0.
	 */
	public void initAverageCountDown()
	{
		averagePlayCountDown = new CountDownView(this);
		averagePlaytimeFinished = false;
		averagePlayCountDown.setDuration(averagePlaytime * 1000,
				offerBean != null && offerBean.isRewarded() ? 1 : 0,
				new CountDownView.OnFinishListener()
				{
					@Override
					public void onFinish()
					{
						SenLogger.e(logTag, " time   setRecoverAveragePlaytime   finish ");
						averagePlaytimeFinished = true;
					}
					
					@Override
					public void onTick(int minute, int second)
					{
					}
				});
	}
	
	/**
	 * Refreshes the offer cache on a background thread; it prefers the app context so the refresh
	 * does not depend on this activity. Failures are only printed.
	 */
	private void refreshOffers()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Context context = AdManager.getAppContext() != null ? AdManager.getAppContext() :
							WebviewActivity.this;
					OfferDispatcher.refreshOffers(AdManager.getInstance(), context,
							DataBaseStorage.getInstance(context).getAllOffers(1),
							placementId, false, AdManager.getInstance().offerDispatcher.offersReadyCallback);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Sends the init payload to the page: an apiMap naming the "ige" bridge method for each event,
	 * the timeout in ms and the session id. The page is expected to answer through onInitCallback,
	 * which sends start.
	 */
	public void initIgeSdk()
	{
		try
		{
			JSONObject apiMap = new JSONObject();
			apiMap.put("connectFail", "ige.onConnectFail");
			apiMap.put("connectSuccess", "ige.onConnectSuccess");
			apiMap.put("disconnect", "ige.disconnect");
			apiMap.put("progress", "ige.progress");
			apiMap.put("quit", "ige.quit");
			apiMap.put("trailEnd", "ige.trailEnd");
			apiMap.put("doEvent", "ige.doEvent");
			apiMap.put("doLog", "ige.doLog");
			apiMap.put("reportIgeData", "ige.reportIgeData");
			apiMap.put("reportIgeExp", "ige.reportIgeExp");
			apiMap.put("startCallback", "ige.startCallback");
			apiMap.put("initCallback", "ige.initCallback");
			JSONObject dalveFen = new JSONObject();
			dalveFen.put("apiMap", apiMap);
			JSONObject app = new JSONObject();
			if (AdManager.getInstance().isConfigReady())
			{
				noAdTimeoutSeconds = AdManager.getInstance().getConfigManager().getSdkConfig().getNoAdTimeout();
			}
			// Example: the default 15 seconds become 15000 ms.
			app.put("timeout", noAdTimeoutSeconds * 1000);
			dalveFen.put("app", app);
			dalveFen.put("sessionId", "" + sessionId);
			SenLogger.d(WebSdkConstants.TAG, "init befor:");
			if (playWebView != null)
			{
				// The JSON is embedded as a single-quoted string literal inside the javascript:
				// URL.
				String initUrl = "javascript:dalveFen.init('" + dalveFen.toString() + "')";
				SenLogger.d(WebSdkConstants.TAG, "init:" + initUrl);
				SenLogger.d(WebSdkConstants.TAG, "init called:");
				long initBeginTime = System.currentTimeMillis();
				SenLogger.e(WebSdkConstants.TAG, "  ige  init_begin  time   = " + initBeginTime);
				WebHelper.igeClientInfo.setInit_websdk_begin(initBeginTime);
				playWebView.loadUrl(initUrl);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the start payload (package, orientation, channel, duration, optional vm id, device
	 * info and extra params) on the UI thread. Only onInitCallback calls it.
	 */
	public void startIgeSdk()
	{
		if (playWebView == null)
		{
			return;
		}
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					JSONObject dalveFen = new JSONObject();
					dalveFen.put("pkgname", pkgName);
					// The page expects 2 for landscape and 1 for everything else.
					int orientationInt = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 2 : 1;
					SenLogger.d(WebSdkConstants.TAG, " orientation:" + orientationInt);
					dalveFen.put("orientation", orientationInt);
					dalveFen.put("channel", channel);
					dalveFen.put("instantDuration", instantDuration);
					// The vm id is added only when one is available.
					if (!TextUtils.isEmpty(VmIdProvider.getVmId()))
					{
						dalveFen.put("vmId", VmIdProvider.getVmId());
					}
					dalveFen.put("sessionId", "" + sessionId);
					JSONObject deviceInfo = new JSONObject();
					deviceInfo.put("brand", "" + Build.BRAND);
					deviceInfo.put("model", "" + Build.MODEL);
					deviceInfo.put("osVersion", Build.VERSION.RELEASE);
					deviceInfo.put("webviewVersion", webviewVersion);
					deviceInfo.put("userAgent", userAgent);
					// ABI list from Lollipop on; an empty string below it or when the list is
					// null.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						if (Build.SUPPORTED_ABIS != null)
						{
							deviceInfo.put("chipset", new JSONArray(Build.SUPPORTED_ABIS));
						}
						else
						{
							deviceInfo.put("chipset", "");
						}
					}
					else
					{
						deviceInfo.put("chipset", "");
					}
					deviceInfo.put("resolution",
							DeviceParams.getInstance().get("w") + "*" + DeviceParams.getInstance().get("h"));
					deviceInfo.put("networktype", EnvUtils.getNetworkName(activityContext));
					deviceInfo.put("aid", "" + DeviceParams.getInstance().get("aid"));
					deviceInfo.put("gaid", "" + gaid);
					dalveFen.put("deviceInfo", deviceInfo);
					// If ige_add_params is missing, not JSON or lacks an integer "ige_log", both
					// reportLog and igeAddParams are left out and start is still sent.
					try
					{
						JSONObject jsonObject = new JSONObject(igeAddParams);
						int igeLog = jsonObject.getInt("ige_log");
						dalveFen.put("reportLog", igeLog);
						SenUiUtils.putInt(WebviewActivity.this, "ige_log", igeLog);
						dalveFen.put("igeAddParams", jsonObject);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					String startUrl = "javascript:dalveFen.start('" + dalveFen.toString() + "')";
					SenLogger.d(WebSdkConstants.TAG, " start:" + startUrl + "sessionid : " + sessionId);
					if (playWebView != null)
					{
						WebHelper.igeClientInfo.setStart_websdk_begin(System.currentTimeMillis());
						playWebView.loadUrl(startUrl);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Sends 0.0 to the page's toggleVideoVoiceMuted; muteVoice sends 1.0.
	 */
	public void unmuteVoice()
	{
		toggleVideoVoiceMuted(0.0F);
	}
	
	public void muteVoice()
	{
		toggleVideoVoiceMuted(1.0F);
	}
	
	/**
	 * Starts the lead video only if it is not playing and the activity is not paused.
	 */
	public void startHeadVideo()
	{
		SenLogger.d("ListenersWrapper", "startHeadVideoPlay isOnPause " + paused);
		if (!maskVideoView.isPlaying() && !paused)
		{
			maskVideoView.start();
			SenLogger.d("ListenersWrapper", "startHeadVideoPlay");
		}
	}
	
	/**
	 * Only for lead flag 1 before the video ends: seeks to the saved position, and the
	 * seek-complete listener in setupVideo restarts playback, clears paused and reposts
	 * progressRunnable.
	 */
	public void resumeHeadVideo()
	{
		try
		{
			if (maskVideoView != null && !headVideoFinished && igeLeadVideoFlag == 1)
			{
				maskVideoView.seekTo(videoPosition);
				SenLogger.d("ListenersWrapper", " resumeHeadVideoPlay  seekTo" + videoPosition);
			}
		}
		catch (Exception ignore)
		{
		}
	}
	
	public void pauseHeadVideo()
	{
		try
		{
			if (maskVideoView != null && maskVideoView.isPlaying())
			{
				maskVideoView.pause();
				SenLogger.d("ListenersWrapper", "pauseHeadVideoPlay");
			}
		}
		catch (Exception ignore)
		{
		}
	}
	
	/**
	 * Stops playback only if the video is playing; errors are ignored so teardown paths can call
	 * it at any time.
	 */
	public void stopHeadVideo()
	{
		try
		{
			if (maskVideoView.isPlaying())
			{
				maskVideoView.pause();
				maskVideoView.stopPlayback();
				SenLogger.d("ListenersWrapper", "pauseHeadVideoPlay");
			}
		}
		catch (Exception ignore)
		{
		}
	}
	
	/**
	 * Asks the page to stop the trail on the UI thread. When the activity is already finishing,
	 * the posted task checks again and skips the call, ignoring a view cleared in between.
	 */
	public void stopTrail()
	{
		if (playWebView != null)
		{
			if (!isFinishing())
			{
				try
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (playWebView != null)
							{
								playWebView.loadUrl("javascript:dalveFen.stopTrail()");
								SenLogger.d(WebSdkConstants.TAG, " sdk stopTrail :"
										+ "javascript:dalveFen.stopTrail()");
							}
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							if (playWebView != null && !isFinishing())
							{
								playWebView.loadUrl("javascript:dalveFen.stopTrail()");
								SenLogger.d(WebSdkConstants.TAG, " sdk stopTrail :"
										+ "javascript:dalveFen.stopTrail()");
							}
						}
						catch (NullPointerException ignore)
						{
						}
					}
				});
			}
		}
	}
	
	/**
	 * The page receives the value as a quoted string argument.
	 */
	public void toggleVideoVoiceMuted(final float volume)
	{
		if (playWebView != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						String muteUrl = "javascript:dalveFen.toggleVideoVoiceMuted('" + volume + "')";
						SenLogger.d(WebSdkConstants.TAG, "toggleVideoVoiceMuted :" + muteUrl);
						if (playWebView != null)
						{
							playWebView.loadUrl(muteUrl);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Starts the countdowns once the game shows: the center countdown from the full duration and
	 * the top-right paid countdown from paidCountTime. It also sets when the close button appears
	 * and what happens when the paid time ends.
	 */
	public void showTopCountAndAd()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SenLogger.v("showTopCountAndAd", "showTopCountAndAd()");
				if (topRightCountDown == null || isFinishing())
				{
					return;
				}
				// Hidden first; the branches below decide when the close button appears.
				topRightCountDown.setVisibility(View.INVISIBLE);
				if (igeLeadVideoFlag != 1 && igeLeadVideoFlag != 2)
				{
					topLeftAdView.setVisibility(View.VISIBLE);
					topCenterCountDown.setVisibility(View.VISIBLE);
				}
				else
				{
					topLeftAdView.setVisibility(View.INVISIBLE);
					topCenterCountDown.setVisibility(View.INVISIBLE);
				}
				
				// Example: 180 s total and 60 s paid give 120000 ms for the center countdown's
				// parameter.
				topCenterCountDown.setParams((instantDurationSec - paidCountTime) * 1000,
						clickUrl, gameName, gameScore, iconUrl, gameDownStr);
				topCenterCountDown.startCountDown(instantDurationSec);
				countdownStartTime = System.currentTimeMillis();
				// Offer type 4 waits the placement's close delay, recover list type 2 waits the
				// config delay (1 s without config), lead flag 2 keeps it hidden, and all others
				// show it at once.
				if (offerBean != null && offerBean.getOfferType() == 4)
				{
					PlacementConfig placementInfo = AdManager.getInstance().getPlacementConfig(placementId);
					int time = placementInfo != null ? placementInfo.getCloseDelaySeconds() : 0;
					new Timer().schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									topRightCountDown.setVisibility(View.VISIBLE);
								}
							});
							cancel();
						}
					}, time * 1000);
				}
				else if (offerBean != null && offerBean.getReCoverListType() == 2)
				{
					int time = AdManager.getInstance().isConfigReady()
							? AdManager.getInstance().getConfigManager().getSdkConfig().getRecoverCloseDelay() : 1;
					new Timer().schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									topRightCountDown.setVisibility(View.VISIBLE);
								}
							});
							cancel();
						}
					}, time * 1000);
				}
				else if (igeLeadVideoFlag == 2)
				{
					topRightCountDown.setVisibility(View.INVISIBLE);
				}
				else
				{
					topRightCountDown.setVisibility(View.VISIBLE);
				}
				
				SenLogger.v("ListenersWrapper", "paidCountTime: " + paidCountTime);
				
				// A new average countdown is created here, so each call starts its finished flag
				// over.
				initAverageCountDown();
				// Mode 1 for rewarded offers and 0 otherwise.
				topRightCountDown.setDuration(paidCountTime * 1000,
						offerBean == null || !offerBean.isRewarded() ? 0 : 1,
						new CountDownView.OnFinishListener()
						{
							// Paid time over: the endcard page is shown. If the page already ended
							// nothing else happens; otherwise the reward is granted (for rewarded
							// offers when showType is not 2) and, if the trail also ended, the ad
							// closes with the reward path.
							@Override
							public void onFinish()
							{
								SenLogger.v("ListenersWrapper", "Paid notify from count down finish() IGE");
								if (endcardWebView != null)
								{
									endcardWebView.setVisibility(View.VISIBLE);
								}
								if (isLastStateOrVideoOverIge)
								{
									return;
								}
								isLastStateOrVideoOver = true;
								if (showType != 2 && offerBean != null && offerBean.isRewarded())
								{
									SenLogger.v("ListenersWrapper", "WebView notifyDeveloperRewardedOfferSuc(" + campaignId + ")");
									TrackingReportBuilder builder = buildReportModel();
									AdManager.getInstance().notifyRewarded(placementId, amount, unit, campaignId, offerId,
											sessionId, oldSessionId, true, showType, videoType, offerBean, builder);
								}
								if (isTrailEnd())
								{
									SenLogger.v("WebviewActivity",
											"Paid notify from count down finish() IGE  isTrailEnd " + isTrailEnd());
									closeIge(true);
								}
								else
								{
									SenLogger.v("WebviewActivity",
											"Paid notify from count down finish() IGE  no isTrailEnd " + isTrailEnd());
								}
							}
							
							// Reports each progress node once when the elapsed fraction reaches
							// it. Example: with nodes [0.25, 0.5] and total 60, at current 15 the
							// fraction is 0.25, so node 0.25 is reported, preloaded and removed;
							// 0.5 waits for current 30. At most one node is handled per tick.
							@Override
							public void onTick(int current, int total)
							{
								double node;
								try
								{
									if (progressNodes == null || progressNodes.size() <= 0 || total == 0)
									{
										return;
									}
									node = progressNodes.get(0);
								}
								catch (Exception e)
								{
									e.printStackTrace();
									return;
								}
								// Skips the tick while the fraction is still below the head node.
								if (!(node <= current * 1.0 / total))
								{
									return;
								}
								try
								{
									SenLogger.d(logTag, " lyy URL=node=" + node + "   " + current / total);
									progressNodes.remove(0);
									if (activityRef != null && activityRef.get() != null)
									{
										EventTracker.getInstance(activityRef.get())
												.reportProgress(placementId,
														SenUiUtils.getTrackingId(activityRef.get(), showType, placementId),
														offerId, EnvUtils.getNetType(activityRef.get()),
														"3", videoType, sessionId, "" + node);
										AdManager.getInstance().preloadClick(activityRef.get(), placementId, clickUrl,
												appstoreUrl, pkgName, "" + node, true, showType, videoType, sessionId,
												oldSessionId, offerBean, null);
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						});
			}
		});
	}
	
	/**
	 * Rounds a score string for display. Examples: "4.7" gives "5", "4.2" gives "4.5", "3.9" gives
	 * "4", and an empty or null string counts as 4.0, which gives "4.5". A non-numeric string
	 * throws NumberFormatException.
	 */
	private static String formatGameScore(String gameScoreStr)
	{
		float  gameScore            = !TextUtils.isEmpty(gameScoreStr) ? Float.parseFloat(gameScoreStr) : 4F;
		String roundedScore = "4";
		if (gameScore >= 4.5 && gameScore <= 5.0 || gameScore >= 5.0F)
		{
			roundedScore = "5";
		}
		else if (gameScore >= 4.0 && gameScore <= 4.5)
		{
			roundedScore = "4.5";
		}
		else if (gameScore < 4.0)
		{
			roundedScore = "4";
		}
		return roundedScore;
	}
	
	/**
	 * Plays the lead video only if AdManager allows it, reporting "start" with the md5 result
	 * first; errors are only printed.
	 */
	private void playLeadVideo(boolean md5Valid, String videoPath)
	{
		try
		{
			if (AdManager.getInstance().canPlayLeadVideo(this))
			{
				String trackingId = SenUiUtils.getTrackingId(this, showType, placementId);
				AdManager.getInstance().reportLeadVideoEvent(this, offerBean, placementId, trackingId, "igeguide",
						12, "start", "", md5Valid);
				SenLogger.d("ListenersWrapper", "srcFile: " + videoPath);
				setupVideo(maskVideoView, videoPath, md5Valid);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the parent, hides the media controller, and sets up prepare, info, completion and
	 * error handling before starting playback. videoStartTime is set before start so the "started"
	 * report can measure the delay.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setupVideo(final VideoView videoView, String videoPath, final boolean md5Valid)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		videoView.setLayoutParams(params);
		SenLogger.d("ListenersWrapper", "path " + videoPath + " offline:" + md5Valid);
		MediaController mediaController = new MediaController(this);
		mediaController.setVisibility(View.INVISIBLE);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(Uri.parse(videoPath));
		
		// Reset so the one-time prepare steps run again for this setup.
		preparedHandled = false;
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				Log.i("ListenersWrapper", "准备完毕----,可以播放了 mp.getDuration(): " + mp.getDuration()
						+ "ige_leadVideoFlag: " + igeLeadVideoFlag);
				// For lead flag 1 a seek-complete listener is installed on each prepare; it
				// restarts a paused video after resumeHeadVideo seeks.
				if (igeLeadVideoFlag == 1)
				{
					mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
					{
						@Override
						public void onSeekComplete(MediaPlayer seekPlayer)
						{
							if (paused)
							{
								Log.i("ListenersWrapper", "setOnSeekCompleteListener 可以重新继续播放了 "
										+ seekPlayer.getCurrentPosition() + " mp.getDuration(): " + seekPlayer.getDuration());
								videoView.start();
								paused = false;
								if (handler != null && progressRunnable != null)
								{
									handler.post(progressRunnable);
									SenLogger.e("ListenersWrapper", handler + " resumeHeadVideoPlay " + videoPosition);
								}
							}
						}
					});
				}
				// The steps below run only for the first prepare after setupVideo.
				if (preparedHandled)
				{
					return;
				}
				preparedHandled = true;
				Log.i("ListenersWrapper", "准备完毕,可以播放了 mp.getDuration(): " + mp.getDuration());
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						long now = System.currentTimeMillis();
						// Delay from start to prepared, in ms; it is reported now and saved for
						// error reports.
						videoStartDelay = "" + (now - videoStartTime);
						videoPreparedTime = now;
						String trackingId = SenUiUtils.getTrackingId(WebviewActivity.this, showType, placementId);
						AdManager.getInstance().reportLeadVideoEvent(WebviewActivity.this, offerBean, placementId,
								trackingId, "igeguide", 12, "started", "" + (now - videoStartTime), md5Valid);
					}
				});
				
				// For lead flag 1 the countdowns start with the video and progressRunnable begins
				// polling for the switch.
				if (igeLeadVideoFlag == 1)
				{
					showTopCountAndAd();
					videoView.post(progressRunnable);
				}
				
				// The view's background stays until the first frame renders, so the view is not
				// blank before that.
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener()
				{
					@Override
					public boolean onInfo(MediaPlayer infoPlayer, int what, int extra)
					{
						/*视频开始渲染时再取消底图*/
						if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
						{
							videoView.setBackgroundColor(Color.TRANSPARENT);
						}
						return true;
					}
				});
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				Log.i("ListenersWrapper", "播放完毕");
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				// Stops playback and returns true so no error dialog appears.
				Log.i("ListenersWrapper", "播放失败");
				videoView.stopPlayback();
				return true;
			}
		});
		videoStartTime = System.currentTimeMillis();
		videoView.requestFocus();
		videoView.start();
	}
	
	/**
	 * Marks the status, asks the page to play its video, then runs the switch from the lead video
	 * to the game.
	 */
	public void onHeadVideoFinished()
	{
		playStatus = "0";
		playWebVideo();
		headVideoFinished = true;
		endHeadVideo();
	}
	
	/**
	 * Configures a fresh WebView for the game page: JS, DOM storage, file access, no cache, mixed
	 * content, autoplay. It registers the bridge as "ige" to match the apiMap names in initIgeSdk
	 * and loads the cached index.html.
	 */
	private void initAdWebView()
	{
		WebSettings igeWebSettings = playWebView.getSettings();
		igeWebSettings.setJavaScriptEnabled(true);
		igeWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		igeWebSettings.setDomStorageEnabled(true);
		igeWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		igeWebSettings.setAllowFileAccess(true);
		igeWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			playWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			igeWebSettings.setMediaPlaybackRequiresUserGesture(false);
		}
		
		igeJsInterface = new IgeJsInterface(this, igeCallback);
		playWebView.addJavascriptInterface(igeJsInterface, "ige");
		
		playWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// WebHelper decides whether a URL stays in the view, given the offer's resource
				// URL.
				return WebHelper.loadOwnPageOrOpenOutside(view, url, "" + (offerBean != null ? offerBean.getResourceUrl() : null));
			}
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// init is sent only on the first page finish; later finishes are ignored.
				if (!pageFinished)
				{
					pageFinished = true;
					long loadEndTime = System.currentTimeMillis();
					SenLogger.e(WebSdkConstants.TAG, "  ige  setLoad_h5_end  time   = " + loadEndTime);
					WebHelper.igeClientInfo.setLoad_h5_end(loadEndTime);
					initIgeSdk();
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				SenLogger.d(logTag, "onReceivedError new:errorCode=" + errorCode + " description=" + description
						+ " failingUrl=" + failingUrl);
			}
			
			@Override
			@TargetApi(Build.VERSION_CODES.M)
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
			{
				// The newer error callback is routed into the older one so both are logged the
				// same way.
				onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
			}
		});
		indexUrl = "file:///" + CacheDirUtils.getDir(this, "h5") + File.separator + "index.html";
		WebHelper.igeClientInfo.setLoad_h5_begin(System.currentTimeMillis());
		SenLogger.d(WebSdkConstants.TAG, System.currentTimeMillis() + "----instant_url = " + indexUrl);
		playWebView.loadUrl(indexUrl);
		if (igeLeadVideoFlag != 1 && igeLeadVideoFlag != 2)
		{
			playWebView.setVisibility(View.VISIBLE);
		}
		else
		{
			playWebView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Sends a close report with isClose false and an empty experiment string; it is skipped once
	 * the activity is finishing.
	 */
	public void reportEndcardClick()
	{
		if (!isFinishing())
		{
			TrackingReportBuilder builder = buildReportModel();
			AdManager.getInstance().reportClose(placementId, campaignId, offerId,
					amount, sessionId, oldSessionId, "3",
					isLastStateOrVideoOver, connectFailed, false,
					showType, videoType, null, "", offerBean, builder);
		}
	}
	
	/**
	 * Starts the cover and icon downloads and records where the files land in the "local_cover"
	 * cache dir.
	 */
	private void loadAdImages()
	{
		if (!TextUtils.isEmpty(coverUrl))
		{
			coverLoadTask = new UrlFileNameUtils(this, coverUrl);
			coverLoadTask.execute();
			localCoverPath = CacheDirUtils.getDir(this, "local_cover") + File.separator
					+ UrlFileNameUtils.getFileName(coverUrl);
		}
		if (!TextUtils.isEmpty(iconUrl))
		{
			iconLoadTask = new UrlFileNameUtils(this, iconUrl);
			iconLoadTask.execute();
			localIconPath = CacheDirUtils.getDir(this, "local_cover") + File.separator
					+ UrlFileNameUtils.getFileName(iconUrl);
		}
	}
	
	/**
	 * Adds black bars so the game container keeps about 16:9. The margin is the long side minus
	 * 16/9 of the short side, halved for both sides except on long sides of 2076 or 2030 px, where
	 * the full difference is used.
	 */
	public void adjustMargins(int orientation)
	{
		int screenWPx = Resources.getSystem().getDisplayMetrics().widthPixels;
		int screenHPx = Resources.getSystem().getDisplayMetrics().heightPixels;
		int longSide;
		int shortSide;
		if (screenWPx > screenHPx)
		{
			longSide = screenWPx;
			shortSide = screenHPx;
		}
		else
		{
			shortSide = screenWPx;
			longSide = screenHPx;
		}
		// 按16:9计算多出的边距
		int margin;
		// Example: 1080x2340 gives 2340 - 1920 = 420, so 210 per side; 1080x1920 gives 0, and
		// nothing changes.
		if (longSide == 2076)
		{
			margin = (int) (longSide - shortSide * 1.7777778F);
		}
		else if (longSide == 2030)
		{
			margin = (int) (longSide - shortSide * 1.7777778F);
		}
		else
		{
			margin = (int) (longSide - shortSide * 1.7777778F) / 2;
		}
		// Only logs the sizes once layout has run.
		playWebView.post(new Runnable()
		{
			@Override
			public void run()
			{
				int width = igeContainer.getWidth();
				int height = igeContainer.getHeight();
				if (playWebView == null)
				{
					return;
				}
				int webViewWidth = playWebView.getWidth();
				int webViewHeight = playWebView.getHeight();
				SenLogger.e("lyy", "  mRlContainer width1 =   " + width + " , mRlContainer =  " + height);
				SenLogger.e("lyy", "  mWebView width1 =   " + webViewWidth + " , height1 =  " + webViewHeight);
			}
		});
		SenLogger.e("lyy", "  with  " + shortSide + " heigh  " + longSide + "\n  margin_land  " + margin
				+ "  margin_por " + margin);
		// Only a positive margin changes the layout: top and bottom in portrait, left and right in
		// landscape.
		if (margin > 0 && margin > 0 && screenWPx > 0 && screenHPx > 0)
		{
			RelativeLayout rlContainer = findViewById(R.id.rl_container1);
			rlContainer.getRootView().setBackgroundColor(Color.BLACK);
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) rlContainer.getLayoutParams();
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{
				flp.setMargins(0, margin, 0, margin);
				rlContainer.setLayoutParams(flp);
			}
			else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			{
				flp.setMargins(margin, 0, margin, 0);
				rlContainer.setLayoutParams(flp);
			}
			return;
		}
		SenLogger.e("lyy", " 超出移动边距 ");
	}
	
	/**
	 * Binds the shared video player to this activity when one exists; errors are ignored.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		try
		{
			if (VideoPlayerManager.getInstance() == null)
			{
				return;
			}
			VideoPlayerManager.getInstance().bind(this);
		}
		catch (Exception ignore)
		{
		}
	}
	
	/**
	 * Stops signal listening and pauses the videos, page audio and countdowns. A check 1.5 s later
	 * reports a background event only if the app left the foreground or the screen locked.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if (telephonyManager != null)
		{
			telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
		}
		pauseHeadVideo();
		pauseAll();
		if (playWebView != null)
		{
			final long pauseTime = System.currentTimeMillis();
			playWebView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (!AppStateUtils.isForeground(WebviewActivity.this)
							|| AppStateUtils.isScreenLocked(WebviewActivity.this))
					{
						pausedInBackground = true;
						AdManager.getInstance().reportBackground(true, pauseTime, sessionId);
					}
				}
			}, 1500L);
		}
	}
	
	/**
	 * Sets paused only when a game view exists, then mutes and pauses both countdowns. An error in
	 * these steps skips the shared player pause.
	 */
	private void pauseAll()
	{
		try
		{
			if (playWebView != null)
			{
				paused = true;
			}
			SenLogger.d("ListenersWrapper", "doPause()" + paused);
			muteVoice();
			if (topRightCountDown != null)
			{
				topRightCountDown.pause();
			}
			if (averagePlayCountDown != null)
			{
				averagePlayCountDown.pause();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		
		try
		{
			VideoPlayerManager.getInstance().pause();
		}
		catch (Exception ignored)
		{
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			hideSystemUi();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		SenLogger.d(logTag, "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
		try
		{
			hideSystemUi();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Signal listening restarts here, then the shared resume steps run.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (telephonyManager != null)
		{
			telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
		onResumeState();
	}
	
	/**
	 * Resume steps shared with the recover dialog. They report a return from background, resume
	 * the lead video, and, unless the dialog is still showing, fix the page audio and resume both
	 * countdowns.
	 */
	private void onResumeState()
	{
		try
		{
			if (paused)
			{
				if (pausedInBackground)
				{
					AdManager.getInstance().reportBackground(false, System.currentTimeMillis(), sessionId);
					pausedInBackground = false;
				}
				resumeHeadVideo();
				// With lead flag 1 the seek-complete listener clears paused instead.
				if (igeLeadVideoFlag == 0)
				{
					paused = false;
				}
			}
			SenLogger.d("ListenersWrapper", "doResume()" + paused);
			try
			{
				VideoPlayerManager.getInstance().resume();
			}
			catch (Exception ignored)
			{
			}
			// While the recover dialog shows, audio and countdowns stay paused; the dialog's
			// onResumeAd calls back here.
			if (RecoverListDialog.isShowing())
			{
				return;
			}
			// The page stays muted while a lead video is still playing.
			if (!headVideoFinished && (igeLeadVideoFlag == 1 || igeLeadVideoFlag == 2))
			{
				muteVoice();
			}
			else
			{
				unmuteVoice();
			}
			if (topRightCountDown != null)
			{
				topRightCountDown.resume();
			}
			if (averagePlayCountDown != null)
			{
				averagePlayCountDown.resume();
			}
			hideSystemUi();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean isTrailEnd()
	{
		return trailEnd;
	}
	
	public void setTrailEnd(boolean trailEnd)
	{
		this.trailEnd = trailEnd;
	}
	
	/**
	 * Cancels the downloads, timers and countdowns, releases the views and the shared player, and
	 * dismisses the recover dialog.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SenLogger.e(logTag, "onDestroy");
		if (coverLoadTask != null)
		{
			coverLoadTask.cancel(true);
		}
		if (iconLoadTask != null)
		{
			iconLoadTask.cancel(true);
		}
		releaseWebViews();
		cancelNoAdTimer();
		if (topRightCountDown != null)
		{
			SenLogger.e("ListenersWrapper", " mCountDownView.cancle()");
			topRightCountDown.cancel();
		}
		if (averagePlayCountDown != null)
		{
			averagePlayCountDown.cancel();
		}
		if (endcardTimer != null)
		{
			endcardTimer.cancel();
		}
		if (telephonyManager != null)
		{
			telephonyManager = null;
		}
		if (signalListener != null)
		{
			signalListener = null;
		}
		if (handler != null)
		{
			// Removes the poller and then every other queued task on this handler.
			handler.removeCallbacks(progressRunnable);
			handler.removeCallbacksAndMessages(null);
		}
		if (PlayerInitializer.isInitialized())
		{
			VideoPlayerManager.getInstance().release();
		}
		if (topCenterCountDown != null)
		{
			topCenterCountDown.cancelTimer();
		}
		paused = false;
		gameLoadingVideo = null;
		preloadCallback = null;
		// Destroys AdManager's preload view and clears the reference.
		if (AdManager.getInstance().preloadView != null)
		{
			AdManager.getInstance().preloadView.destroy();
			AdManager.getInstance().preloadView = null;
		}
		RecoverListDialog.dismiss();
	}
	
	/**
	 * Stores the page's experiment string URL-encoded; empty input becomes "sen_res=", which
	 * encodes to "sen_res%3D".
	 */
	public void setIgeExp(String exp)
	{
		try
		{
			encodedExp = URLEncoder.encode(TextUtils.isEmpty(exp) ? "sen_res=" : exp, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Page timeout: records the error, sends the timeout interrupt report, then falls back to the
	 * online video when the config's online switch is "1", an online URL exists and the offer is
	 * not type 4; otherwise the failure dialog shows.
	 */
	public void onIgeTimeout(String errorInfo)
	{
		interruptType = "1";
		webViewErrorInfo = errorInfo;
		notifyInterruptTimeout();
		if (TextUtils.equals(AdManager.getInstance().getConfigManager().getSdkConfig().getOnlineSwitch(), "1")
				&& !TextUtils.isEmpty(onlineUrl) && offerBean != null && offerBean.getOfferType() != 4)
		{
			if (noAdTimer != null)
			{
				noAdTimer.cancel();
				SenLogger.e(logTag, "noAdTimer != null  to Viideo ");
			}
			detachPlayWebView();
			WebViewContainerActivity.launchVideoContainer(this, placementId, onlineUrl, offerBean, amountIcon, pointX, pointY,
					orientationFrom, showType, 0, clickTime, recoverList);
			SenLogger.e(logTag, "onlineUrl != null  to Viideo ");
			finish();
			overridePendingTransition(0, 0);
		}
		else
		{
			doConnectFailed();
			SenLogger.e(logTag, "onlineUrl == null  to oops ");
		}
	}
	
	/**
	 * Records when the page confirmed start, and what it reported.
	 */
	public void onStartCallback(String called)
	{
		WebHelper.igeClientInfo.setStart_websdk_end(System.currentTimeMillis());
		WebHelper.igeClientInfo.setStart_websdk_called(called);
	}
	
	/**
	 * Records when init finished and sends start; this is the only path from init to start.
	 */
	public void onInitCallback(String called)
	{
		WebHelper.igeClientInfo.setInit_websdk_end(System.currentTimeMillis());
		WebHelper.igeClientInfo.setInit_websdk_called(called);
		startIgeSdk();
	}
	
	/**
	 * Removes the play view from this layout on the UI thread before another activity takes over.
	 */
	private void detachPlayWebView()
	{
		if (playWebView != null && addViewContainer != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						addViewContainer.removeAllViews();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Only the layout's own wv_play view is destroyed; a preloaded view from WebHelper is only
	 * detached. The endcard view is always destroyed.
	 */
	private void releaseWebViews()
	{
		if (addViewContainer != null && playWebView != null)
		{
			addViewContainer.removeAllViews();
			if (playWebView.getId() == R.id.wv_play && playWebView != null)
			{
				playWebView.clearCache(false);
				try
				{
					playWebView.destroy();
					playWebView = null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				playWebView = null;
			}
		}
		if (endcardWebView != null)
		{
			endcardWebView.clearCache(false);
			try
			{
				endcardWebView.destroy();
				endcardWebView = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			endcardWebView = null;
		}
	}
	
	/**
	 * Swallows the back key unless the connection failed, so the ad can't be skipped while it
	 * runs.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (connectFailed)
			{
				return super.dispatchKeyEvent(event);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Starts the portrait or landscape subclass with all data as extras and keeps the callback,
	 * offer, recover list and show type in static fields. It returns without effect for a null
	 * context.
	 */
	public static void launch(Context context, String pkgName, int orientationFrom, Offer data, int orientation,
	                          String channel, String instantDuration, IgeCallback callback,
	                          Map<String, Object> modelParams, ArrayList<OfferItem> recoverList)
	{
		if (null == context)
		{
			return;
		}
		WebviewActivity.igeCallback = callback;
		offerBean = data;
		WebviewActivity.recoverList = recoverList;
		String gameName = (String) modelParams.get("gameName");
		String gameScore = (String) modelParams.get("gameScore");
		String iconUrl = (String) modelParams.get("iconUrl");
		String coverUrl = (String) modelParams.get("coverUrl");
		String clickUrl = (String) modelParams.get("clickUrl");
		String appstoreUrl = (String) modelParams.get("appstore_url");
		String placementId = (String) modelParams.get("placementId");
		String gameDownStr = (String) modelParams.get("gameDownStr");
		String wallDownloads = (String) modelParams.get("wallDownloads");
		// These casts unbox, so a missing paidCountTime, clickTime, showType, pointx, pointy or
		// video_type key throws NullPointerException.
		int paidCountTime = (Integer) modelParams.get("paidCountTime");
		String campaignId = (String) modelParams.get("campaignid");
		String offerId = (String) modelParams.get("offerid");
		String sessionId = (String) modelParams.get("sessionid");
		String oldSessionId = (String) modelParams.get("old_sessionid");
		String amount = (String) modelParams.get("amount");
		String unit = (String) modelParams.get("unit");
		String amountUrl = (String) modelParams.get("amountUrl");
		String privacyUrl = (String) modelParams.get("privacyUrl");
		String gaid = (String) modelParams.get("gaid");
		String webviewVersion = (String) modelParams.get("webviewVersion");
		String userAgent = (String) modelParams.get("userAgent");
		long clickTime = (Long) modelParams.get("clickTime");
		showType = (Integer) modelParams.get("showType");
		SenLogger.e("webviewACt", "pkgName=" + pkgName);
		Intent intent = new Intent(context, orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? IGEWebviewPortraitActivity.class : IGEWebviewLandActivity.class);
		intent.putExtra("offerBean", offerBean);
		intent.putExtra("pkgName", pkgName);
		intent.putExtra("orientation", orientation);
		intent.putExtra("orientationFrom", orientationFrom);
		intent.putExtra("channel", channel);
		intent.putExtra("instantduration", instantDuration);
		intent.putExtra("gameName", gameName);
		intent.putExtra("gameInfo", data.getEndcardDes());
		intent.putExtra("iconUrl", iconUrl);
		intent.putExtra("coverUrl", coverUrl);
		// The score is rounded here, so the activity reads "4", "4.5" or "5".
		intent.putExtra("gameScore", formatGameScore(gameScore));
		intent.putExtra("gameDownStr", gameDownStr);
		intent.putExtra("wallDownloads", wallDownloads);
		intent.putExtra("clickUrl", clickUrl);
		intent.putExtra("appstore_url", appstoreUrl);
		intent.putExtra("placementId", placementId);
		intent.putExtra("paidCountTime", paidCountTime);
		intent.putExtra("campaignid", campaignId);
		intent.putExtra("offerid", offerId);
		intent.putExtra("sessionid", sessionId);
		intent.putExtra("old_sessionid", oldSessionId);
		intent.putExtra("amount", amount);
		intent.putExtra("unit", unit);
		intent.putExtra("amountUrl", amountUrl);
		intent.putExtra("privacyUrl", privacyUrl);
		intent.putExtra("gaid", gaid);
		intent.putExtra("webviewVersion", webviewVersion);
		intent.putExtra("userAgent", userAgent);
		String trailEndBtnText = (String) modelParams.get("key_enddownbtntext");
		String trailEndBtnBgColor = (String) modelParams.get("key_enddownbtnbgcolor");
		String trailEndShopPicUrl = (String) modelParams.get("key_endshoppic");
		String trailEndBtnTextColor = (String) modelParams.get("key_enddownbtntextcolor");
		String trailEndBtnEdgeColor = (String) modelParams.get("key_enddownbtnedgecolor");
		String trailEndUrl = (String) modelParams.get("key_endcardurl");
		String trailEndCardId = (String) modelParams.get("key_endcardid");
		String trailEndCardMd5 = (String) modelParams.get("key_endcardmd5");
		String igeAddParams = (String) modelParams.get("ige_add_params");
		intent.putExtra("key_enddownbtntext", trailEndBtnText);
		intent.putExtra("key_enddownbtnbgcolor", trailEndBtnBgColor);
		intent.putExtra("key_endshoppic", trailEndShopPicUrl);
		intent.putExtra("key_enddownbtntextcolor", trailEndBtnTextColor);
		intent.putExtra("key_enddownbtnedgecolor", trailEndBtnEdgeColor);
		intent.putExtra("key_endcardurl", trailEndUrl);
		intent.putExtra("key_endcardid", trailEndCardId);
		intent.putExtra("key_endcardmd5", trailEndCardMd5);
		intent.putExtra("ige_add_params", igeAddParams);
		String onlineUrl = (String) modelParams.get("onlineUrl");
		String amountIcon = (String) modelParams.get("amountIcon");
		int pointX = (Integer) modelParams.get("pointx");
		int pointY = (Integer) modelParams.get("pointy");
		int videoType = (Integer) modelParams.get("video_type");
		intent.putExtra("onlineUrl", onlineUrl);
		intent.putExtra("amountIcon", amountIcon);
		intent.putExtra("pointx", pointX);
		intent.putExtra("pointy", pointY);
		intent.putExtra("video_type", videoType);
		intent.putExtra("clickTime", clickTime);
		int transType = 0;
		String transBgHex = "#FFCD00";
		String transProgHex = "#FA0460";
		String loadTextHex = "#FFFFFF";
		String loadFrameHex = "#FFFFFF";
		// Config colors replace the defaults; Color.parseColor throws IllegalArgumentException on
		// a malformed value.
		if (AdManager.getInstance().isConfigReady())
		{
			transType = AdManager.getInstance().getConfigManager().getSdkConfig().getTransType();
			transBgHex = AdManager.getInstance().getConfigManager().getSdkConfig().getTransBgColor();
			transProgHex = AdManager.getInstance().getConfigManager().getSdkConfig().getTransProgColor();
			loadTextHex = AdManager.getInstance().getConfigManager().getSdkConfig().getLoadTextColor();
			loadFrameHex = AdManager.getInstance().getConfigManager().getSdkConfig().getLoadFrameColor();
		}
		int transBgColor = Color.parseColor(transBgHex);
		int transProgColor = Color.parseColor(transProgHex);
		int loadTextColor = Color.parseColor(loadTextHex);
		int loadFrameColor = Color.parseColor(loadFrameHex);
		intent.putExtra("transType", transType);
		intent.putExtra("transBgColor", transBgColor);
		intent.putExtra("transProgColor", transProgColor);
		intent.putExtra("load_text_color_value", loadTextColor);
		intent.putExtra("load_frame_color_value", loadFrameColor);
		// Needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Binds the looping banner to the static recover list. Picking an item closes this game, opens
	 * the picked offer with scenes and the next level in its session id, finishes, then reports
	 * the click and raises the level.
	 */
	public void showRecoverList()
	{
		if (bannerView != null)
		{
			SaveSceneAdapter adapter = new SaveSceneAdapter(this, recoverList, bannerView.getOrientation());
			adapter.setLoopEnabled(true);
			adapter.setOnItemClickListener(new SaveSceneBannerView.PageChangeListener()
			{
				@Override
				public void onPageChanged(int position, int itemNum)
				{
					OfferItem item = recoverList.get(position);
					item.getOffer().setShowRecoverList(true);
					Offer offer = item.getOffer();
					offer.setScenes("" + scenes);
					// Example: current level 4 gives "05"; any level above 99 is written as "99".
					int level = SenUiUtils.currentLevel() + 1;
					offer.setLevel(String.format(Locale.CHINA, "%02d", level > 99 ? 99 : level));
					if (offerBean != null)
					{
						offer.setSessionIdBeforeAppendScenesAndLevel(offerBean.getSessionIdBeforeAppendScenesAndLevel());
						offer.setNewSessionId(offerBean.getSessionIdBeforeAppendScenesAndLevel() + offer.getScenes()
								+ offer.getLevel());
					}
					try
					{
						closeIge(false);
					}
					catch (Exception ignore)
					{
					}
					item.click(WebviewActivity.this, placementId, false, "", 0, 0, orientation, showType, 2,
							AdManager.getInstance().offerDispatcher.getShowParams(item.getOffer()));
					WebHelper.releaseWebView(playWebView);
					if (!isFinishing())
					{
						finish();
					}
					int currentLevel = SenUiUtils.currentLevel();
					JSONObject jsonObject = DeviceParams.getInstance().getBaseParams();
					try
					{
						if (offerBean != null)
						{
							jsonObject.put("session_id", offerBean.getNewSessionId());
						}
						jsonObject.put("scenes", scenes);
						jsonObject.put("level", currentLevel);
						jsonObject.put("item_num", itemNum);
						jsonObject.put("position", orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "1" : "2");
						if (offerBean != null)
						{
							jsonObject.put("leadvideo_flag", offerBean.getIge_leadvideo_flag());
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					// The reports run after finish was called, reading fields that remain set
					// until destroy.
					updateSessionId();
					reportState();
					AdManager.getInstance().reportTracking(placementId, trackingId, offerId, campaignId, sessionId,
							videoType, buildReportModel());
					AdManager.getInstance().reportClose(placementId, campaignId, offerId,
							amount, sessionId, oldSessionId, "3",
							isLastStateOrVideoOver, connectFailed, true,
							showType, videoType, null, encodedExp, offerBean, buildReportModel());
					if (!endcardClicked) AdManager.getInstance().markClosed(placementId);
					AdManager.getInstance().reportEvent(jsonObject, placementId, 13, "recoverlistclick");
					SenUiUtils.increaseLevel();
				}
			});
			bannerView.setAdapter(adapter);
			// An empty or missing list means no recover screen, so scenes drops to 0.
			if (recoverList == null || recoverList.isEmpty())
			{
				scenes = 0;
				updateSessionId();
			}
		}
	}
	
	/**
	 * The page ended first: unless the paid countdown already finished, this caches the cost time,
	 * flips the end flags, stops the countdown and swaps the game view for the endcard view.
	 */
	public void showIgeEndCard()
	{
		try
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					SenLogger.d("ListenersWrapper", "showIgeEndCard" + isLastStateOrVideoOver + " loadReportgetIgeExp");
					try
					{
						requestIgeExp();
						if (!isLastStateOrVideoOver)
						{
							endcardShown = true;
							// Cached before end() so getCostTime keeps this value later.
							cachedCostValue = getCostTime();
							isLastStateOrVideoOverIge = true;
							isLastStateOrVideoOver = false;
							if (topRightCountDown != null)
							{
								topRightCountDown.end();
								topRightCountDown.cancel();
							}
							if (topCenterCountDown != null)
							{
								topCenterCountDown.setVisibility(View.INVISIBLE);
								playWebView.setVisibility(View.INVISIBLE);
								endcardWebView.setVisibility(View.VISIBLE);
								hideRecoverWebView();
							}
						}
					}
					catch (Exception ignore)
					{
					}
				}
			});
		}
		catch (NullPointerException ignore)
		{
		}
	}
	
	/**
	 * Stops the trail and quits the page bridge unless the page already ended. With the reward
	 * flag set and the paid countdown over, it either shows the endcard or reports a click with
	 * position "8" and finishes.
	 */
	public void closeIge(final boolean reportAwardFlag)
	{
		SenLogger.d("ListenersWrapper", "close: " + reportAwardFlag + " isLastStateOrVideoOverIge: "
				+ isLastStateOrVideoOverIge + " isLastStateOrVideoOver: " + isLastStateOrVideoOver);
		if (isLastStateOrVideoOverIge)
		{
			return;
		}
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				stopTrail();
				if (igeJsInterface != null)
				{
					igeJsInterface.quit("");
				}
				if (topRightCountDown != null)
				{
					topRightCountDown.pause();
				}
				if (reportAwardFlag && isLastStateOrVideoOver)
				{
					if (topRightCountDown != null)
					{
						topRightCountDown.setVisibility(View.INVISIBLE);
					}
					if (offerBean != null && offerBean.getIf_show_endcard() == 1)
					{
						showEndcard(false);
						SenLogger.e("ListenersWrapper", "close getIf_show_endcard == 1 ");
					}
					else
					{
						reportEndcardClick();
						AdManager.getInstance().clickAd("", placementId,
								campaignId,
								offerId,
								clickUrl,
								appstoreUrl,
								videoType,
								"8",
								getFinalJumpUrl(),
								"3",
								true,
								showType, sessionId, oldSessionId, isTrailEnd(), abClickUrl,
								abClickTaskJson, "" + getCostTime(), buildReportModel(), offerBean);
						SenLogger.e(logTag, " show landingpage ");
						finish();
					}
				}
			}
		});
	}
	
	/**
	 * Collects the shared report fields: cost time, lead video state, play status, interrupt type,
	 * scenes, level, play count, recover state and lead content status.
	 */
	public TrackingReportBuilder buildReportModel()
	{
		TrackingReportBuilder builder = new TrackingReportBuilder();
		builder.setCostTime("" + getCostTime());
		builder.setIgeFlag("1");
		builder.setLeadVideoMd5State(leadVideoMd5Valid ? "0" : "-1");
		if (offerBean != null)
		{
			builder.setLeadVideoFlag("" + offerBean.getIge_leadvideo_flag());
		}
		builder.setPlayStatus(playStatus);
		// Interrupt "1" (timeout) and "2" (error) both report "1", and "1" also resets the saved
		// level to 0; "3" (disconnect) reports "2"; no interrupt reports "3".
		if (TextUtils.equals(interruptType, "1"))
		{
			builder.setInterruptType("1");
			SenUiUtils.saveLevel(getActivityContext(), 0);
		}
		else if (TextUtils.equals(interruptType, "2"))
		{
			builder.setInterruptType("1");
		}
		else if (TextUtils.equals(interruptType, "3"))
		{
			builder.setInterruptType("2");
		}
		else
		{
			builder.setInterruptType("3");
		}
		builder.setScenes(String.valueOf(scenes));
		builder.setLevel("" + SenUiUtils.getLevel(getActivityContext()));
		builder.setPlayCount("" + SenUiUtils.getPlayCount(getActivityContext()));
		// With no recover screen: 1 if the offer hides the recover list, else 3 if the flag is
		// set, else 2 if the endcard timer was cancelled, else 4. Any recover scene reports "0".
		if (scenes == 0)
		{
			int recoverState = 4;
			if (offerBean != null && !offerBean.isShowRecoverList())
			{
				recoverState = 1;
			}
			else if (recoverListFlag)
			{
				recoverState = 3;
			}
			else if (endcardCancelled)
			{
				recoverState = 2;
			}
			builder.setRecoverState("" + recoverState);
		}
		else
		{
			builder.setRecoverState("0");
		}
		if (offerBean != null)
		{
			builder.setPrefail(offerBean.getIge_prefail());
		}
		builder.setShowLeadContent(isShowLeadContent);
		builder.setLeadState(leadState);
		builder.setLeadStatus(leadStatus);
		return builder;
	}
	
	/**
	 * Returns seconds of play from the top-right countdown, or the value cached at page end, and 0
	 * before that countdown exists. With lead flag 1 the video's seconds are subtracted.
	 */
	public int getCostTime()
	{
		int costTime = 0;
		if (topRightCountDown != null)
		{
			if (isLastStateOrVideoOverIge)
			{
				costTime = cachedCostValue;
			}
			else if (topRightCountDown != null)
			{
				costTime = topRightCountDown.getCurrentCostValue();
			}
			if (igeLeadVideoFlag == 1)
			{
				SenLogger.e("ListenersWrapper", "  getCurrentCostValue  " + costTime);
				// 扣除引导视频播放的秒数
				int cost = (videoPosition < 0 ? videoDuration : videoPosition) % 60000 / 1000;
				// Example: 50 s counted with the video at 12500 ms subtracts 12, giving 38. A
				// negative position uses the duration instead, and the modulo keeps only the part
				// past whole minutes, so 75000 ms counts as 15.
				costTime -= cost;
				SenLogger.e("ListenersWrapper", " getCurrentCostValue resCostTime end: " + costTime + "----" + cost);
			}
		}
		return costTime;
	}
	
	/**
	 * Marks the endcard timer cancelled, which blocks its pending recover list and makes
	 * buildReportModel report recover state 2.
	 */
	public void cancelEndcardTimer()
	{
		endcardCancelled = true;
		if (endcardTimer != null)
		{
			endcardTimer.cancel();
		}
	}
	
	/**
	 * Called with true to preload the endcard page hidden and with false to show it after the paid
	 * time. Without the cached endcard file it uses the native endcard views instead.
	 */
	public void showEndcard(final boolean isInit)
	{
		if (isInit && endcardWebView != null)
		{
			endcardWebView.setVisibility(View.INVISIBLE);
		}
		// On the showing call the close button appears after the config's endcard delay, or after
		// 1 s when the config is missing.
		if (!isInit && isLastStateOrVideoOver)
		{
			topCenterCountDown.setVisibility(View.INVISIBLE);
			topLeftAdView.setVisibility(View.VISIBLE);
			endcardCancelled = false;
			endcardShown = true;
			int time = AdManager.getInstance() != null && AdManager.getInstance().getConfigManager() != null
					&& AdManager.getInstance().getConfigManager().getSdkConfig() != null
					? AdManager.getInstance().getConfigManager().getSdkConfig().getEndcardCloseDelay() : 1;
			new Timer().schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							topRightCountDown.setVisibility(View.VISIBLE);
						}
					});
					cancel();
				}
			}, time * 1000);
		}
		// Example: endcard id "ec1" gives <localEndcard dir>/ec1/data/ec1.html.
		final String endcardFilePath = CacheDirUtils.getDir(this, "localEndcard") + "/" + endCardId + "/data/"
				+ endCardId + ".html";
		SenLogger.d("ListenersWrapper", "  endcardFilePath " + endcardFilePath);
		File file = null;
		if (!TextUtils.isEmpty(endcardFilePath))
		{
			file = new File(endcardFilePath);
		}
		if (file != null && file.exists())
		{
			SenLogger.d("ListenersWrapper", "  endcard exists ");
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (topRightCountDown != null && !isInit)
					{
						topRightCountDown.pause();
					}
					// Preload call: registers the endcard bridge and loads the page; initEndcardJs
					// runs after the first page finish.
					if (playWebView != null && endcardWebView != null && isInit)
					{
						if (igeLeadVideoFlag != 1 && igeLeadVideoFlag != 2)
						{
							playWebView.setVisibility(View.VISIBLE);
						}
						else
						{
							playWebView.setVisibility(View.VISIBLE);
						}
						SenLogger.d(logTag, "  endcard show and isInit " + isInit);
						endcardJsInterface = new EndcardJsInterface(WebviewActivity.this, clickUrl,
								appstoreUrl, placementId, campaignId, offerId,
								getFinalJumpUrl(), "3", true, showType, videoType, sessionId, oldSessionId,
								isTrailEnd(), abClickUrl, abClickTaskJson, offerBean);
						endcardWebView.addJavascriptInterface(endcardJsInterface, "EndcardJsInterface");
						endcardWebView.setWebViewClient(new WebViewClient()
						{
							@Override
							public boolean shouldOverrideUrlLoading(WebView webView, String url)
							{
								SenLogger.d("WebviewActi", "overriding loading = " + url);
								return WebHelper.loadOwnPageOrOpenOutside(webView, url, "file://" + endcardFilePath);
							}
							
							@Override
							public void onPageFinished(WebView webView, String url)
							{
								super.onPageFinished(webView, url);
								SenLogger.d("WebviewActi", "onPageFinished url = " + url);
								if (!endcardJsInited)
								{
									endcardJsInited = true;
									initEndcardJs();
								}
							}
						});
						endcardWebView.loadUrl("file://" + endcardFilePath);
					}
					else if (playWebView != null && endcardWebView != null && isLastStateOrVideoOver)
					{
						endcardShowing = false;
						SenLogger.d("ListenersWrapper", "show EndCard ");
						endcardWebView.setVisibility(View.VISIBLE);
						hideRecoverWebView();
						videoLayout.setVisibility(View.INVISIBLE);
						if (webViewContainer != null)
						{
							webViewContainer.setVisibility(View.INVISIBLE);
						}
						addViewContainer.setVisibility(View.INVISIBLE);
						playWebView.setVisibility(View.INVISIBLE);
						if (topRightCountDown != null)
						{
							topRightCountDown.cancel();
						}
						// If the average play time passed, the recover list waits for the
						// configured delay (3 s without config) with scenes 8 or 7; otherwise it
						// shows at once with scenes 6 or 5. Both need recoverlist_endcard 1 and an
						// offer that shows the list.
						if (averagePlaytimeFinished)
						{
							if (offerBean != null)
							{
								if (offerBean.getRecoverlist_endcard() == 1 && offerBean.isShowRecoverList())
								{
									endcardTimer = new Timer();
									int time = AdManager.getInstance().isConfigReady()
											? AdManager.getInstance().getConfigManager().getSdkConfig().getEndcardRecoverListDelay() : 3;
									endcardTimer.schedule(new TimerTask()
									{
										@Override
										public void run()
										{
											runOnUiThread(new Runnable()
											{
												@Override
												public void run()
												{
													// A cancel or finish during the delay leaves the
													// list hidden.
													if (!endcardCancelled && !isFinishing())
													{
														scenes = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 8 : 7;
														updateSessionId();
														showRecoverList();
														bannerWrapper.setVisibility(View.VISIBLE);
													}
												}
											});
										}
									}, time * 1000);
								}
								else
								{
									bannerWrapper.setVisibility(View.GONE);
									// The flag is true only when the offer does not use the
									// endcard recover list.
									recoverListFlag = offerBean.getRecoverlist_endcard() == 1 ? false : true;
								}
							}
						}
						else if (offerBean != null)
						{
							if (offerBean.getRecoverlist_endcard() == 1 && offerBean.isShowRecoverList())
							{
								scenes = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 6 : 5;
								updateSessionId();
								showRecoverList();
								bannerWrapper.setVisibility(View.VISIBLE);
							}
							else
							{
								bannerWrapper.setVisibility(View.GONE);
								recoverListFlag = offerBean.getRecoverlist_endcard() == 1 ? false : true;
							}
						}
						// Resets the saved level when the endcard shows.
						SenUiUtils.saveLevel(getActivityContext(), 0);
					}
					hideSystemUi();
					// No visible banner means no recover screen, so scenes drops to 0 and the
					// session id is rebuilt.
					if (bannerWrapper != null && bannerWrapper.getVisibility() != View.VISIBLE)
					{
						scenes = 0;
						updateSessionId();
					}
				}
			});
			return;
		}
		// No cached endcard page: the last-state flag is set and the native endcard below fades in
		// over 1.5 s when the paid time is over.
		setLastStateOver(true);
		bannerWrapper.setVisibility(View.GONE);
		if (bannerWrapper != null && bannerWrapper.getVisibility() != View.VISIBLE)
		{
			scenes = 0;
			updateSessionId();
		}
		if (endcardContainer != null && endcardContainer.getVisibility() != View.VISIBLE && !isInit && isLastStateOrVideoOver)
		{
			endcardShowing = true;
			if (topRightCountDown != null && !isInit)
			{
				topRightCountDown.pause();
			}
			loadImage(coverUrl, endcardCoverView);
			loadImage(iconUrl, endcardIconView);
			AnimationSet animationSet = new AnimationSet(true);
			Animation alpha = new AlphaAnimation(0.0F, 1.0F);
			alpha.setDuration(1500L);
			animationSet.addAnimation(alpha);
			endcardContainer.setVisibility(View.VISIBLE);
			endcardContainer.startAnimation(animationSet);
		}
	}
	
	/**
	 * Sends the end state: "2"/"1" while the native endcard shows, otherwise "1"/"0" after the
	 * last state and "0"/"1" before it. The close flag is 1 unless the close button was pressed
	 * early.
	 */
	public void reportState()
	{
		if (endcardJsInterface != null)
		{
			endcardJsInterface.setTrailEnd(endcardClicked ? false : isTrailEnd());
		}
		TrackingReportBuilder builder = buildReportModel();
		String lastState = isLastStateOver() ? "1" : "0";
		String notLastState = isLastStateOver() ? "0" : "1";
		AdManager.getInstance().reportEndState(placementId, trackingId, offerId, campaignId, sessionId,
				endcardShowing ? "2" : lastState, endcardShowing ? "1" : notLastState, !endcardClicked ? 1 : 0,
				videoType, builder);
	}
	
	/**
	 * Passes the CTA texts and colors, the icon, cover, title, stars, description and downloads to
	 * the endcard page's init.
	 */
	public void initEndcardJs()
	{
		if (endcardWebView != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						JSONObject dalveFen = new JSONObject();
						JSONObject senAd = new JSONObject();
						senAd.put("cta_text", "" + endBtnText);
						senAd.put("cta_text_col", "" + endBtnTextColor);
						senAd.put("cta_back_col", "" + endBtnBgColor);
						senAd.put("cta_edge_col", "" + endBtnEdgeColor);
						// A missing picture, or one given as the text "null" in any case, is sent
						// as an empty string.
						if (TextUtils.isEmpty(endShopPic) || TextUtils.equals(endShopPic.toLowerCase(), "null"))
						{
							senAd.put("cta_pic", "");
						}
						else
						{
							senAd.put("cta_pic", "" + endShopPic);
						}
						// Local copies are used only when the file exists and the download task
						// reports it done; otherwise the remote URL is sent.
						if (ImageUtils.fileExists(localIconPath) && iconLoadTask.isDownloaded())
						{
							senAd.put("icon", "file:///" + localIconPath);
						}
						else
						{
							senAd.put("icon", iconUrl);
						}
						if (ImageUtils.fileExists(localCoverPath) && coverLoadTask.isDownloaded())
						{
							senAd.put("cover", "file:///" + localCoverPath);
						}
						else
						{
							senAd.put("cover", coverUrl);
						}
						// Apostrophes in the title and description are replaced with "s%0" before
						// sending.
						senAd.put("title", gameName != null ? gameName.replace("'", "s%0") : "");
						senAd.put("star", gameScore);
						senAd.put("desc", gameInfo != null ? gameInfo.replace("'", "s%0") : "");
						senAd.put("downloads", "" + wallDownloads);
						dalveFen.put("ad", senAd);
						// JSONObject.quote turns the whole payload into one quoted JS string
						// argument.
						String initUrl = "javascript:init(" + JSONObject.quote(dalveFen.toString()) + ")";
						SenLogger.d("WebviewAct", "start:" + initUrl);
						endcardWebView.loadUrl(initUrl);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Binds the native endcard shown when no endcard page is cached; its cover and download button
	 * both report a click with position "3".
	 */
	private void initEndcardViews()
	{
		endcardContainer = findViewById(R.id.sdk_rl_endcard_container);
		endcardStarContainer = findViewById(R.id.sdk_endcard_ll_starcontainer);
		endcardContainer.setVisibility(View.INVISIBLE);
		endcardCoverView = findViewById(R.id.sdk_endcard_iv_cover);
		SenLogger.e(logTag, "iv_conver tag =" + endcardCoverView.getTag());
		endcardIconView = findViewById(R.id.sdk_endcard_iv_icon);
		endcardTitleView = findViewById(R.id.sdk_endcard_tv_title);
		endcardScoreView = findViewById(R.id.sdk_endcard_tv_score);
		endcardDownloadButton = findViewById(R.id.sdk_endcard_btn_download);
		endcardStar0 = findViewById(R.id.sdk_endcard_iv_start0);
		endcardStar1 = findViewById(R.id.sdk_endcard_iv_start1);
		endcardStar2 = findViewById(R.id.sdk_endcard_iv_start2);
		endcardStar3 = findViewById(R.id.sdk_endcard_iv_start3);
		endcardStar4 = findViewById(R.id.sdk_endcard_iv_start4);
		
		loadImage(iconUrl, endcardIconView);
		loadImage(coverUrl, endcardCoverView);
		endcardTitleView.setText("" + gameName);
		endcardScoreView.setText("" + gameScore);
		endcardCoverView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AdManager.getInstance().clickAd("", placementId,
						campaignId,
						offerId,
						clickUrl,
						appstoreUrl,
						videoType,
						"3",
						getFinalJumpUrl(),
						"3",
						true,
						showType, sessionId, oldSessionId, isTrailEnd(), abClickUrl,
						abClickTaskJson, "" + getCostTime(), buildReportModel(), offerBean);
			}
		});
		endcardDownloadButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AdManager.getInstance().clickAd("", placementId,
						campaignId,
						offerId,
						clickUrl,
						appstoreUrl,
						videoType,
						"3",
						getFinalJumpUrl(),
						"3",
						true,
						showType, sessionId, oldSessionId, isTrailEnd(), abClickUrl,
						abClickTaskJson, "" + getCostTime(), buildReportModel(), offerBean);
			}
		});
		starRating = 0.0F;
		try
		{
			// A missing or non-numeric score leaves the rating at 0.
			starRating = Float.parseFloat(gameScore);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Four stars are always full; the fifth is full from 5.0, half from 4.5, and hidden below
		// that.
		if (starRating >= 5.0F)
		{
			endcardStar0.setImageResource(R.drawable.sdk_star_full);
			endcardStar1.setImageResource(R.drawable.sdk_star_full);
			endcardStar2.setImageResource(R.drawable.sdk_star_full);
			endcardStar3.setImageResource(R.drawable.sdk_star_full);
			endcardStar4.setImageResource(R.drawable.sdk_star_full);
			endcardStar4.setVisibility(View.VISIBLE);
		}
		else if (starRating >= 4.5)
		{
			endcardStar0.setImageResource(R.drawable.sdk_star_full);
			endcardStar1.setImageResource(R.drawable.sdk_star_full);
			endcardStar2.setImageResource(R.drawable.sdk_star_full);
			endcardStar3.setImageResource(R.drawable.sdk_star_full);
			endcardStar4.setImageResource(R.drawable.sdk_star_half);
			endcardStar4.setVisibility(View.VISIBLE);
		}
		else
		{
			endcardStar0.setImageResource(R.drawable.sdk_star_full);
			endcardStar1.setImageResource(R.drawable.sdk_star_full);
			endcardStar2.setImageResource(R.drawable.sdk_star_full);
			endcardStar3.setImageResource(R.drawable.sdk_star_full);
			endcardStar4.setImageResource(R.drawable.sdk_star_empty);
			endcardStar4.setVisibility(View.INVISIBLE);
		}
		// Outside landscape the cover is made square to the screen width.
		if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			ViewGroup.LayoutParams lp = endcardCoverView.getLayoutParams();
			lp.height = activityContext.getResources().getDisplayMetrics().widthPixels;
			endcardCoverView.setLayoutParams(lp);
		}
		// The endcard WebView gets JS and file access but no DOM storage.
		WebSettings ws = endcardWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setDomStorageEnabled(false);
		ws.setAllowFileAccess(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			endcardWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	}
	
	/**
	 * Fills the loading bar by 1 every 50 ms after a 100 ms wait. From 3 it reaches 91 after 88
	 * steps, about 4.5 s, and the timer cancels itself on the next tick.
	 */
	private void startLoadingProgress()
	{
		progressTimer = new Timer();
		progressTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				if (loadingBar.getProgress() < 100)
				{
					if (loadingBar.getProgress() <= 90)
					{
						loadingBar.setProgress(loadingBar.getProgress() + 1);
					}
					else
					{
						progressTimer.cancel();
					}
				}
			}
		}, 100L, 50L);
	}
	
	/**
	 * Starts the no-ad countdown only once per activity and marks "Impression" 0. If it runs out,
	 * the page is stopped, "Impression" is set to 1, the lead video stops and the page is asked
	 * for its data.
	 */
	public void startNoAdTimer()
	{
		SenLogger.d("IGEJsInterface", "init NoAdTimer");
		PrefsUtil.putInt(this, "Impression", 0);
		if (noAdTimer == null)
		{
			if (AdManager.getInstance().isConfigReady())
			{
				noAdTimeoutSeconds = AdManager.getInstance().getConfigManager().getSdkConfig().getNoAdTimeout();
			}
			SenLogger.d("IGEJsInterface", "init NoAdTimer countdown=" + noAdTimeoutSeconds);
			noAdTimer = new CountDownTimer(noAdTimeoutSeconds * 1000, 1000L)
			{
				@Override
				public void onFinish()
				{
					SenLogger.d("IGEJsInterface", "init NoAdTimer onFinish");
					stopTrail();
					PrefsUtil.putInt(WebviewActivity.this, "Impression", 1);
					stopHeadVideo();
					requestIgeData();
				}
				
				@Override
				public void onTick(long millisUntilFinished)
				{
				}
			};
			noAdTimer.start();
		}
	}
	
	/**
	 * Asks the page for its data on the UI thread.
	 */
	public void requestIgeData()
	{
		if (playWebView != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					SenLogger.d("ListenersWrapper", "IGEJsInterface" + "javascript:dalveFen.getIgeData()");
					playWebView.loadUrl("javascript:dalveFen.getIgeData()");
				}
			});
		}
	}
	
	/**
	 * Asks the page for its experiment string; the answer is expected through setIgeExp.
	 */
	public void requestIgeExp()
	{
		if (playWebView != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					SenLogger.d("ListenersWrapper", "getIgeExp" + "javascript:dalveFen.getIgeExp()");
					playWebView.loadUrl("javascript:dalveFen.getIgeExp()");
				}
			});
		}
	}
	
	/**
	 * Asks the page to start its video, unless the activity is finishing.
	 */
	public void playWebVideo()
	{
		if (playWebView != null && !isFinishing())
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					SenLogger.d(WebSdkConstants.TAG, "videoPlay" + "javascript:dalveFen.videoPlay()");
					playWebView.loadUrl("javascript:dalveFen.videoPlay()");
				}
			});
		}
	}
	
	/**
	 * Like the timeout path but without the config switch: with an online URL and an offer that is
	 * not type 4 the online video container starts and this activity finishes; otherwise the
	 * failure dialog shows.
	 */
	public void fallbackToOnline()
	{
		if (!TextUtils.isEmpty(onlineUrl) && offerBean != null && offerBean.getOfferType() != 4)
		{
			if (noAdTimer != null)
			{
				noAdTimer.cancel();
				SenLogger.e(logTag, "noAdTimer != null  to Viideo ");
			}
			detachPlayWebView();
			WebViewContainerActivity.launchVideoContainer(this, placementId, onlineUrl, offerBean, amountIcon, pointX, pointY,
					orientationFrom, showType, 0, clickTime, recoverList);
			SenLogger.e(logTag, "onlineUrl != null  to Viideo ");
			finish();
			overridePendingTransition(0, 0);
		}
		else
		{
			doConnectFailed();
			SenLogger.e(logTag, "onlineUrl == null  to oops ");
		}
	}
	
	/**
	 * Hides the video layout and, the first time only, hides the game and loading views, pauses
	 * the countdown and opens the failure dialog with scenes 2 (portrait) or 1 (landscape).
	 */
	public void doConnectFailed()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (videoLayout != null)
					{
						videoLayout.setVisibility(View.INVISIBLE);
					}
					else
					{
						videoLayout = findViewById(R.id.sdk_layout_video);
						if (videoLayout != null)
						{
							videoLayout.setVisibility(View.INVISIBLE);
						}
					}
				}
				catch (Exception ignore)
				{
				}
				if (!connectFailed)
				{
					SenLogger.d("ListenersWrapper", "doConnectFailed reportIgeExp");
					requestIgeExp();
					connectFailed = true;
					hideLoadingViews();
					if (playWebView != null)
					{
						playWebView.setVisibility(View.GONE);
					}
					if (endcardWebView != null)
					{
						endcardWebView.setVisibility(View.INVISIBLE);
					}
					if (topRightCountDown != null)
					{
						topRightCountDown.pause();
					}
					scenes = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 2 : 1;
					updateSessionId();
					RecoverListDialog.showOnFail(WebviewActivity.this, iconUrl, starRating, gameName, showType,
							placementId, interruptType, recoverList, orientation, scenes, offerBean,
							new RecoverListDialog.Listener()
							{
								@Override
								public void onCancel()
								{
									scenes = 0;
								}
								
								@Override
								public void onClose(Object... objects)
								{
									paused = false;
									closeIge(false);
									TrackingReportBuilder builder = buildReportModel();
									// Only this close report carries the page error info from the
									// timeout.
									AdManager.getInstance().reportClose(placementId, campaignId, offerId,
											amount, sessionId, oldSessionId, "3",
											isLastStateOrVideoOver, connectFailed, true,
											showType, videoType, webViewErrorInfo, encodedExp, offerBean, builder);
									AdManager.getInstance().reportTracking(placementId, trackingId, offerId,
											campaignId, sessionId, videoType, builder);
									if (!endcardClicked) AdManager.getInstance().markClosed(placementId);
									restoreOrientation();
									refreshOffers();
									finish();
									overridePendingTransition(0, 0);
								}
								
								@Override
								public void onItemClick(View view, int position)
								{
									AdManager.getInstance().clickAd("", placementId,
											campaignId,
											offerId,
											clickUrl,
											appstoreUrl,
											videoType,
											String.valueOf(position),
											getFinalJumpUrl(),
											"3",
											true,
											showType, sessionId, oldSessionId, isTrailEnd(), abClickUrl,
											abClickTaskJson, "" + getCostTime(), buildReportModel(), offerBean);
									TrackingReportBuilder builder = buildReportModel();
									AdManager.getInstance().reportTracking(placementId, trackingId, offerId,
											campaignId, sessionId, videoType, builder);
								}
								
								@Override
								public void onJump()
								{
									TrackingReportBuilder builder = buildReportModel();
									AdManager.getInstance().reportTracking(placementId, trackingId, offerId,
											campaignId, sessionId, videoType, builder);
									AdManager.getInstance().reportClose(placementId, campaignId, offerId,
											amount, sessionId, oldSessionId, "3",
											isLastStateOrVideoOver, connectFailed, true,
											showType, videoType, null, encodedExp, offerBean, buildReportModel());
									if (!endcardClicked) AdManager.getInstance().markClosed(placementId);
									WebHelper.releaseWebView(playWebView);
								}
								
								@Override
								public void onSceneChanged(int scene, boolean flag)
								{
									scenes = scene;
									recoverListFlag = flag;
									updateSessionId();
								}
								
								@Override
								public void onShown()
								{
								}
								
								// The failure dialog has nothing to resume.
								@Override
								public void onResumeAd()
								{
								}
							});
				}
			}
		});
	}
	
	public long getPreloadDuration()
	{
		return preloadDuration;
	}
	
	public Offer getOfferBean()
	{
		return offerBean;
	}
	
	public void markInterruptTime()
	{
		interruptTime = System.currentTimeMillis();
	}
	
	/**
	 * Page error: sends the error interrupt report and a full error report once, unless another
	 * interrupt was already reported.
	 */
	public void onIgeError(String errorMessage)
	{
		if (reportSent)
		{
			return;
		}
		reportSent = true;
		interruptType = "2";
		// Preload time runs from onCreate's start mark to now.
		long preloadTime = System.currentTimeMillis() - preloadStartTime;
		long curTime = System.currentTimeMillis();
		SenLogger.d("interrupt", " OnError preload_time  " + preloadTime);
		EventTracker.getInstance(this)
				.reportInterrupt(placementId, SenUiUtils.getTrackingId(this, showType, placementId),
						offerId, "3", sessionId, "2", preloadTime,
						curTime, videoType, EnvUtils.getNetType(this));
		JSONObject errorObj = encodeErrorInfo(errorMessage);
		ErrorReportBean reportBean = buildErrorReport();
		reportBean.setReportTime(curTime);
		reportBean.setInterruptType("2");
		reportBean.setErrorInfo(errorObj.toString());
		reportBean.setPreloadTime(preloadTime);
		reportBean.setBroadcastTime(0L);
		reportBean.setPreLoad(SenUiUtils.getBoolean(activityContext, "isPreLoad", false) ? 1 : 0);
		if (offerBean != null)
		{
			reportBean.setPrefail(offerBean.getIge_prefail());
		}
		ErrorData errorData = new ErrorData(reportBean);
		AdManager.getInstance().reportError(placementId, errorData, true, showType, videoType);
	}
	
	/**
	 * Builds the error report fields shared by the three interrupt paths, including DNS results,
	 * client timing, lead video state and the experiment string.
	 */
	public ErrorReportBean buildErrorReport()
	{
		ErrorReportBean errorBean = new ErrorReportBean();
		errorBean.setCampaignId(campaignId);
		errorBean.setPlacementId(placementId);
		errorBean.setAdType("3");
		errorBean.setAppKey(AdManager.getInstance().getAppKey());
		errorBean.setSessionId(sessionId);
		errorBean.setOfferId(offerId);
		errorBean.setOldSessionId(oldSessionId);
		errorBean.setVideoType(videoType);
		errorBean.setLeadVideoInvalid(!leadVideoMd5Valid ? 1 : 0);
		errorBean.setDnsResult(DnsUtils.getResult());
		errorBean.setDnsIp(DnsUtils.getDnsIPAddress());
		errorBean.setDValueTime(preloadDuration);
		errorBean.setDebugMode(PrefsUtil.getString(this, "android_debug_", ""));
		StringBuffer logBuffer = new StringBuffer();
		// Joins the map's values with a trailing comma, so values "a" and "b" give "a,b,".
		for (Map.Entry entry : DnsUtils.pstMap.entrySet())
		{
			SenLogger.d(logTag, " pst  " + (String) entry.getValue());
			logBuffer.append((String) entry.getValue());
			logBuffer.append(",");
		}
		errorBean.setPst(logBuffer.toString());
		errorBean.setIgeClientInfo(WebHelper.igeClientInfo);
		if (offerBean != null)
		{
			errorBean.setLeadVideoFlag("" + offerBean.getIge_leadvideo_flag());
		}
		errorBean.setTrackingId(trackingId);
		// "1" when WebHelper still holds a preloaded view.
		errorBean.setWebViewPreloaded(WebHelper.getWebView() != null ? "1" : "0");
		errorBean.setLeadVideoMd5State(leadVideoMd5Valid ? "0" : "-1");
		errorBean.setPlayStatus(playStatus);
		errorBean.setVideoStartDelay(videoStartDelay);
		errorBean.setIgeExp(encodedExp);
		errorBean.setOffer(offerBean);
		return errorBean;
	}
	
	/**
	 * Page disconnect: reports broadcast time and the disconnect interrupt, then the error report.
	 * It marks the report as sent without checking, so later error or timeout reports are skipped.
	 */
	public void onIgeDisconnect(String errorMsg)
	{
		reportSent = true;
		interruptType = "3";
		// If markInterruptTime ran, preload time ends at that mark instead of now.
		if (interruptTime > 0L)
		{
			disconnectPreloadTime = interruptTime - preloadStartTime;
		}
		else
		{
			disconnectPreloadTime = System.currentTimeMillis() - preloadStartTime;
		}
		broadcastCostTime = topRightCountDown != null ? topRightCountDown.getCurrentCostValue() : 0L;
		long curTime = System.currentTimeMillis();
		EventTracker.getInstance(this)
				.reportBroadcastTime(placementId, SenUiUtils.getTrackingId(this, showType, placementId), offerId,
						EnvUtils.getNetType(this), "3", videoType, sessionId,
						broadcastCostTime, isLastStateOrVideoOver ? 1 : 0);
		SenLogger.d("ListenersWrapper", " Disconnect preload_time  " + disconnectPreloadTime + "  broadcast_time  " + broadcastCostTime);
		EventTracker.getInstance(this)
				.reportInterrupt(placementId, SenUiUtils.getTrackingId(this, showType, placementId), offerId,
						"3", sessionId, "3", disconnectPreloadTime, curTime,
						videoType, EnvUtils.getNetType(this));
		JSONObject errorObj = encodeErrorInfo(errorMsg);
		final ErrorReportBean reportBean = buildErrorReport();
		reportBean.setReportTime(curTime);
		reportBean.setInterruptType("3");
		reportBean.setErrorInfo(errorObj.toString());
		reportBean.setPreloadTime(disconnectPreloadTime);
		reportBean.setBroadcastTime(broadcastCostTime);
		reportBean.setPreLoad(SenUiUtils.getBoolean(activityContext, "isPreLoad", false) ? 1 : 0);
		if (offerBean != null)
		{
			reportBean.setPrefail(offerBean.getIge_prefail());
		}
		// The error report waits 1 s for the experiment string; if none arrives, an encoded
		// "sen_res=get_exp_timeout" is sent instead.
		if (playWebView != null)
		{
			// 等待ige_exp返回后再上报
			playWebView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					SenLogger.d(logTag, " ige_exp  " + encodedExp);
					if (TextUtils.isEmpty(encodedExp))
					{
						try
						{
							encodedExp = URLEncoder.encode("sen_res=get_exp_timeout", "utf-8");
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
					}
					reportBean.setIgeExp(encodedExp);
					ErrorData errorData = new ErrorData(reportBean);
					AdManager.getInstance().reportError(placementId, errorData, true, showType, videoType);
				}
			}, 1000L);
		}
		else
		{
			ErrorData data = new ErrorData(reportBean);
			AdManager.getInstance().reportError(placementId, data, true, showType, videoType);
		}
	}
	
	/**
	 * Timeout interrupt report, sent once, with the error info stored by onIgeTimeout and the last
	 * broadcast time.
	 */
	public void notifyInterruptTimeout()
	{
		if (reportSent)
		{
			return;
		}
		reportSent = true;
		long preloadTime = System.currentTimeMillis() - preloadStartTime;
		long curTime = System.currentTimeMillis();
		SenLogger.d("interrupt", " notifyInterruptByTimeout  preload_time  " + preloadTime);
		EventTracker.getInstance(this)
				.reportInterrupt(placementId, SenUiUtils.getTrackingId(this, showType, placementId),
						offerId, "3", sessionId, "1", preloadTime, curTime,
						videoType, EnvUtils.getNetType(this));
		JSONObject errorInfo = encodeErrorInfo(webViewErrorInfo);
		ErrorReportBean reportBean = buildErrorReport();
		reportBean.setReportTime(curTime);
		reportBean.setInterruptType("1");
		reportBean.setErrorInfo(errorInfo.toString());
		reportBean.setPreloadTime(preloadTime);
		reportBean.setBroadcastTime(broadcastCostTime);
		reportBean.setPreLoad(SenUiUtils.getBoolean(activityContext, "isPreLoad", false) ? 1 : 0);
		if (offerBean != null)
		{
			reportBean.setPrefail(offerBean.getIge_prefail());
		}
		ErrorData errorData = new ErrorData(reportBean);
		AdManager.getInstance().reportError(placementId, errorData, true, showType, videoType);
	}
	
	/**
	 * Returns a copy of the JSON text with each value read as a string and URL-encoded, e.g.
	 * {"msg":"a b"} becomes {"msg":"a+b"}. Empty input or text that is not JSON gives an empty
	 * object.
	 */
	private JSONObject encodeErrorInfo(String originInfo)
	{
		JSONObject errorObj = new JSONObject();
		if (TextUtils.isEmpty(originInfo))
		{
			return errorObj;
		}
		try
		{
			JSONObject original = new JSONObject(originInfo);
			Iterator<String> keys = original.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				String value = original.getString(key);
				SenLogger.d(logTag, " ige  key: " + key + ",value:" + value);
				try
				{
					errorObj.put(key, URLEncoder.encode(value, "utf-8"));
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
			SenLogger.d(logTag, " ige  error data : " + errorObj.toString());
			return errorObj;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return errorObj;
		}
	}
	
	public void cancelNoAdTimer()
	{
		if (noAdTimer != null)
		{
			noAdTimer.cancel();
		}
	}
	
	/**
	 * Hides whichever loading layer is visible, cancelling the no-ad timer only when one of them
	 * was showing, and stops the looping loading video.
	 */
	public void hideLoadingViews()
	{
		if (maskView != null && maskView.getVisibility() == View.VISIBLE)
		{
			if (noAdTimer != null)
			{
				noAdTimer.cancel();
			}
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (maskView != null)
					{
						maskView.setVisibility(View.GONE);
					}
				}
			});
		}
		if (gameLoadingMask != null && gameLoadingMask.getVisibility() == View.VISIBLE)
		{
			if (noAdTimer != null)
			{
				noAdTimer.cancel();
			}
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					gameLoadingMask.setVisibility(View.GONE);
					if (gameLoadingVideo != null)
					{
						gameLoadingVideo.setVisibility(View.GONE);
						gameLoadingVideo.stopPlayback();
					}
				}
			});
		}
	}
	
	/**
	 * Unmutes the page and, if the lead video layout is still visible, cancels the no-ad timer,
	 * starts the switch to the game and reports "end".
	 */
	public void endHeadVideo()
	{
		unmuteVoice();
		if (videoLayout != null && videoLayout.getVisibility() == View.VISIBLE)
		{
			if (noAdTimer != null)
			{
				noAdTimer.cancel();
			}
			String trackingId = SenUiUtils.getTrackingId(this, showType, placementId);
			showIgeViewWithScene();
			AdManager.getInstance().reportLeadVideoEvent(this, offerBean, placementId, trackingId, "igeguide",
					12, "end", "", leadVideoMd5Valid);
		}
	}
	
	/**
	 * The offer's switch scene "1" slides the game in from the right; any other value uses the
	 * circular reveal.
	 */
	private void showIgeViewWithScene()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (videoLayout != null && playWebView != null && offerBean != null)
				{
					String igeSwitchScene = offerBean.getIge_switch_scene();
					SenLogger.d("ListenersWrapper", "igeSwitchScene: " + igeSwitchScene);
					if ("1".equals(igeSwitchScene))
					{
						showWithSlideAnimation(playWebView);
					}
					else
					{
						showWithAnimation(playWebView);
					}
				}
			}
		});
	}
	
	/**
	 * Returns if the view is not attached. From Lollipop a circle grows from the screen center,
	 * and its end stops the lead video, plays the page video and shows the game views; below
	 * Lollipop the view only becomes visible.
	 */
	private void showWithAnimation(View myView)
	{
		if (myView == null || !ViewCompat.isAttachedToWindow(myView))
		{
			return;
		}
		myView.setVisibility(View.VISIBLE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int heightPixels = dm.heightPixels;
		int widthPixels = dm.widthPixels;
		// Example: a 1080x2340 screen gives an end radius of 1170.
		int endRadius = Math.max(heightPixels, widthPixels) / 2;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// 从屏幕中心扩散的圆形动画
			Animator circularReveal = ViewAnimationUtils.createCircularReveal(myView, widthPixels / 2, heightPixels / 2,
					0.0F, endRadius);
			circularReveal.setDuration(animDuration);
			circularReveal.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					Log.i("ListenersWrapper", "onAnimationEnd ");
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							stopHeadVideo();
							playWebVideo();
							showIgeViews();
							try
							{
								if (videoLayout != null)
								{
									videoLayout.setVisibility(View.GONE);
								}
							}
							catch (NullPointerException ignore)
							{
							}
						}
					});
				}
				
				@Override
				public void onAnimationCancel(Animator animation)
				{
				}
				
				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}
				
				@Override
				public void onAnimationStart(Animator animation)
				{
				}
			});
			// The anticipate interpolator first pulls back a little before expanding.
			circularReveal.setInterpolator(new AnticipateInterpolator(0.5F));
			Log.i("ListenersWrapper", "动画开始");
			circularReveal.start();
		}
	}
	
	/**
	 * Slides the view in from the right edge by one screen width; fill-after keeps it in place,
	 * and the end runs the same steps as the circular reveal.
	 */
	public void showWithSlideAnimation(View invisibleView)
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int heightPixels = dm.heightPixels;
		int widthPixels = dm.widthPixels;
		invisibleView.setVisibility(View.VISIBLE);
		Animation animation = new TranslateAnimation(widthPixels, 0.0F, 0.0F, 0.0F);
		animation.setDuration(animDuration);//动画持续时间
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation finishedAnimation)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						stopHeadVideo();
						playWebVideo();
						showIgeViews();
						try
						{
							if (videoLayout != null)
							{
								videoLayout.setVisibility(View.GONE);
							}
						}
						catch (NullPointerException ignore)
						{
						}
					}
				});
			}
			
			@Override
			public void onAnimationRepeat(Animation repeatedAnimation)
			{
			}
			
			@Override
			public void onAnimationStart(Animation startedAnimation)
			{
			}
		});
		invisibleView.setAnimation(animation);
		invisibleView.startAnimation(animation);
	}
	
	/**
	 * Shows the game view, countdowns and ad label, plus the lead view when pending; the close
	 * button and ad label are made visible again after 1.5 s.
	 */
	public void showIgeViews()
	{
		if (pendingLead)
		{
			showRecoverView();
		}
		if (playWebView != null)
		{
			playWebView.setVisibility(View.VISIBLE);
			SenLogger.d("ListenersWrapper", "showIgeView: " + playWebView.getWidth() + " " + playWebView.getHeight());
		}
		if (topCenterCountDown != null)
		{
			topCenterCountDown.setVisibility(View.VISIBLE);
		}
		if (topLeftAdView != null)
		{
			topLeftAdView.setVisibility(View.VISIBLE);
		}
		if (topRightCountDown != null)
		{
			topRightCountDown.setVisibility(View.VISIBLE);
			topRightCountDown.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (topLeftAdView != null && topRightCountDown != null && !isFinishing())
					{
						topRightCountDown.setVisibility(View.VISIBLE);
						topLeftAdView.setVisibility(View.VISIBLE);
						topRightCountDown.setVisibility(View.VISIBLE);
					}
				}
			}, 1500L);
		}
	}
	
	/**
	 * Uses the cached copy in "local_cover" when present and records its use time in the cache
	 * table; otherwise loads the URL. An empty URL leaves the view unchanged.
	 */
	protected void loadImage(String imageUrl, ImageView iv)
	{
		if (TextUtils.isEmpty(imageUrl))
		{
			return;
		}
		String localPath = CacheDirUtils.getDir(activityContext, "local_cover") + File.separator
				+ UrlFileNameUtils.getFileName(imageUrl);
		if (ImageUtils.fileExists(localPath))
		{
			ImageUtils.load(activityContext, "file://" + localPath, iv);
			CoverBean coverBean = new CoverBean();
			coverBean.setCoverPath(localPath);
			coverBean.setUpdateTime("" + System.currentTimeMillis());
			DataBaseStorage.getInstance(activityContext).insertOrUpdateCacheStatus(coverBean, 2);
		}
		else
		{
			ImageUtils.load(activityContext, imageUrl, iv);
		}
	}
	
	/**
	 * Sets up the lead content page over the game when the offer enables it and the cached file
	 * passes its md5 check, and sets leadStatus for each case where it does not.
	 */
	private void initLeadView(WebView leadWebView)
	{
		if (leadWebView == null || offerBean == null)
		{
			return;
		}
		isShowLeadContent = offerBean.getIs_show_lead_content();
		if (isShowLeadContent == 0)
		{
			leadStatus = "3";
			hideRecoverWebView();
			return;
		}
		recoverSettings = leadWebView.getSettings();
		recoverSettings.setUseWideViewPort(true);
		recoverSettings.setLoadWithOverviewMode(true);
		recoverSettings.setJavaScriptEnabled(true);
		recoverSettings.setSupportZoom(false);
		recoverSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		recoverSettings.setDomStorageEnabled(true);
		String path = getCacheDir().getAbsolutePath();
		recoverSettings.setAllowFileAccess(true);
		recoverSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			leadWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			recoverSettings.setMediaPlaybackRequiresUserGesture(false);
		}
		leadWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		leadWebView.setVerticalScrollBarEnabled(true);
		leadWebView.setHorizontalScrollBarEnabled(false);
		leadWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		leadWebView.addJavascriptInterface(new RecoverJsInterface(this), "recoverInterface");
		String leadContentFileName = OfferDispatcher.getLeadContentPath(this, offerBean);
		boolean leadContentIsExists = false;
		if (!TextUtils.isEmpty(leadContentFileName))
		{
			leadContentIsExists = new File(leadContentFileName).exists();
		}
		SenLogger.d(logTag, "leadContentIsExists " + leadContentIsExists);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		final int screenHeight = dm.heightPixels;
		final int screenWidth = dm.widthPixels;
		if (leadContentIsExists)
		{
			leadContentValid = Md5Utils.checkMd5(leadContentFileName, offerBean.getLead_content_md5());
			if (leadContentValid && recoverWebView != null)
			{
				// Touches inside the lead area are forwarded to the game view. It returns false in
				// both cases, so the lead page gets every touch as well. Touches before
				// setLeadContentInfo are ignored.
				recoverWebView.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View view, MotionEvent locationMotionEvent)
					{
						float xAxis = locationMotionEvent.getX();
						float yAxis = locationMotionEvent.getY();
						if (leadContentInfo == null)
						{
							return false;
						}
						SenLogger.d("onTouch", "x:  " + xAxis + " y: " + yAxis);
						// The lead area is given in percent of the screen. Example: x 10 and width
						// 30 on a 1080 px wide screen cover 108 to 432 px.
						float rx = leadContentInfo.getX() * screenWidth / 100.0F;
						float rw = leadContentInfo.getWidth() * screenWidth / 100.0F;
						float ry = leadContentInfo.getY() * screenHeight / 100.0F;
						float rh = leadContentInfo.getHeight() * screenHeight / 100.0F;
						SenLogger.d("onTouch", "rx:  " + rx + " rw: " + rw + "ry: " + ry + " rh: " + rh);
						// 触点落在引导区域内时转发给游戏页面
						boolean xRecover = DecimalUtils.compare(xAxis, rx) >= 0
								&& DecimalUtils.compare(xAxis, DecimalUtils.add(rx, rw)) <= 0;
						boolean yRecover = DecimalUtils.compare(yAxis, ry) >= 0
								&& DecimalUtils.compare(yAxis, DecimalUtils.add(ry, rh)) <= 0;
						SenLogger.d("onTouch", "xRecover:  " + xRecover + " yRecover: " + yRecover);
						if (xRecover && yRecover)
						{
							playWebView.onTouchEvent(locationMotionEvent);
							return false;
						}
						return false;
					}
				});
				String leadUrl = "file:///" + leadContentFileName;
				SenLogger.d(logTag, "leadUrl " + leadUrl);
				recoverWebView.loadUrl(leadUrl);
			}
			else
			{
				leadStatus = "4";
			}
		}
		else
		{
			leadStatus = "2";
			hideRecoverWebView();
		}
		if (recoverWebView != null)
		{
			// On the first page finish the lead page's getPosition runs once.
			recoverWebView.setWebViewClient(new WebViewClient()
			{
				@Override
				public void onPageFinished(WebView view, String url)
				{
					if (!recoverPageLoaded)
					{
						recoverPageLoaded = true;
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (recoverWebView != null)
								{
									recoverWebView.loadUrl("javascript:getPosition()");
								}
								SenLogger.d("onTouch", " recoverWebView.loadUrl: " + "javascript:getPosition()");
							}
						});
					}
				}
			});
		}
	}
	
	public void setLeadContentInfo(LeadContentInfo leadContentInfo)
	{
		this.leadContentInfo = leadContentInfo;
	}
	
	/**
	 * Shows the lead view only when its content passed the md5 check and marks leadState 1;
	 * otherwise it keeps the view hidden.
	 */
	public void showRecoverView()
	{
		if (!leadContentValid)
		{
			hideRecoverWebView();
			return;
		}
		if (recoverWebView != null)
		{
			recoverWebView.setVisibility(View.VISIBLE);
		}
		leadState = 1;
	}
	
	/**
	 * Posted to the UI thread so callers on other threads can use it.
	 */
	public void hideRecoverWebView()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (recoverWebView != null)
				{
					recoverWebView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void pauseActivity()
	{
	}
	
	/**
	 * Saves the GSM signal in dBm under "ss" on each signal strength change and logs the other
	 * readings.
	 */
	private class PhoneSignalListener extends PhoneStateListener
	{
		@Override
		public void onSignalStrengthChanged(int asu)
		{
			try
			{
				super.onSignalStrengthChanged(asu);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength)
		{
			// Null updates are skipped; any error while reading values is ignored.
			if (signalStrength == null)
			{
				return;
			}
			try
			{
				super.onSignalStrengthsChanged(signalStrength);
				//网络信号等级
				int level = 0;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					level = signalStrength.getLevel();
				}
				//Cdma信号强度 dBm
				int cdmaDbm = signalStrength.getCdmaDbm();
				//Evdo信号强度 dBm
				int evdoDbm = signalStrength.getEvdoDbm();
				int gsmSignalStrength = signalStrength.getGsmSignalStrength();
				// 99 表示未知，改用反射读取信号格数
				if (gsmSignalStrength == 99)
				{
					// Reads the bar count by reflection when the standard value is the unknown
					// code 99; if the method is missing, 99 stays.
					Class classSignalStrength = signalStrength.getClass();
					try
					{
						Method method = classSignalStrength.getMethod("getGsmSignalBar");
						method.setAccessible(true);
						gsmSignalStrength = (Integer) method.invoke(signalStrength);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				// ASU to dBm: for example 20 gives 20 * 2 - 113 = -73 dBm.
				int gsmDbm = gsmSignalStrength * 2 - 113;
				PrefsUtil.putInt(WebviewActivity.this, "ss", gsmDbm);
				SenLogger.d(logTag, "netWorkType== " + NetworkUtils.getNetworkType(WebviewActivity.this) +
						"  level====" + level + " dbm=== " + gsmDbm + "  cdmaDbm=====" + cdmaDbm +
						"  evdoDbm=====" + evdoDbm + " gsmSignalStrength: " + gsmSignalStrength);
			}
			catch (Exception ignore)
			{
			}
		}
	}
}
