/*
 * Shows offer items as a carousel in a RecyclerView driven by SaveSceneBannerLayoutManager and
 * snapped by SaveSceneSnapHelper, with a row of indicator dots in a second RecyclerView at the
 * bottom start corner. A Handler posts a delayed message that moves currentPosition forward by one
 * and smooth-scrolls there. setPlaying starts or cancels that message, and it acts only once
 * autoPlaying and ready are both true, so auto-advance cannot begin before setAdapter has run.
 * When the layout manager selects a page, the previous page gets its cover back and loses its
 * player views, and the new page's video is handed to the shared VideoPlayerManager. Touches,
 * attachment and window visibility pause and resume the auto-advance.
 */
package com.fennora.sdk.sen.view.savescene;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennora.sdk.R;
import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.sen.SenUiUtils;
import com.fennora.sdk.sen.OfferDispatcher;
import com.fennora.sdk.sen.videob.cache.VideoCacheManager;
import com.fennora.sdk.sen.videob.config.PlayerConfig;
import com.fennora.sdk.sen.videob.config.PlayerInitializer;
import com.fennora.sdk.sen.videob.source.VideoSource;
import com.fennora.sdk.sen.videob.event.PlayerEventListener;
import com.fennora.sdk.sen.videob.player.VideoPlayerManager;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.sdk.utils.Md5Utils;

public class SaveSceneBannerView extends FrameLayout {
    private final String TAG = "SaveSceneBannerView";
    /**
     * Built without a looper argument, so it runs on the thread that constructed the view. Its
     * callback is the only place that advances the carousel automatically.
     */
    protected Handler handler;
    private SaveSceneBannerLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RecyclerView indicatorView;
    private BannerAdapter indicatorAdapter;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    int itemSpace;
    float centerScale;
    float moveSpeed;
    private int autoPlayInterval;
    /**
     * Message code for the auto-advance tick. setPlaying posts and removes messages by this code
     * only.
     */
    private int autoPlayWhat = 1000;
    /**
     * Adapter position the carousel rests on. Each scroll-state change resyncs it to the first
     * visible position, and the indicator uses it modulo itemCount.
     */
    private int currentPosition;
    /**
     * Starts at 1 so refreshIndicator does nothing before setAdapter. After that it is also the
     * number of indicator dots.
     */
    private int itemCount = 1;
    private int itemMargin;
    private int orientation;
    private boolean showIndicator;
    /**
     * True while an auto-advance message is pending. It keeps setPlaying from posting a second
     * one.
     */
    private boolean playing = false;
    /**
     * False while setAdapter swaps the adapter, so setPlaying calls made in that window are
     * ignored.
     */
    private boolean ready;
    private boolean autoPlaying = true;
    /**
     * Counts drags since construction. Each drag stores the new total through SenUiUtils.
     */
    private int playCount;
    private Paint paint;
    private boolean disableDrawBackground;
    /**
     * These bounds are captured on the first draw that finds them non-positive. Later draws pin
     * the size to the recorded span.
     */
    private int topBound;
    private int rightBound;
    private int bottomBound;
    private int leftBound;
    private int contentTop;
    /**
     * Both start at -1, so the first page selection has no previous page to cover.
     */
    private int currentPage = -1;
    private int lastPage = -1;
    private int recoverFlag;

    public SaveSceneBannerView(Context context) {
        this(context,null);
    }

    public SaveSceneBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttrs must run first because it creates layoutManager and recyclerView, which the
     * handler callback reads.
     */
    public SaveSceneBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == autoPlayWhat) {
                    // Advances only if the carousel still rests where the last tick left it.
                    // Otherwise the tick ends without posting another message.
                    if (currentPosition == layoutManager.getFirstVisiblePosition()) {
                        currentPosition = currentPosition + 1;
                        recyclerView.smoothScrollToPosition(currentPosition);
                        // Reposts itself, so advancing repeats every autoPlayInterval
                        // milliseconds. With the default 4000, position 3 becomes 4 after four
                        // seconds, then 5 after eight.
                        handler.sendEmptyMessageDelayed(autoPlayWhat, autoPlayInterval);
                        refreshIndicator();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Reads the styled attributes, then builds the carousel, its layout manager and page listener,
     * the indicator row, the player and the background paint. Every other method assumes these
     * objects exist.
     */
    protected void initAttrs(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SaveSceneBannerView);
        showIndicator = attributes.getBoolean(R.styleable.SaveSceneBannerView_showIndicator, true);
        autoPlayInterval = attributes.getInt(R.styleable.SaveSceneBannerView_interval, 4000);
        autoPlaying = attributes.getBoolean(R.styleable.SaveSceneBannerView_autoPlaying, true);
        disableDrawBackground = attributes.getBoolean(R.styleable.SaveSceneBannerView_disableDrawBackground, false);
        itemSpace = attributes.getInt(R.styleable.SaveSceneBannerView_itemSpace, 20);
        centerScale = attributes.getFloat(R.styleable.SaveSceneBannerView_centerScale, 1.2f);
        moveSpeed = attributes.getFloat(R.styleable.SaveSceneBannerView_moveSpeed, 1.0f);
        // When the drawables are still unset, as during construction, default dots are built: a 5
        // dp red oval for the selected page and a grey one for the rest.
        if (selectedDrawable == null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(Color.RED);
            gradientDrawable.setSize(dpToPx(5), dpToPx(5));
            gradientDrawable.setCornerRadius(dpToPx(5) / 2);
            selectedDrawable = new LayerDrawable(new Drawable[]{gradientDrawable});
        }
        if (normalDrawable == null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(Color.GRAY);
            gradientDrawable.setSize(dpToPx(5), dpToPx(5));
            gradientDrawable.setCornerRadius(dpToPx(5) / 2);
            normalDrawable = new LayerDrawable(new Drawable[]{gradientDrawable});
        }
        itemMargin = dpToPx(4);
        int padding = dpToPx(16);
        int paddingRight = dpToPx(0);
        int paddingBottom = dpToPx(11);
        orientation = attributes.getInt(R.styleable.SaveSceneBannerView_orientation, LinearLayoutManager.HORIZONTAL);
        // Any value other than HORIZONTAL is folded to VERTICAL.
        orientation = orientation == LinearLayoutManager.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
        attributes.recycle();
        // The screen orientation then overrides the attribute: portrait gives a horizontal
        // carousel, anything else a vertical one. So the attribute value never reaches the layout
        // manager.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            orientation = LinearLayoutManager.HORIZONTAL;
        } else {
            orientation = LinearLayoutManager.VERTICAL;
        }
        recyclerView = new RecyclerView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(recyclerView, params);
        layoutManager = new SaveSceneBannerLayoutManager(getContext(), orientation);
        layoutManager.setItemSpace(itemSpace);
        layoutManager.setCenterScale(centerScale);
        layoutManager.setMoveSpeed(moveSpeed);
        layoutManager.setPageListener(new SaveSceneBannerLayoutManager.OnPageListener() {
            @Override
            public void onPageSelected(int position) {
                Log.i("SaveSceneBannerView", "onPageSelected: " + position);
                // Registers the player listener again on each selection once the player is
                // initialized.
                if (PlayerInitializer.isInitialized()) {
                    // 注册监听
                    VideoPlayerManager.getInstance().addListener(playerListener);
                }
                currentPage = position;
                // Before switching, the previously selected page gets its cover back and its
                // player container emptied, so at most one laid-out page holds the video views.
                if (lastPage > -1 && recyclerView.getAdapter() != null) {
                    SaveSceneAdapter.SaveSceneViewHolder lastViewHolder = findHolderAt(lastPage);
                    if (lastViewHolder != null && lastViewHolder.coverView != null && lastViewHolder.container != null) {
                        // 显示盖层
                        lastViewHolder.coverView.setVisibility(VISIBLE);
                        // 移除播放器中的视图
                        lastViewHolder.container.removeAllViews();
                    }
                }
                // Records this page as the one to tear down on the next selection.
                lastPage = currentPage;
                SaveSceneAdapter adapter = (SaveSceneAdapter) recyclerView.getAdapter();
                SaveSceneAdapter.SaveSceneViewHolder holder = findHolderAt(position);
                // Video starts only when the holder is laid out, the item has an offer, its
                // recover flag is positive and a URL was found. Otherwise the page stays covered.
                if (holder != null && adapter != null
                        && adapter.getItem(position) != null
                        && adapter.getItem(position).getOffer() != null) {
                    String url = getPlayUrl(adapter, position);
                    recoverFlag = adapter.getItem(position).getOffer().getRecover_flag();
                    if (recoverFlag > 0 && !TextUtils.isEmpty(url)) {
                        // 播放视频
                        VideoPlayerManager.getInstance().bind(context, VideoPlayerManager.MODE_IN_ITEM);
                        VideoPlayerManager.getInstance().setVideoView(holder.container);
                        VideoPlayerManager.getInstance().play(new VideoSource(url));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("tag", "onPageScrollStateChanged: " + state);
                // A drag stops playback and raises the drag counter stored through SenUiUtils. For
                // example, the third drag stores 3.
                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    VideoPlayerManager.getInstance().stop();
                    // 计数
                    playCount++;
                    SenUiUtils.setPlayCount(getContext(),playCount);
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        SaveSceneSnapHelper snapHelper = new SaveSceneSnapHelper();
        snapHelper.attachTo(recyclerView);
        setClipChildren(false);
        indicatorView = new RecyclerView(context);
        // The indicator row uses the same orientation as the carousel.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, orientation, false);
        indicatorView.setLayoutManager(linearLayoutManager);
        indicatorAdapter = new BannerAdapter();
        indicatorView.setAdapter(indicatorAdapter);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dots sit 16 dp from the start edge and 11 dp above the bottom.
        indicatorParams.gravity = Gravity.START | Gravity.BOTTOM;
        indicatorParams.setMargins(padding, 0, paddingRight, paddingBottom);
        addView(indicatorView, indicatorParams);
        if (!showIndicator) {
            indicatorView.setVisibility(GONE);
        }
        // 初始化播放器
        initPlayer();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
        // A semi-transparent black background is used unless drawing is disabled. The same flag
        // decides which branch onDraw takes.
        if (!disableDrawBackground) {
            setBackgroundColor(Color.parseColor("#CC000000"));
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
        // 计数
        SenUiUtils.setPlayCount(getContext(),0);
        SenUiUtils.setLastPage(getContext(),0);
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Any exception from player or cache setup is dropped, and the view carries on without
        // that setup.
        try {
            //初始化SDK播放器
            PlayerInitializer.init(getContext());
            PlayerConfig.setLogEnabled(true);
            //初始化AdManager
            VideoCacheManager.CacheConfig config = new VideoCacheManager.CacheConfig.Builder()
                    .setMaxSize(100)
                    .build();
            VideoCacheManager.init(config);
            // 注册监听
            VideoPlayerManager.getInstance().addListener(playerListener);
        } catch (Exception e) {
        }
    }


    /**
     * 播放器事件监听
     */
    PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            // On the event logged as play complete, the player seeks back to 0, so the video
            // loops.
            if (eventCode == VideoPlayerManager.EVENT_COMPLETE) {    // 循环播放
                SenLogger.e(TAG, "onPlayerEvent PLAYER_EVENT_ON_PLAY_COMPLETE");
                VideoPlayerManager.getInstance().seekTo(0);
            }
            // On the event logged as render start, the cover of currentPage is hidden so the video
            // shows through.
            if (eventCode == VideoPlayerManager.EVENT_RENDER_START) {
                SenLogger.e(TAG, " start  PLAYER_EVENT_ON_VIDEO_RENDER_START ");
                // 移除盖层
                SaveSceneAdapter.SaveSceneViewHolder holder = findHolderAt(currentPage);
                if (holder != null) {
                    holder.coverView.setVisibility(GONE);
                }
            }
        }
    };

    /**
     * 获取指定位置的holder
     */
    private SaveSceneAdapter.SaveSceneViewHolder findHolderAt(int position) {
        // Returns null when the position has no laid-out view, for example after it scrolls off
        // screen, so callers must check. The cast requires the carousel adapter to be a
        // SaveSceneAdapter.
        if (layoutManager == null) {
            return null;
        }
        View view = layoutManager.findViewByPosition(position);
        if (view != null && recyclerView != null) {
            return (SaveSceneAdapter.SaveSceneViewHolder) recyclerView.getChildViewHolder(view);
        }
        return null;
    }

    /**
     * Prefers the URL from OfferDispatcher when Md5Utils.checkMd5 accepts it against the offer's
     * landscape MD5. Otherwise it falls back to adapter.getUrl, which also happens when the item
     * or its offer is null.
     */
    private String getPlayUrl(SaveSceneAdapter adapter,int position) {
        OfferItem item = adapter.getItem(position);
        Offer offer = null;
        if (item != null) {
            offer = item.getOffer();
        }
        boolean hasCache = false;
        String url = null;
        if (offer != null) {
            // 链接解析
            url = OfferDispatcher.getLeadVideoPath(getContext(), offer, 6);
            hasCache = Md5Utils.checkMd5(url, offer.getIgeLandscapeOffmd5());
        }
        if (hasCache) {
            return url;
        }else{
            return adapter.getUrl(position);
        }
    }

    public void setAutoPlaying(boolean autoPlaying) {
        if (!autoPlaying) setPlaying(false);
        this.autoPlaying = autoPlaying;
        setPlaying(this.autoPlaying);
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        indicatorView.setVisibility(showIndicator ? VISIBLE : GONE);
    }

    public void setCenterScale(float centerScale) {
        this.centerScale = centerScale;
        layoutManager.setCenterScale(centerScale);
    }

    public void setMoveSpeed(float moveSpeed) {
        this.moveSpeed = moveSpeed;
        layoutManager.setMoveSpeed(moveSpeed);
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        layoutManager.setItemSpace(this.itemSpace);
    }

    /**
     * Takes effect on the next posted tick. A tick already pending keeps its old delay.
     */
    public void setAutoPlayDuration(int duration) {
        this.autoPlayInterval = duration;
    }

    /**
     * Changes only the layout manager. The stored orientation, which onDraw and the indicator use,
     * keeps the value chosen during construction.
     */
    public void setOrientation(int orientation) {
        layoutManager.setOrientation(orientation);
    }

    /**
     * Acts only when autoPlaying and ready are both true, and only on a change. Play while stopped
     * posts one delayed tick, and stop while playing removes pending ticks. Repeated calls with
     * the same value do nothing.
     */
    protected synchronized void setPlaying(boolean play) {
        if (autoPlaying && ready) {
            if (!playing && play) {
                handler.sendEmptyMessageDelayed(autoPlayWhat, autoPlayInterval);
                playing = true;
            } else if (playing && !play) {
                handler.removeMessages(autoPlayWhat);
                playing = false;
            }
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // While ready is false, setPlaying calls are ignored; auto-advance starts once the
        // adapter is in place.
        ready = false;
        recyclerView.setAdapter(adapter);
        itemCount = adapter.getItemCount();
        // Looping is enabled only for three or more items. For example, two items leave it off.
        layoutManager.setLoopEnabled(this.itemCount >= 3);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only horizontal movement (dx) pauses auto-advance.
                if (dx != 0) {
                    setPlaying(false);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Each state change resyncs currentPosition to the first visible item, so the
                // equality check in the handler matches the position the carousel rests on.
                int first = layoutManager.getFirstVisiblePosition();
                Log.d("xxx", "onScrollStateChanged");
                if (currentPosition != first) {
                    currentPosition = first;
                }
                // Auto-advance resumes once scrolling settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setPlaying(true);
                }
                refreshIndicator();
            }
        });
        ready = true;
        setPlaying(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPlaying(false);
                break;
            case MotionEvent.ACTION_UP:
                setPlaying(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                setPlaying(true);
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPlaying(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setPlaying(false);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            setPlaying(true);
        } else {
            setPlaying(false);
        }
    }


    public int getOrientation() {
        return orientation;
    }

    /**
     * Uses the system display metrics, not this view's resources, and the cast truncates. For
     * example, 5 dp at density 2 gives 10 px.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Selects dot currentPosition modulo itemCount, so position 7 with 5 items lights dot 2. It
     * does nothing when the dots are hidden or there is at most one item.
     */
    protected synchronized void refreshIndicator() {
        if (showIndicator && itemCount > 1) {
            indicatorAdapter.setSelectedIndex(currentPosition % itemCount);
            indicatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Frees the ad cache and the shared player. Exceptions are ignored.
     */
    public void release() {
        try {
            if (VideoPlayerManager.getInstance() == null) {
                return;
            }
            VideoCacheManager.release();
            VideoPlayerManager.getInstance().release();
        } catch (Exception e) {
        }
    }

    /**
     * Shows one dot per item. Only the dot whose position equals selectedIndex gets the selected
     * drawable, and refreshIndicator rebinds all dots after changing it.
     */
    protected class BannerAdapter extends RecyclerView.Adapter {
        int selectedIndex = 0;

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // Each dot gets itemMargin, 4 dp, on every side.
            layoutParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
            imageView.setLayoutParams(layoutParams);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ImageView) holder.itemView).setImageDrawable(selectedIndex == position ? selectedDrawable : normalDrawable);
        }

        @Override
        public int getItemCount() {
            // Reads the outer view's itemCount, so the dot count follows the last adapter set.
            return itemCount;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (disableDrawBackground) {
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                if (bottomBound <= 0 && topBound <= 0) {
                    bottomBound = recyclerView.getBottom();
                    topBound = recyclerView.getTop();
                } else {
                    recyclerView.getLayoutParams().height = bottomBound - topBound;
                }
            } else {
                if (leftBound <= 0 && rightBound <= 0) {
                    leftBound = recyclerView.getLeft();
                    rightBound = recyclerView.getRight();
                } else {
                    recyclerView.getLayoutParams().width = rightBound - leftBound;
                }
            }
            return;
        }
        SaveSceneAdapter.SaveSceneViewHolder centerHolder = null;
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // The centre page is looked up at position 1 when horizontal and at position 0 when
            // vertical. The method draws nothing until that holder and its views exist.
            centerHolder = findHolderAt(1);
        } else {
            centerHolder = findHolderAt(0);
        }
        if (centerHolder == null || centerHolder.contentView == null || centerHolder.imageView == null) {
            return;
        }
        // Captured once from the first laid-out centre holder and reused on later draws.
        if (contentTop <= 0) {
            contentTop = centerHolder.contentView.getTop();
        }
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            if (topBound <= 0 && bottomBound <= 0) {
                topBound = getTop();
                bottomBound = getBottom();
            } else {
                getLayoutParams().height = bottomBound - topBound;
            }
            // Fills the full width from the image's top, offset by its content view's top, down to
            // the bottom edge.
            canvas.drawRect(0, contentTop + centerHolder.imageView.getTop(), getWidth(), getHeight(), paint);
        } else {
            if (leftBound <= 0 && rightBound <= 0) {
                leftBound = getLeft();
                rightBound = getRight();
            } else {
                getLayoutParams().width = rightBound - leftBound;
            }
            // Fills the full height from the centre image's left edge to the right edge.
            canvas.drawRect(centerHolder.imageView.getLeft(), 0, getWidth(), getHeight(), paint);
        }
    }
    /**
     * Hears a tap on a page: its adapter position and the number of pages.
     */
    public interface PageChangeListener {
        void onPageChanged(int position, int itemCount);
    }
}
