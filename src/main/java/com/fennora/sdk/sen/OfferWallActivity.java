/*
 * Shows a full-screen wall of offers for one placement: a vertical list, a 3- or 5-column grid, or
 * a list topped by a paging video carousel, picked from the placement type string. launch stores
 * the offer lists in static fields and then starts a portrait or landscape subclass. onCreate
 * reads the placement config, builds the views and adapters, and requests offers. Each onResume
 * filters the static lists by show caps and loads the adapters. A tap records the offer and sets
 * toDetail; on return, delayed handlers credit the offer's reward to a stored currency total and
 * play a WebView or native coin animation. Only the close button leaves the screen, reporting the
 * session metrics.
 */
package com.fennora.sdk.sen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.fennora.sdk.R;
import com.fennora.sdk.events.EventAnalyzeData;
import com.fennora.sdk.model.AnimBean;
import com.fennora.sdk.model.PlacementConfig;
import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.offer.PlacementInfo;
import com.fennora.sdk.sen.videob.cache.VideoCacheManager;
import com.fennora.sdk.sen.videob.config.PlayerConfig;
import com.fennora.sdk.sen.videob.config.PlayerInitializer;
import com.fennora.sdk.sen.videob.event.PlayerEventListener;
import com.fennora.sdk.sen.videob.player.VideoPlayerManager;
import com.fennora.sdk.sen.videob.source.VideoSource;
import com.fennora.sdk.sen.videob.ui.listener.VideoAdapterListener;
import com.fennora.sdk.sen.view.PagerRecyclerView;
import com.fennora.sdk.sen.view.RunTextView;
import com.fennora.sdk.task.UrlFileNameUtils;
import com.fennora.sdk.utils.DimenUtils;
import com.fennora.sdk.utils.EventTracker;
import com.fennora.sdk.utils.ImageUtils;
import com.fennora.sdk.utils.LoadMoreListener;
import com.fennora.sdk.utils.MessageUtil;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.WebSdkConstants;
import com.fennora.websdk.PrefsUtil;
import com.fennora.websdk.activity.BaseActivity;
import com.fennora.websdk.activity.WebviewActivity;
import com.fennora.websdk.file.CacheDirUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base; launch starts one of its two subclasses, chosen by the placement type string, and
 * every step shown here runs in whichever subclass was started.
 */
public abstract class OfferWallActivity extends BaseActivity {
    private static final String TAG = "OfferWallActivity";
    /**
     * Static, so it outlives any single screen: launch sets it, and refreshOffers removes capped
     * items from it in place, so a later open sees the shortened list unless launch is called
     * again.
     */
    private static ArrayList<OfferItem> wallOffers;

    /**
     * Static video list with the same lifecycle as wallOffers; it is read only when the
     * placement type is "5".
     */
    private static ArrayList<OfferItem> wallVideoOffers;

    String placementId="";
    /**
     * Placement type as a string code: "1", "2" and "5" give a vertical list, "3" and "4" a grid,
     * and "5" also adds the video header. It stays "1" when no placement config is found.
     */
    private String placementType="1";

    private String uuid;

    /**
     * 1 when the placement type is "1" or "3", otherwise 0; it picks the divider or grid spacing
     * size, the start offset of the flying coin, and is passed on to requestOffers and item
     * clicks.
     */
    private int layoutType=1;

    private int wallStyle;

    /**
     * Seconds before the close button appears; overwritten from the placement config, and 0 shows
     * the button at once.
     */
    private int closeDelaySeconds = 3;

    private PlacementConfig placement;
    private PlacementInfo placementInfo = null;

    private RecyclerView recyclerView;
    private ListAdapter adapter;
    PagerRecyclerView pagerView;
    VideoAdapter videoAdapter;
    private View headView;

    /**
     * Clicks on items that were inside the first-layout visible range; saved and restored with the
     * instance state.
     */
    int firstClickTotal = 0;
    /**
     * Filled once by recordChildPositions after the first layout; the scroll and click counters
     * compare against these snapshots.
     */
    private int firstChildCount = 0;
    private int lastVisiblePosition = 0;
    private int firstVisiblePosition = 0;
    /**
     * Times a scroll came to rest at the top (F) or the bottom (G); each also adds to slideCount.
     */
    private int scrollCountF = 0;
    private int scrollCountG = 0;
    /**
     * Total of top and bottom hits; reported on close, and together with clickTotal it decides
     * whether a "quitonly" action is sent.
     */
    int slideCount = 0;
    int upSlideCount = 0;
    int downSlideCount = 0;
    int moreSlideCount = 0;
    /**
     * Every tap on a list or grid item; the video header's click handler does not add to it.
     */
    private int clickTotal = 0;
    private int clickFirstNum = 0;
    private int viewedNum = 0;
    private long stayTime = 0;
    private long startTime;

    private WebView addCoinWebView;
    private LinearLayout leftUpLayout;
    private RunTextView leftUpIcon;
    private ImageView leftUpImage;
    private DisplayImageOptions displayOptions;
    UrlFileNameUtils coverLoadTask;
    ImageLoader imageLoader;
    /**
     * Currency total before the latest reward; the top-left counter counts from this value up to
     * the stored total.
     */
    int coinAmount;
    String iconH5Path;
    WebSettings webSettings;
    Animation coinAnimation;
    String coinIconPath="";

    boolean noUpScrollSinceRest = true;
    boolean noDownScrollSinceRest = true;
    private boolean videoPausedFlag = false;
    boolean scrolledPastHeader = false;
    private boolean videoStoppedFlag = false;
    /**
     * Weak self-reference checked by the click handlers before they act on the activity.
     */
    private WeakReference<OfferWallActivity> activityRef;
    /**
     * Set when an item is tapped, so the player listener and resumeVideoPlayback know the user
     * went to an offer; resumeVideoPlayback clears it.
     */
    private boolean toDetail;
    private boolean landscape;
    /**
     * Video-type offers found in the main list are collected here instead of being displayed in
     * it.
     */
    private ArrayList<OfferItem> offerWallList = new ArrayList<>();
    private ArrayList<OfferItem> offerWallDisplayList = new ArrayList<>();
    /**
     * Ordered carousel data: available videos first, then the rest; pager positions map into it by
     * modulo.
     */
    ArrayList<OfferItem> igeVideoList = new ArrayList<>();

    /**
     * Last tapped item and its offer; the reward handlers do nothing while currentAd is still
     * null, so a reward needs a tap first.
     */
    private OfferItem currentOffer;
    Offer currentAd;

    /**
     * Becomes 1000 for the video carousel, so the pager starts far from position 0 and can page
     * either way; 1000 % 3 = 1 picks the second of three videos.
     */
    private int pageStartIndex = 0;
    int pageStartIndexPlaceholder;

    /**
     * Reacts to player events. At the video's end it only switches the player mode to 0 unless an
     * item was tapped, in which case it pauses; a start event without a tap is only logged.
     */
    private PlayerEventListener videoEventListener  = new PlayerEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            if (eventCode == VideoPlayerManager.EVENT_COMPLETE) {
                if (!toDetail) {
                    SenLogger.e(TAG, "  !toDetail  eventCode " + eventCode);
                    // Returning here keeps the pause branch below from running when no offer was
                    // opened.
                    VideoPlayerManager.getInstance().setMode(0);
                    return;
                }
                try {
                    SenLogger.e(TAG, "  toDetail pause  eventCode " + eventCode);
                    VideoPlayerManager.getInstance().pause();
                } catch (Exception e) {

                }
            }
            if (eventCode == VideoPlayerManager.EVENT_RENDER_START) {
                if (!toDetail) {
                    SenLogger.e(TAG, " !toDetail start  eventCode " + eventCode);
                    return;
                }
            }
        }
    };

    private VideoAdapterListener videoStateListener = new VideoAdapterListener() {

    };

    /**
     * Offer lists travel through static fields rather than the intent, so they must be set before
     * startActivity. pt "1", "3" or "5" opens the portrait subclass, any other value, null
     * included, the landscape one.
     */
    public static void launch(Context context, String placementId, String userid, String pt, String uuid, ArrayList<OfferItem> infoList, ArrayList<OfferItem> videoList) {
        wallOffers = infoList;
        wallVideoOffers = videoList;
        SenLogger.d("OfferWall", " adWallList " + (wallOffers != null ? wallOffers.size() : null)
                + " adWallVideoList  " + (wallVideoOffers != null ? wallVideoOffers.size() : null));
        // TextUtils.equals accepts null, so a null pt is not portrait and falls through to the
        // landscape screen.
        boolean screenPort = TextUtils.equals(pt, "3") || TextUtils.equals(pt, "1") || TextUtils.equals(pt, "5");
        if (screenPort) {
            Intent intent = new Intent(context, OfferWallPortActivity.class);
            intent.putExtra("placementId", placementId);
            intent.putExtra("userid", userid);
            intent.putExtra("uuid", uuid);
            // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, OfferWallLandActivity.class);
            intent.putExtra("placementId", placementId);
            intent.putExtra("userid", userid);
            intent.putExtra("uuid", uuid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Screen position of the tapped item's image, in pixels; sendCoinParams turns it into the
     * start point of the coin flight.
     */
    int clickX;
    int clickY;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SenLogger.d(TAG, "onActivityResult()");

    }

    /**
     * Returns at once on an empty scene and otherwise performs no work; onCreate calls it when a
     * placement config exists but no placement info.
     */
    public void checkPlacement(final String scene) {
        if (TextUtils.isEmpty(scene)) {
            return;
        }

    }

    /**
     * Setup order matters: the placement values must be read before the layout manager, adapters
     * and close timer use them, and setupAdapters needs the recycler view and its layout manager
     * in place. A fresh start requests offers; a restored one only reloads its counters.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SenLogger.d(TAG, "onCreate()" + (savedInstanceState == null));
        placementId = getIntent().getStringExtra("placementId");
        uuid = getIntent().getStringExtra("uuid");
        // May be null for an unknown id; then the defaults above stay and the type is "1".
        placement = AdManager.getInstance().getPlacementConfig(placementId);
        if(placement != null) {
            placementType = placement.getPlacementType();
            wallStyle = placement.getWallStyle();
            closeDelaySeconds = placement.getCloseDelaySeconds();
            // Holds the wall style number; style 2 shows the top-left coin counter that the coin
            // flight targets.
            coinAnimStyle = placement.getWallStyle();
            layoutType = (TextUtils.equals(placementType, "3") || TextUtils.equals(placementType, "1"))?1:0;
        }
        setContentView(R.layout.sansdk_layout_offerwall);

        startTime = System.currentTimeMillis();

        // Only the video placement starts the player and its cache; a failure is swallowed so the
        // wall still opens, and onDestroy checks PlayerInitializer.isInitialized before releasing.
        if(TextUtils.equals(placementType,"5"))
            try
            {
                PlayerInitializer.init(getApplicationContext());
                PlayerConfig.setLogEnabled(true);
                VideoCacheManager.init(new VideoCacheManager.CacheConfig.Builder()
                        .setMaxSize(100)
                        .build());
            }
            catch (Exception e)
            {

            }

        // Records the open with flag 1 for this placement and session uuid.
        SenUiUtils.recordOpen(this, 1, placementId, uuid);

        placementInfo = AdManager.getInstance().getPlacementInfo(placementId);
        // When the placement has an icon URL, a background task downloads it to the local cover
        // folder, and the expected local path is computed right away; later code uses the path
        // only once the file exists.
        if(placementInfo != null && placementInfo.getIconUrl() != null && !TextUtils.isEmpty(placementInfo.getIconUrl())) {

            coverLoadTask = new UrlFileNameUtils(this,placementInfo.getIconUrl());
            coverLoadTask.execute();

            coinIconPath = CacheDirUtils.getDir(this, "local_cover") + File.separator + UrlFileNameUtils.getFileName(placementInfo.getIconUrl());

        }

        activityRef = new WeakReference<>(this);
        rootContainer = findViewById(R.id.root_container);
        closeButton = findViewById(R.id.iv_close);
        tipBackground = findViewById(R.id.iv_tipbg);
        titleView = findViewById(R.id.tv_title);
        tipsView = findViewById(R.id.tv_tips);
        recyclerView = findViewById(R.id.recyclerView);

        // Kept invisible until showCloseButtonAfterDelay's delay runs out.
        closeButton.setVisibility(View.INVISIBLE);
        showCloseButtonAfterDelay();

        addCoinWebView = findViewById(R.id.addCoinWebView);

        leftUpLayout = findViewById(R.id.left_upLinearLayout);
        leftUpIcon = findViewById(R.id.left_up_icon);
        // Color.parseColor throws on a string it cannot read, so the configured reward colour must
        // be a valid colour; without placement info the text is white.
        leftUpIcon.setTextColor(Color.parseColor(placementInfo != null ? placementInfo.getRewardTextColor() : "#FFFFFF"));
        // Style 2 is not used below Lollipop; it falls back to 0 here, as it does in both reward
        // handlers.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP && coinAnimStyle==2)
            coinAnimStyle=0;
        if(coinAnimStyle == 2) {
            leftUpLayout.setVisibility(View.VISIBLE);
            titleView.setPadding(0,0,0,0);
        }else{
            leftUpLayout.setVisibility(View.GONE);
            // Without the counter row the title gets 16dp of top padding to take its place.
            titleView.setPadding(0,DimenUtils.dpToPx(16f),0,0);
        }

        // The running currency total lives in shared preferences as a string, default "0"; each
        // credited reward is added to it.
        String storedTotal = PrefsUtil.getString(this, "CurrencyAmount", "0");
        leftUpIcon.setText(storedTotal);

        // Scale animation played on the counter each time it counts up.
        coinAnimation = AnimationUtils.loadAnimation(this, R.anim.sen_scale);
        leftUpImage = findViewById(R.id.left_up_image);

        // RGB_565 uses two bytes per pixel instead of four and drops alpha; images are cached in
        // memory and on disk, with a placeholder while loading.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.san_wall_loading)
                .build();

        // The image loader is a process-wide singleton and may already be set up elsewhere, so it
        // is initialised with defaults only when it is not yet.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }

        imageLoader = ImageLoader.getInstance();
        if(imageLoader!=null && imageLoader.isInited()) {
            SenLogger.d(TAG,"coinIcon_path: "+coinIconPath);
            // Uses the downloaded icon when present, otherwise the remote icon URL, so the first
            // open shows the network image and later opens the cached file.
            if(ImageUtils.fileExists(coinIconPath))
                imageLoader.displayImage("file://" + coinIconPath, leftUpImage,displayOptions);
            else
                imageLoader.displayImage(placementInfo!=null ? placementInfo.getIconUrl() : "http://assets.example/scene/diamond_001.png", leftUpImage,displayOptions);
        }else {
            // Reached only if the loader is still not initialised after the default init above.
            initImageLoader(OfferWallActivity.this);
        }

        if(placement != null && placementInfo == null) {

            checkPlacement(placementId);
        }

        // List placements get a vertical divider: 6dp when layoutType is 0, 10dp otherwise.
        if (TextUtils.equals(placementType, "1")
                || TextUtils.equals(placementType, "2") || TextUtils.equals(placementType, "5")) {

            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            DividerItemDecoration dividerItem = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

            if(layoutType == 0)
                dividerItem.setDrawable(ContextCompat.getDrawable(this, R.drawable.san_offerwall_divider_6dp));
            else
                dividerItem.setDrawable(ContextCompat.getDrawable(this, R.drawable.san_offerwall_divider_10dp));
            recyclerView.addItemDecoration(dividerItem);

        } else if (TextUtils.equals(placementType, "3")
                || TextUtils.equals(placementType, "4")) {
            // Type "3" gets 3 columns and type "4" 5. Each cell is inset on all sides by 7dp
            // (layoutType 0) or 4dp, so two neighbours end up 14dp or 8dp apart.
            recyclerView.setLayoutManager(new GridLayoutManager(this, TextUtils.equals(placementType, "3")?3 : 5));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if(layoutType == 0) {
                        outRect.left = DimenUtils.dpToPx(7L);
                        outRect.right = DimenUtils.dpToPx(7L);
                        outRect.top = DimenUtils.dpToPx(7L);
                        outRect.bottom = DimenUtils.dpToPx(7L);
                    }else {
                        outRect.left = DimenUtils.dpToPx(4L);
                        outRect.right = DimenUtils.dpToPx(4L);
                        outRect.top = DimenUtils.dpToPx(4L);
                        outRect.bottom = DimenUtils.dpToPx(4L);
                    }
                }
            });
        }

        // Applies the configured title, tips, colours and backgrounds; it does nothing without
        // placement info.
        bindPlacementUi();
        // Close handling: drops this placement's cached offers and videos, tells the listener the
        // placement is no longer available and was closed, and reports stay time, views, clicks
        // and slides. A session with no click and no slide also sends a "quitonly" action.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AdManager.getInstance().cache.offerCache.remove(placementId);
                    AdManager.getInstance().cache.videoCache.remove(placementId);
                    AdManager.getInstance().getListener().onAdWallAvailabilityChanged(placementId, false, MessageUtil.toMessage(" The Placement Has the show once ."));
                    AdManager.getInstance().getListener().onAdWallClosed(placementId);
                    EventTracker.getInstance(activityContext).reportStayTime(placementId, System.currentTimeMillis() - startTime);
                    // Reading the adapter here needs a placement type that created one in
                    // setupAdapters; any exception in this block is printed and the event below
                    // still goes out.
                    EventTracker.getInstance(activityContext).reportViewed(adapter.getViewedCount());
                    EventTracker.getInstance(activityContext).reportClickTotal(placementId, clickTotal);
                    if (clickTotal <= 0 && slideCount <= 0) {
                        EventTracker.getInstance(activityContext).reportNoClick(placementId);
                        AdManager.getInstance().reportAction(placementId, uuid,
                                "quitonly", 8, null, null, -1,-1);
                    }
                    if (slideCount > 0) {
                        EventTracker.getInstance(activityContext).reportSlideCount(placementId, slideCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The same numbers are packed into one "appwallevent" JSON and sent through
                // trackEvent, independent of the per-metric reports above.
                viewedNum = adapter.getViewedCount();
                stayTime = (System.currentTimeMillis() - startTime);
                JSONObject data = com.fennora.sdk.DeviceParams.getInstance().getBaseParams();
                try {
                    data.put("uuid", uuid);
                    data.put("slidecount", slideCount);
                    data.put("upslidecount", upSlideCount);
                    data.put("downslidecount", downSlideCount);
                    data.put("moreslidecount", moreSlideCount);
                    data.put("clicknum", clickTotal);
                    data.put("clickfirstnum", clickFirstNum);
                    data.put("viewednum", viewedNum);
                    data.put("pid_stay_time", stayTime);
                    data.put("placement_id",placementId);
                    SenLogger.e(TAG," appwallevent "+data.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdManager.getInstance().trackEvent(placementId, new EventAnalyzeData("appwallevent",10,data));


                // finish is the only exit, since dispatchKeyEvent swallows the back key.
                finish();
            }
        });

        // Must run after the layout manager and decorations are set.
        setupAdapters();

        // After recreation the click counters and uuid are restored and no new request is made; a
        // fresh start asks AdManager for offers with the layout type, placement type and wall
        // style. Either way, the lists shown come from the static fields in onResume.
        if (savedInstanceState != null) {
            clickTotal = savedInstanceState.getInt("clickTotalNum", 0);
            firstClickTotal = savedInstanceState.getInt("firstClickTotalNum", 0);
            uuid = savedInstanceState.getString("uuid");
        } else {
            AdManager.getInstance().requestOffers(placementId,layoutType,uuid,placementType,wallStyle);
        }


    }

    /** Shows the close button after the configured delay, or at once when there is none. */
    private void showCloseButtonAfterDelay() {
        if (closeDelaySeconds != 0 && closeButton != null) {
            // A new Timer per call; the delay in milliseconds is seconds times 1000, so 3 gives
            // 3000.
            Timer timer = new Timer();
            int msec = closeDelaySeconds * 1000;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's background thread, and views may only be
                    // changed on the UI thread, so the visibility change is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    });
                    // The task is one-shot; cancel only stops this task from being scheduled
                    // again.
                    cancel();
                }
            };
            timer.schedule(task, msec);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keys must match those read back in onCreate: "clickTotalNum", "firstClickTotalNum" and
     * "uuid".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("clickTotalNum", clickTotal);
        outState.putInt("firstClickTotalNum", firstClickTotal);
        outState.putString("uuid", uuid);
    }

    /**
     * Picks the adapter from the placement type. Type "5" swaps the plain list adapter for a
     * header adapter and builds the video carousel in an inflated header view. Both click
     * listeners track the tapped offer, route it to AdManager.clickOffer or item.click, and send
     * an "appwallclick" event.
     */
    private void setupAdapters() {
        if (TextUtils.equals(placementType, "1")
                || TextUtils.equals(placementType, "2") || TextUtils.equals(placementType, "5")) {
            adapter = new LinearAdapter(this, placementInfo,placement);
            if (TextUtils.equals(placementType, "5")) {
                adapter = new HeaderAdapter(this, placementInfo,placement);
                headView = LayoutInflater.from(OfferWallActivity.this).inflate(R.layout.item_offerwall_addheadview, null);
                pagerView = headView.findViewById(R.id.pagerecyclerView);
                // The carousel sits inside the outer list, so its own nested scrolling is off and
                // focus goes back to the outer list.
                pagerView.setNestedScrollingEnabled(false);
                pagerView.setFocusableInTouchMode(false);
                pagerView.requestFocus();
                recyclerView.requestFocus();
                videoAdapter = new VideoAdapter(this, pagerView,placementInfo);
                pagerView.setPager(true);
                pagerView.setAdapter(videoAdapter);
                pageStartIndex = 1000;
                // Posted so the jump to page 1000 happens after the pager has been laid out with
                // its adapter.
                pagerView.post(new Runnable() {
                    @Override
                    public void run() {
                        pagerView.setCurrentItem(pageStartIndex);
                    }
                });
                pagerView.setOnPageChangeListener(new PagerRecyclerView.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    // On each page change, binds the player in mode 2 to that page's video view
                    // and plays the offer: a downloaded file when the item reports it available,
                    // otherwise the stream URL. Nothing plays while scrolledPastHeader is true, and any
                    // failure is swallowed.
                    @Override
                    public void onPageSelected(int position) {
                        try {
                            SenLogger.e(TAG, " onPageSelected  position  =   " + position);
                            View v = pagerView.getLayoutManager().findViewByPosition(position);
                            if (v != null) {
                                if (igeVideoList.size() > 0) {
                                    VideoAdapter.VideoViewHolder videoViewHolder = (VideoAdapter.VideoViewHolder) pagerView.getChildViewHolder(v);
                                    // Maps the large pager position back into the list; page 1002
                                    // with 3 videos gives 1002 % 3 = 0, the first video.
                                    OfferItem item = videoAdapter.getOfferItem(position % igeVideoList.size());
                                    VideoPlayerManager.getInstance().bind(OfferWallActivity.this, VideoPlayerManager.MODE_IN_ITEM);
                                    VideoPlayerManager.getInstance().setVideoView(videoViewHolder.videoView);
                                    Offer offer = item.getOffer();
                                    if (!TextUtils.isEmpty(offer.getIgeOfflineUrl()) && item.isAvailable()) {
                                        String cachePath = item.getCacheInfo().getCachePath();
                                        if (!scrolledPastHeader) {
                                            VideoPlayerManager.getInstance().play(new VideoSource("file:///" + cachePath));
                                            SenLogger.e(TAG, " delay download video ");
                                        }
                                    } else if (!TextUtils.isEmpty(offer.getIgeOfflineUrl())) {
                                        if (!scrolledPastHeader) {
                                            VideoPlayerManager.getInstance().play(new VideoSource(offer.getIgeOfflineUrl()));
                                            SenLogger.e(TAG, " delay loadding video ");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Click on a carousel video. Ads flagged isGoogleAds go to AdManager.clickOffer
                // with fixed billing "4", classify "3" and a fresh session id, and the event type
                // is 9; other offers use item.click at the view's centre, event type 2. This path
                // leaves clickTotal unchanged.
                videoAdapter.setItemClickListener(new ListAdapter.ListItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, OfferItem item, String cellKey, ImageView imageView, boolean isGoogleAds) {
                        if (activityRef != null && activityRef.get() != null) {
                            final String iconUrl = placementInfo != null ? placementInfo.getIconUrl() : "";
                            int[] location = new int[2];
                            imageView.getLocationOnScreen(location);
                            clickX = location[0];
                            clickY = location[1];
                            SenLogger.d(TAG, " onItemClick  x1: " + clickX + " y1: " + clickY);
                            int[] loc = new int[2];
                            view.getLocationOnScreen(loc);
                            SenLogger.e(WebSdkConstants.TAG, "  video  posxy   = " + loc[0] + "," + loc[1]);
                            int w = view.getWidth();
                            int h = view.getHeight();
                            currentOffer = item;
                            currentAd = item.getOffer();
                            int eventType;
                            if(isGoogleAds){
                                final String campaignid = currentAd.getCampaignid();
                                final String billingEvent = "4";
                                final String statement = "";
                                final String classify = "3";
                                final boolean byClick = true;
                                final boolean shownotification = false;
                                final int adtype = 1;

                                String offerid = currentAd.getOfferid();
                                String adClickUrl = currentAd.getAdClickUrl();
                                String app_store_url = currentAd.getAppstore_url();
                                // Jump URL cached by WebviewActivity for this offer id, or null
                                // when none is stored.
                                String finalJumpUrl = WebviewActivity.finalJumpUrls.get(offerid);
                                String sessionId = UUID.randomUUID().toString();

                                String req_id = currentAd.getReq_id();
                                Object abClickUrl = currentAd.getAbClickUrl();
                                final String abClickTaskJson = currentAd.getAbClickTaskJson();
                                AdManager.getInstance().clickAd(statement,placementId,campaignid, offerid, adClickUrl,app_store_url,adtype,
                                        billingEvent, finalJumpUrl,classify, byClick, 1,sessionId,req_id,shownotification,abClickUrl,abClickTaskJson,"",null,currentAd);
                                eventType = 9;
                            }else {
                                // Passes the centre of the tapped view; a view at x=100 with width
                                // 200 gives 100 + 200/2 = 200.
                                item.click(activityRef.get(), placementId, true, iconUrl,loc[0] + w / 2, loc[1] + h / 2,layoutType,1,1,null);
                                eventType = 2;
                            }

                            // Marks that the user left for the offer, so the next resume restarts
                            // the carousel video and the player pause is honoured.
                            toDetail = true;
                            JSONObject data = com.fennora.sdk.DeviceParams.getInstance().getBaseParams();
                            try {
                                data.put("uuid", uuid);
                                data.put("offer_id", item.getOffer().getOfferid()+"");
                                data.put("campaign_id", item.getOffer().getCampaignid()+"");
                                data.put("placement_id",placementId+"");
                                // Reports a 1-based index into the video list; page 1001 with 3
                                // videos gives 1001 % 3 + 1 = 3. Position 1 marks the header as
                                // the click source.
                                data.put("item_num", igeVideoList.size()>0 ? position%igeVideoList.size()+1 : position);
                                data.put("position", 1);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AdManager.getInstance().trackEvent(placementId, new EventAnalyzeData("appwallclick",eventType,data));
                        }
                    }
                });
                // The listener is also re-added by resumeVideoPlayback on each resume.
                VideoPlayerManager.getInstance().addListener(videoEventListener);
            }

        } else if (TextUtils.equals(placementType, "3")
                || TextUtils.equals(placementType, "4")) {
            adapter = new GridAdapter(this, placementInfo,placement);
        }

        recyclerView.setAdapter(adapter);
        // Snapshots the first visible range once the newly set adapter has been laid out.
        recordChildPositions(recyclerView);
        // Counts how often a scroll comes to rest at either end. isSlidingToLast holds the sign of
        // the last onScrolled delta: a positive dy means the content moved toward the end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            //用来标记是否正在向最后一个滑动，既是否向下滑动
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部，并且是向下滚动
                    if (isSlidingToLast) {
                        // A bottom hit counts only when the first-layout snapshot is 0 and the
                        // adapter's current last-visible value is also 0; the latter is computed
                        // in the adapter.
                        if (lastVisiblePosition == 0) {
                            int p = adapter.getLastVisibleItemPosition(recyclerView);
                            SenLogger.d(TAG, "  疑似滑动差额 值 " + p + " scrollCountG " + scrollCountG);
                            if (p == 0) {
                                scrollCountG++;
                                slideCount++;
                                SenLogger.e(TAG, " \u5230\u5e95 \u8ba1\u6570 112" + scrollCountG);
                            }
                        }
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到顶部，并且是向上滚动
                    if (!isSlidingToLast) {
                        // Top hits use the same rule with the first-visible snapshot and the
                        // adapter's first-visible value.
                        if (firstVisiblePosition == 0) {
                            int p = adapter.getFirstVisibleItemPosition(recyclerView);
                            SenLogger.d(TAG, "  疑似滑动差额 值 " + p + " scrollCountF " + scrollCountF);
                            if (p == 0) {
                                scrollCountF++;
                                slideCount++;
                                SenLogger.e(TAG, " \u5230\u9876 \u8ba1\u6570 " + scrollCountF);
                            }
                        }

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });

        recyclerView.addOnScrollListener(new OfferWallScrollListener(this));

        // Each load-more trigger at the list end only bumps moreSlideCount, which the close report
        // sends as "moreslidecount".
        endlessScroller = new LoadMoreListener(recyclerView);
        endlessScroller.setOnLoadMoreListener(new LoadMoreListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                moreSlideCount++;
                SenLogger.e(TAG, " 到底 加载更多 " + moreSlideCount);
            }

        });

        // Click on a list or grid item: counts it, also counts it as a first-screen click when it
        // lies in the first-layout visible range, records the offer, opens it, reports the key,
        // and sends an "appwallclick" event with source position 2.
        adapter.setItemClickListener(new ListAdapter.ListItemClickListener() {
            @Override
            public void onItemClick(View view, int position, OfferItem item, String cellKey,
                                    ImageView imageView, boolean isGoogleAds) {
                SenLogger.e(WebSdkConstants.TAG, " click  ige  time   = " + System.currentTimeMillis());
                if (activityRef != null && activityRef.get() != null) {
                    final String iconUrl = placementInfo != null ? placementInfo.getIconUrl() : "";
                    int[] location = new int[2];
                    imageView.getLocationOnScreen(location);
                    clickX = location[0];
                    clickY = location[1];
                    SenLogger.d(TAG, " onItemClick  x1: " + clickX + " y1: " + clickY);
                    int[] loc = new int[2];
                    view.getLocationOnScreen(loc);
                    SenLogger.e(WebSdkConstants.TAG, " posxy   = " + loc[0] + "," + loc[1]);
                    int w = view.getWidth();
                    int h = view.getHeight();
                    clickTotal++;
                    // With a first-layout last-visible value of 5, a tap on position 3 counts and
                    // one on position 6 does not; while the snapshot is 0 nothing counts.
                    if (lastVisiblePosition > 0 && position <= lastVisiblePosition) {
                        firstClickTotal++;
                        clickFirstNum++;
                        SenLogger.d(TAG, " firstClickTotalNum = " + firstClickTotal + " clickfristnum = " + clickFirstNum);
                    }

                    currentOffer = item;
                    currentAd = item.getOffer();
                    int eventType;
                    // Set before the click is handed off, so a pause caused by leaving the screen
                    // is treated as going to the offer.
                    toDetail = true;
                    if(isGoogleAds){
                        eventType = 9;
                        final String campaignid = currentAd.getCampaignid();
                        final String billingEvent = "4";
                        final String statement = "";
                        final String classify = "3";
                        final boolean byClick = true;
                        final boolean shownotification = false;
                        final int adtype = 1;

                        String offerid = currentAd.getOfferid();
                        String adClickUrl = currentAd.getAdClickUrl();
                        String app_store_url = currentAd.getAppstore_url();
                        String finalJumpUrl = WebviewActivity.finalJumpUrls.get(offerid);
                        String sessionId = UUID.randomUUID().toString();
                        String req_id = currentAd.getReq_id();
                        Object abClickUrl = currentAd.getAbClickUrl();
                        final String abClickTaskJson = currentAd.getAbClickTaskJson();
                        AdManager.getInstance().clickAd(statement,placementId,campaignid, offerid, adClickUrl,app_store_url,adtype,
                                billingEvent, finalJumpUrl,classify, byClick, 1,sessionId,req_id,shownotification,abClickUrl,
                                abClickTaskJson,"",null,currentAd);
                    }else {

                        item.click(activityRef.get(), placementId, true, iconUrl,loc[0] + w / 2, loc[1] + h / 2,layoutType,1,1,null);
                        eventType = 2;

                    }

                    // cellKey comes from the adapter and is reported with the offer id.
                    EventTracker.getInstance(activityRef.get()).reportNoClickKey(cellKey, item.getOffer().getOfferid());

                    JSONObject data = com.fennora.sdk.DeviceParams.getInstance().getBaseParams();
                    try {
                        data.put("uuid", uuid);
                        data.put("offer_id", item.getOffer().getOfferid()+"");
                        data.put("campaign_id", item.getOffer().getCampaignid()+"");
                        data.put("placement_id",placementId+"");
                        // 1-based index shifted by one more when the header is present; position 0
                        // gives item_num 2 with a header, 1 without.
                        data.put("item_num", adapter.getHeaderView() != null ? position+2 : position+1);
                        data.put("position", 2);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdManager.getInstance().trackEvent(placementId, new EventAnalyzeData("appwallclick",eventType,data));
                }
            }
        });

    }

    /**
     * For video placements, pauses playback when leaving the screen unless the player reports
     * state 6, and ignores player failures.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (TextUtils.equals(placementType, "5")) {
            try {
                if (VideoPlayerManager.getInstance() == null) return;
                // state 6: playback completed
                if (VideoPlayerManager.getInstance().getState() == VideoPlayerManager.STATE_COMPLETED) {
                    return;
                }
                VideoPlayerManager.getInstance().pause();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Rebinds the shared player to this activity each time it becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (TextUtils.equals(placementType, "5")) {
            try {
                if (VideoPlayerManager.getInstance() == null) return;
                VideoPlayerManager.getInstance().bind(this);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases the video cache, and the player too when it was initialised, so the shared player
     * does not outlive this video wall.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TextUtils.equals(placementType, "5")) {
            try {
                if (VideoPlayerManager.getInstance() == null) return;
                VideoCacheManager.release();
                if (PlayerInitializer.isInitialized()) {
                    VideoPlayerManager.getInstance().release();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Posted to the list's queue so the child count and visible range are read after the first
     * layout. It reports the child count and stores the first and last visible positions used by
     * the scroll and click counters.
     */
    public void recordChildPositions(final RecyclerView recyclerView) {
        // UI未绘制完成，需等待完成后才能获取
        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                firstChildCount = recyclerView.getChildCount();
                EventTracker.getInstance(activityContext).reportChildCount(placementId, firstChildCount);
                SenLogger.d(TAG, " firstChildCount " + firstChildCount);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llmg = (LinearLayoutManager) layoutManager;
                    lastVisiblePosition = llmg.findLastVisibleItemPosition();
                    firstVisiblePosition = llmg.findFirstVisibleItemPosition();
                    SenLogger.d(TAG, " lastItemPosition " + lastVisiblePosition + "  firstItemPosition " + firstVisiblePosition);
                } else if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager glmg = (GridLayoutManager) layoutManager;
                    lastVisiblePosition = glmg.findLastVisibleItemPosition();
                    firstVisiblePosition = glmg.findFirstVisibleItemPosition();
                    SenLogger.d(TAG, " GridLayoutManager lastItemPosition " + lastVisiblePosition + "  firstItemPosition " + firstVisiblePosition);
                }
            }
        });
    }

    /**
     * Rebuilds the adapter data from the static lists. It walks backwards so removing by index
     * never shifts an item not yet visited. An item that is not pinned and already shown
     * getMaxShowCount times or more is removed from the shared list; the survivors are collected
     * in reverse, then reversed back to their original order.
     */
    private void refreshOffers(boolean refreshAtUi) {
        if(AdManager.getInstance().cache != null && AdManager.getInstance().cache.offerCache != null) {
            ArrayList<OfferItem> offers = wallOffers;
            ArrayList<OfferItem> igeVideoAvailableList = wallVideoOffers;

            if(offers!=null && offers.size() > 0) {
                SenLogger.d(TAG, " offerSmashes " +offers.size());
                offerWallDisplayList = new ArrayList<>();
                for (int i = offers.size() - 1; i >= 0; i--) {
                    // Show count stored per item under a key built from its id; an item never
                    // shown reads 0.
                    int showCount = SenUiUtils.getInt(OfferWallActivity.this,
                            CappingKeyBuilder.build("CappingManager.CURRENT_NUMBER_OF_SHOWS_OFFER", offers.get(i).getId()), 0);

                    if (!offers.get(i).isPinned() && (showCount >= AdManager.getInstance().getMaxShowCount())) {
                        SenLogger.e(TAG, " 移除的id " + offers.get(i).getId() + "  当前条目展示次数 " + showCount + " 最大展示频次 " + AdManager.getInstance().getMaxShowCount() + " title名称  " + offers.get(i).getOffer().getWallTitle());
                        offers.remove(i);
                    } else {
                        int type = offers.get(i).getItemType();
                        // In a video wall, an offer of type 3 with item type 1 goes to
                        // offerWallList and is kept out of the visible list.
                        if ( offers.get(i).getOffer().getOfferType() == 3
                                && type == 1 && TextUtils.equals(placementType, "5")) {
                            offerWallList.add(offers.get(i));
                            SenLogger.d(TAG, "  igeVideolist " + i);
                        } else {
                            offerWallDisplayList.add(offers.get(i));
                            SenLogger.d(TAG, "  offerWallList " + i);
                        }

                    }
                }
                Collections.reverse(offerWallDisplayList);
                adapter.setData(offerWallDisplayList);
            }

            // Same cap filter for the carousel. Survivors are then placed with available ones
            // first, each group in original order: A (available), B (not), C (available) becomes
            // A, C, B.
            if(igeVideoAvailableList!=null && igeVideoAvailableList.size() > 0 && TextUtils.equals(placementType, "5")) {
                SenLogger.d(TAG, " onresume offerIgeVideoSmashes  size == " + igeVideoAvailableList.size());
                igeVideoList = new ArrayList<>();
                ArrayList<OfferItem> igeVideoAvailableReversedList = new ArrayList<>();

                for (int i = igeVideoAvailableList.size() - 1; i >= 0; i--) {
                    SenLogger.d(TAG, " for offerIgeVideoSmashes  i == " + i);
                    int showCount = SenUiUtils.getInt(OfferWallActivity.this,
                            CappingKeyBuilder.build("CappingManager.CURRENT_NUMBER_OF_SHOWS_OFFER", igeVideoAvailableList.get(i).getId()), 0);
                    if (!igeVideoAvailableList.get(i).isPinned() && (showCount >= AdManager.getInstance().getMaxShowCount())) {
                        SenLogger.d(TAG, igeVideoAvailableList.get(i).getId() + " remove offerIgeVideoSmashes " + i);
                        igeVideoAvailableList.remove(i);
                    }
                    else
                    {
                        igeVideoAvailableReversedList.add(igeVideoAvailableList.get(i));
                        SenLogger.d(TAG, " add igeVideoAvailableReversedList " + i);
                    }

                }

                if(igeVideoAvailableReversedList.size() >= 1){
                    Collections.reverse(igeVideoAvailableReversedList);
                    // available videos first, then the ones not yet available
                    for(int i=0; i<igeVideoAvailableReversedList.size(); i++){
                        if(igeVideoAvailableReversedList.get(i).isAvailable()){
                            igeVideoList.add(igeVideoAvailableReversedList.get(i));
                            SenLogger.d(TAG, " add "+igeVideoAvailableReversedList.get(i).getId() + " VideoAvailableList " + i);
                        }
                    }
                    for(int i=0; i<igeVideoAvailableReversedList.size();i++){
                        if(!igeVideoAvailableReversedList.get(i).isAvailable()){
                            igeVideoList.add(igeVideoAvailableReversedList.get(i));
                            SenLogger.d(TAG, " add Video "+igeVideoAvailableReversedList.get(i).getId() + "  No  AvailableList " + i);
                        }
                    }
                }

                if (null != videoAdapter) {
                    SenLogger.d(TAG, " igeVideoAvailableList  size " + igeVideoList.size());
                    // The header is attached only when at least one video remains; otherwise it is
                    // removed and the carousel gets the empty list.
                    if (null != igeVideoList && igeVideoList.size() >= 1) {
                        adapter.setHeaderView(headView);
                        videoAdapter.setData(igeVideoList);
                    } else {
                        adapter.setHeaderView(null);
                        videoAdapter.setData(igeVideoList);
                    }

                    videoAdapter.notifyDataSetChanged();
                }
            }
        }

        // Runs even when AdManager has no cache, so the adapter always redraws after a resume.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        SenLogger.v(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState, outPersistentState);
    }


    /**
     * Called only when the activity handles orientation changes itself. For video walls, landscape
     * re-initialises the player and binds it in mode 2; portrait, after the pager's next layout,
     * moves the player back onto the current page's video view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SenLogger.d(TAG, "onConfigurationChanged land");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            SenLogger.d(TAG, "onConfigurationChanged port");
        }
        SenLogger.e(TAG, "  newConfig.orientation  == Configuration.ORIENTATION_LANDSCAPE ");

        if (TextUtils.equals(placementType, "5")) {
            landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (getApplicationContext() != null) {
                    PlayerInitializer.init(getApplicationContext());
                    VideoPlayerManager.getInstance().bind(this,2);
                }
            } else {
                if (pagerView != null)
                    pagerView.post(new Runnable() {
                        @Override
                        public void run() {
                            VideoAdapter.VideoViewHolder vh = videoAdapter.getCurrentViewHolder();
                            if (vh != null) {
                                VideoPlayerManager.getInstance().setVideoView(vh.videoView, false);
                                VideoPlayerManager.getInstance().bind(OfferWallActivity.this, VideoPlayerManager.MODE_IN_ITEM);
                                SenLogger.e(TAG, "  newConfig.orientation  == Configuration.ORIENTATION_LANDSCAPE ");
                            }

                        }
                    });
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SenLogger.v(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);

    }

    private ImageView rootContainer;
    private ImageView closeButton;
    private TextView titleView;
    private TextView tipsView;
    private ImageView tipBackground;
    
    /**
     * Skips everything without placement info; otherwise sets the title and tips text and colours
     * and the tip and root backgrounds. String concatenation turns any title or tips value into
     * text.
     */
    private void bindPlacementUi() {
        if (placementInfo == null) {
            return;
        }
        applyTextColor(titleView, placementInfo.getTitleColor());
        applyTextColor(tipsView, placementInfo.getTipsColor());
        titleView.setText(""+placementInfo.getTitle());
        tipsView.setText(""+placementInfo.getTips());

        applyBackground(tipBackground, placementInfo.getTipBgColor(), placementInfo.getTipBgImage(), null);
        applyBackground(rootContainer, placementInfo.getBgColor(), placementInfo.getBgUrl(), null);

        // A colour wins over an image URL. setBackgroundColor replaces the rounded drawable set
        // just above, so the root ends up with a flat colour.
        if (isColorValue(placementInfo.getBgColor())) {
            rootContainer.setBackgroundColor(Color.parseColor(placementInfo.getBgColor()));
        } else if (isUrlValue(placementInfo.getBgUrl())) {
            ImageUtils.load(activityContext, placementInfo.getBgUrl(), rootContainer);

        }
    }
    private void applyTextColor(TextView textView, String color) {
        if (isColorValue(color) && textView != null) {
            textView.setTextColor(Color.parseColor(color));
        }
    }


    /**
     * A valid colour gives a rectangle with 4dp corners and, if a stroke colour is given, a 1px
     * border; otherwise an http(s) image is loaded. With neither, the view is left unchanged.
     */
    @SuppressLint("WrongConstant")
    private void applyBackground(ImageView imageView, String color, String imageUrl, String strokeColor) {
        if (isColorValue(color)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setCornerRadius(DimenUtils.dpToPx(4L));
            drawable.setColor(Color.parseColor(color));
            if (isColorValue(strokeColor)) {
                drawable.setStroke(1, Color.parseColor(strokeColor));
            }
            imageView.setBackground(drawable);
        } else if (isUrlValue(imageUrl)) {
            ImageUtils.load(this, imageUrl, imageView);

        }
    }

    /**
     * Accepts any non-empty string starting with "#"; whether the rest is a colour is left to
     * Color.parseColor.
     */
    private boolean isColorValue(String value) {
        return !TextUtils.isEmpty(value) && value.startsWith("#");
    }

    /**
     * A plain prefix test, so both http and https URLs pass.
     */
    private boolean isUrlValue(String value) {
        return !TextUtils.isEmpty(value) && value.startsWith("http");
    }


    /**
     * Swallowing every back key event, down and up, means the screen is left only through the
     * close button, whose handler does the reporting.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽back键
            return true;
        }
        return super.dispatchKeyEvent(e);
    }

    /**
     * Each resume hides the system bars and rebuilds the lists. After 500 ms, by which time the
     * refreshed data has been laid out, the list reward runs; video walls with videos also get the
     * carousel reward and the playback restart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SenLogger.d(TAG, "onResume()");
        hideSystemUi();
        refreshOffers(true);
        listRewardHandler.sendEmptyMessageDelayed(0, 500);
        if (igeVideoList.size() >= 1 && TextUtils.equals(placementType, "5")) {
            carouselRewardHandler.sendEmptyMessageDelayed(0, 500);
            videoResumeHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Runs resumeVideoPlayback on the main thread after the delay set in onResume.
     */
    Handler videoResumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            resumeVideoPlayback();
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * For video walls only. After a tap, re-selects the current page and either resumes a playing
     * video or starts the page's video from cache or stream, as in onPageSelected. Without a tap
     * it only resumes a playing video. It then clears toDetail and re-adds the player listener;
     * errors are printed.
     */
    private void resumeVideoPlayback() {
        if (TextUtils.equals(placementType, "5")) {
            try {
                recyclerView.setFocusable(true);
                recyclerView.requestFocus();
                if (toDetail) {
                    if (pagerView != null && pagerView.getCurrentPosition()>= 0) {
                        SenLogger.e(TAG, "  getmCurrentPosition  " + pagerView.getCurrentPosition());
                        pagerView.setCurrentItem(pagerView.getCurrentPosition());
                        pagerView.setNestedScrollingEnabled(false);
                        pagerView.setFocusableInTouchMode(false);
                        pagerView.setFocusable(false);
                        pagerView.setCurrentItem(pagerView.getCurrentPosition());
                        SenLogger.e(TAG, " videopage onresume setcurrent item " + pagerView.getCurrentPosition());
                        int position = pagerView.getCurrentPosition();
                        SenLogger.e(TAG, " onresume  position  =   " + position);
                        View v = pagerView.getLayoutManager().findViewByPosition(position);
                        if (v != null) {
                            if (igeVideoList.size() > 0) {
                                VideoAdapter.VideoViewHolder videoViewHolder = (VideoAdapter.VideoViewHolder) pagerView.getChildViewHolder
                                        (v);
                                OfferItem item = videoAdapter.getOfferItem(position % igeVideoList.size());
                                Offer offer = item.getOffer();
                                if (!TextUtils.isEmpty(offer.getIgeOfflineUrl()) && item
                                        .isAvailable()) {
                                    String cachePath = item.getCacheInfo().getCachePath();
                                    if (VideoPlayerManager.getInstance().isPlaying()) {
                                        VideoPlayerManager.getInstance().resume();
                                        SenLogger.e(TAG, " resume videoonpause  download video ");
                                    } else {
                                        if (!scrolledPastHeader) {
                                            VideoPlayerManager.getInstance().bind(this, VideoPlayerManager.MODE_IN_ITEM);
                                            VideoPlayerManager.getInstance().setVideoView
                                                    (videoViewHolder.videoView);
                                            VideoPlayerManager.getInstance().play(new VideoSource
                                                    ("file:///" + cachePath));
                                            SenLogger.e(TAG, " resume video  download video ");
                                        }

                                    }

                                } else if (!TextUtils.isEmpty(offer.getIgeOfflineUrl())) {
                                    SenLogger.e(TAG, " onresume online position  =   " + position);
                                    if (VideoPlayerManager.getInstance().isPlaying()) {
                                        VideoPlayerManager.getInstance().resume();
                                        SenLogger.e(TAG, " resume delay loadding videoonpause  " +
                                                "download video ");

                                    } else {
                                        if (!scrolledPastHeader) {
                                            VideoPlayerManager.getInstance().bind(this, VideoPlayerManager.MODE_IN_ITEM);
                                            VideoPlayerManager.getInstance().setVideoView
                                                    (videoViewHolder.videoView);
                                            VideoPlayerManager.getInstance().play(new VideoSource(offer
                                                    .getIgeOfflineUrl()));
                                            SenLogger.e(TAG, " delay loadding video ");

                                        }
                                    }

                                }

                            }
                        }
                    }
                }else if(VideoPlayerManager.getInstance() != null){
                    if (VideoPlayerManager.getInstance().isPlaying()) {
                        if (igeVideoList.size() > 0) {
                            VideoPlayerManager.getInstance().resume();
                            SenLogger.e(TAG, "  video onresume ");
                        }
                    }
                }
                // Cleared so later pause events take the no-tap path in the player listener until
                // the next tap.
                toDetail = false;
                VideoPlayerManager.getInstance().addListener(videoEventListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private LoadMoreListener endlessScroller;

    /** How far the list has been scrolled down, the sum of every scroll's dy. */
    int scrolledDistance = 0;
    /** The carousel's height, read on each scroll; scrolled further than this, the header is out of sight. */
    int carouselHeight;

    /**
     * Wall style copy set in onCreate: 2 shows the top-left counter, and below Lollipop 2 becomes
     * 0.
     */
    private int coinAnimStyle=0;

    /**
     * Credits the tapped offer's reward on the list. The adapter supplies the target row; the
     * handler scrolls there and, if that row has a view holder, adds the reward to the stored
     * total. It then plays the cached HTML animation for style 1 in the row, for style 2 across
     * the screen, or the native animation.
     */
    private Handler listRewardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            int pos = adapter.getTargetPosition();
            SenLogger.e(TAG,"  pos "+pos);
            // A negative position or no tapped offer means there is nothing to credit.
            if(pos<0 || currentAd == null) return;
            recyclerView.scrollToPosition(pos);
            int aniType = 0;
            if (null != pagerView) {
                pagerView.setFocusable(false);
            }
            ListAdapter.ListViewHolder holder = (ListAdapter.ListViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
            if(holder != null) {
                String storedTotal = PrefsUtil.getString(OfferWallActivity.this, "CurrencyAmount", "0");
                if (!creditsReadable(storedTotal)) return;
                coinAmount = Integer.parseInt(storedTotal);
                int reward = 0;
                if(currentAd != null && !TextUtils.isEmpty(currentAd.getAdCurrencyAmount()))
                    reward = Integer.parseInt(currentAd.getAdCurrencyAmount());
                // Stored "120" plus a reward of "30" stores "150"; coinAmount keeps 120, so the
                // counter later runs from 120 to 150.
                int newTotal = Integer.parseInt(storedTotal) + reward;
                PrefsUtil.putString(OfferWallActivity.this, "CurrencyAmount", "" + newTotal);
                credited(reward, newTotal);
                int style = placement != null ? placement.getWallStyle() : 0;
                // Style 2 below Lollipop becomes 0, giving the native animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || style != 2)
                    aniType = style;
                AnimBean animBean = AdManager.getInstance().getAnimBean(aniType);
                String coinh5LocalPath = null;
                if(animBean != null) {
                    // The animation page is expected in the local coin folder under a name derived
                    // from its URL; without a matching file the native animation plays.
                    coinh5LocalPath = CacheDirUtils.getDir(OfferWallActivity.this, "localCoinH5") + File.separator + UrlFileNameUtils.getFileName(animBean.getUrl());
                }
                SenLogger.d(TAG, "cacheDirPath: " + coinh5LocalPath + " addIcon: " + newTotal+" appwallAniBean: "+aniType);

                if (coinh5LocalPath != null && aniType == 1 && new File(coinh5LocalPath).exists()) {
                    loadCoinH5(holder.coinWebView, coinh5LocalPath, aniType);
                } else if (coinh5LocalPath != null && aniType == 2 && new File(coinh5LocalPath).exists()) {
                    loadCoinH5(addCoinWebView, coinh5LocalPath,aniType);
                } else {
                    playCoinAnimation(holder.coinIconView,aniType);
                }
            }
        }
    };

    /**
     * Same reward flow for the video carousel, using the pager's current page, or the start index
     * when it reports -1, mapped by the video adapter, and the video holder's views.
     */
    private Handler carouselRewardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(null == videoAdapter && null == pagerView) return;
            int pos = videoAdapter.getVideoPosition(pagerView.getCurrentPosition()==-1?pageStartIndex:pagerView.getCurrentPosition());
            SenLogger.e(TAG," igevideo  pos "+pos);
            if(pos<0 || currentAd == null) return;
            pagerView.scrollToPosition(pos);
            pagerView.setFocusable(true);
            VideoAdapter.VideoViewHolder holder = (VideoAdapter.VideoViewHolder) pagerView.findViewHolderForAdapterPosition(pos);
            if (holder != null) {
                String storedTotal = PrefsUtil.getString(OfferWallActivity.this, "CurrencyAmount", "0");
                if (!creditsReadable(storedTotal)) return;
                coinAmount = Integer.parseInt(storedTotal);
                int reward = 0;
                if (!TextUtils.isEmpty(currentAd.getAdCurrencyAmount()))
                    reward = Integer.parseInt(currentAd.getAdCurrencyAmount());
                // As in the list handler: the offer amount is added to the stored total, and
                // coinAmount keeps the old value as the counter's start.
                int newTotal = Integer.parseInt(storedTotal) + reward;
                PrefsUtil.putString(OfferWallActivity.this, "CurrencyAmount", "" + newTotal);
                credited(reward, newTotal);
                int aniType = placement.getWallStyle();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && aniType == 2)
                    aniType = 0;
                AnimBean animBean = AdManager.getInstance().getAnimBean(aniType);
                String coinh5LocalPath = null;
                if(animBean != null) {
                    coinh5LocalPath = CacheDirUtils.getDir(OfferWallActivity.this, "localCoinH5") + File.separator + UrlFileNameUtils.getFileName(animBean.getUrl());
                    SenLogger.d(TAG, "cacheDirPath: " + coinh5LocalPath + " addIcon: " + newTotal+" appwallAniBean: "+aniType);
                }

                if (coinh5LocalPath != null && aniType == 1 && new File(coinh5LocalPath).exists())
                    loadCoinH5(holder.coinWebView, coinh5LocalPath,aniType);
                else if (coinh5LocalPath != null && aniType == 2 && new File(coinh5LocalPath).exists())
                    loadCoinH5(addCoinWebView, coinh5LocalPath,aniType);

                else {
                    playCoinAnimation(holder.coinIconView,aniType);
                }

            }
        }
    };

    /**
     * Loads the cached animation page into the given WebView on its thread, with JavaScript, DOM
     * storage, file access and a transparent background. The page calls back through
     * "CoinInterface", and sendCoinParams starts it once loading finishes.
     */
    public void loadCoinH5(final WebView webView, final String coinh5LocalPath, final int animStyle) {

        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
                webSettings = webView.getSettings();
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(false);
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//LOAD_CACHE_ELSE_NETWORK只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
                webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
                String cacheDirPath = getCacheDir().getAbsolutePath();
                webSettings.setAllowFileAccess(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // This setting exists only from API 17; turning it off lets the page start
                    // media without a tap.
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                }
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webView.setVerticalScrollBarEnabled(true);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                // The page must call the bridge by the name "CoinInterface".
                webView.addJavascriptInterface(new CoinJsBridge(webView), "CoinInterface");


                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        SenLogger.d(TAG, "overriding loading = " + url);
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // init is defined by the page, so the parameters can only be sent once it
                        // has loaded.
                        sendCoinParams(webView, animStyle);
                    }
                });
                // load the animation page from the local cache
                iconH5Path = "file://" + coinh5LocalPath;
                SenLogger.d(TAG, "playIconH5LocalPath=" + iconH5Path);

                webView.loadUrl(iconH5Path);
            }

        });
    }

    class CoinJsBridge {

        WebView webView;

        public CoinJsBridge(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void onStart() {
        }

        @JavascriptInterface
        public void first() {
        }

        @JavascriptInterface
        public void onFinish(String rs) {
            SenLogger.d(TAG, "onFinish rs " + rs);
            SenLogger.d(TAG, "webView： " + webView);
            if ("first".equals(rs)) {
                leftUpIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        String storedTotal = PrefsUtil.getString(OfferWallActivity.this, "CurrencyAmount", "0");
                        leftUpIcon.startAnimation(coinAnimation);
                        // Counts from the pre-reward total to the stored total, which the reward
                        // handler has already raised.
                        leftUpIcon.runTo(coinAmount, Integer.parseInt(storedTotal));
                    }
                });
            }else if("last".equals(rs)){
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.GONE);
                    }
                });
            }

        }

        @JavascriptInterface
        public void onFinish() {
            SenLogger.d(TAG, "onFinish ");
            SenLogger.d(TAG, "webView： " + webView);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Builds the JSON for the page's init function and runs it on the WebView's thread. It carries
     * the reward amount, the text colour and, when downloaded, the local coin icon path. For style
     * 2 it adds start and end points as whole percentages of the screen size.
     */
    private void sendCoinParams(final WebView webView, final int animStyle) {
        if(null != webView) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.setVisibility(View.VISIBLE);

                        JSONObject obj = new JSONObject();
                        // A reward amount that is not an integer throws here; the catch below
                        // prints it and init is never called.
                        obj.put("rewardAmount", Integer.parseInt(currentOffer.getOffer().getAdCurrencyAmount()));
                        obj.put("rewardTextColor", placementInfo.getRewardTextColor());
                        if (!TextUtils.isEmpty(coinIconPath) && new File(coinIconPath).exists()) {
                            obj.put("coinIcon", coinIconPath);
                        }

                        if (animStyle == 2) {
                            int[] from = new int[2];
                            int[] to = new int[2];
                            int[] location = new int[2];
                            leftUpImage.getLocationOnScreen(location);
                            int x = location[0];
                            int y = location[1];

                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            int width = dm.widthPixels;
                            int height = dm.heightPixels;
                            SenLogger.d(TAG, "width:" + width + " height: " + height);

                            // start and end points as percentages of the screen size
                            from[0] = (int) (((float) clickX / width) * 100);
                            // A tap at (540, 960) on 1080x1920 gives (50, 50); layoutType 0 shifts
                            // it to (46, 44), otherwise to (50, 46).
                            from[1] = (int) (((float) clickY / height) * 100);
                            if (layoutType == 0) {
                                from[0] = from[0] - 4;
                                from[1] = from[1] - 6;
                            } else {
                                from[1] = from[1] - 4;
                            }
                            // The end point is the counter icon; an icon at (40, 80) on 1080x1920
                            // gives (3, 4), since the casts truncate.
                            to[0] = (int) (((float) x / width) * 100);
                            to[1] = (int) (((float) y / height) * 100);

                            JSONArray fromArray = new JSONArray();
                            fromArray.put(from[0]);
                            fromArray.put(from[1]);

                            JSONArray toArray = new JSONArray();
                            toArray.put(to[0]);
                            toArray.put(to[1]);

                            SenLogger.d(TAG, "start:" + fromArray.toString() + " to: " + toArray.toString());
                            obj.put("from", fromArray);
                            obj.put("to", toArray);
                        }
                        // JSONObject.quote turns the JSON text into a quoted JavaScript string, so
                        // init receives one string argument.
                        String start = "javascript:init(" + JSONObject.quote(obj.toString()) + ")";
                        SenLogger.d(TAG, "start:" + start);
                        if (webView != null) {
                            webView.loadUrl(start);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Native coin animation: the view rises by its own height over 800 ms while scaling from 1.0
     * to 1.2 about its centre over 1000 ms. When the set ends, the view hides and the top-left
     * counter counts up, as after the HTML animation.
     */
    public void playCoinAnimation(final View item,int animStyle)
    {
        item.setVisibility(View.VISIBLE);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF, -1);
        ta.setDuration(800);
        ta.setRepeatCount(0);
        AlphaAnimation aa = new AlphaAnimation(0.0f,1.0f);
        aa.setDuration(600);
        aa.setRepeatCount(0);

        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        sa.setDuration(1000);
        sa.setRepeatCount(0);

        // false lets each child keep its own interpolator rather than sharing the set's.
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(sa);
        as.addAnimation(ta);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                item.setVisibility(View.INVISIBLE);
                leftUpIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        String storedTotal = PrefsUtil.getString(OfferWallActivity.this, "CurrencyAmount", "0");
                        leftUpIcon.startAnimation(coinAnimation);
                        leftUpIcon.runTo(coinAmount, Integer.parseInt(storedTotal));
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        item.startAnimation(as);

    }

    /**
     * Custom loader setup used when the default init did not take: thread priority NORM_PRIORITY -
     * 2 (3), one cached size per image in memory, MD5-named disk files, LIFO so the newest
     * requests load first, and debug logging.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        ImageLoader.getInstance().init(config.build());
    }

    /** The stored total and the tapped offer's amount are numbers; else the game hears that the credit cannot be read. */
    private boolean creditsReadable(String total) {
        try {
            Integer.parseInt(total);
            if (!TextUtils.isEmpty(currentAd.getAdCurrencyAmount())) Integer.parseInt(currentAd.getAdCurrencyAmount());
            return true;
        } catch (NumberFormatException e) {
            AdManager.getInstance().getListener().onGetAdWallAdCreditsFailed(MessageUtil.toMessage("the wall credit cannot be read: " + e.getMessage()));
            return false;
        }
    }

    /** The game hears the tapped offer's amount added to "CurrencyAmount", and the new total. */
    private void credited(int credits, int total) {
        AdManager.getInstance().getListener().onAdWallRewarded(placementId, String.valueOf(credits), currentAd.getAdCurrencyUnit());
        AdManager.getInstance().getListener().onAdWallAdCredited(credits, total, true);
    }

}
