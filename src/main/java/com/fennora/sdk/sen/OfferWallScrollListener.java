/*
 * Tracks scrolling of the offer wall's list, keeping all its state on the activity (slide
 * counters, direction flags, scrolledDistance, scrolledPastHeader). onScrollStateChanged counts
 * each rest as a slide and reports pending first clicks. onScrolled classifies direction changes
 * and adds up the vertical offset. Comparing that offset with carouselHeight decides when to pause
 * the header video and when to resume or restart it. The carousel runnables it posts are given
 * this listener.
 */
package com.fennora.sdk.sen;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.sen.videob.player.VideoPlayerManager;
import com.fennora.sdk.utils.EventTracker;
import com.fennora.sdk.utils.SenLogger;

/**
 * Follows the wall's scrolling: counts its slides, and pauses the header's video once the list is scrolled past the
 * carousel, resuming or restarting it when scrolled back.
 */
class OfferWallScrollListener extends RecyclerView.OnScrollListener {
    final OfferWallActivity activity;
    /**
     * Page of the header carousel whose view is looked up for the video; it starts at 0.
     */
    int carouselPage;

    OfferWallScrollListener(OfferWallActivity activity) {
        this.activity = activity;
        this.carouselPage = 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Each time the list comes to rest, one slide is counted and both flags are re-armed, so
        // the next movement is classified afresh.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.activity.slideCount = this.activity.slideCount + 1;
            this.activity.noUpScrollSinceRest = true;
            this.activity.noDownScrollSinceRest = true;
            SenLogger.d("OfferWallActivity", "  SCROLL_STATE_IDLE  slidecount = " + this.activity.slideCount + "  upslidecount =  " + this.activity.upSlideCount + "  downslidecount =  " + this.activity.downSlideCount + "  moreslidecount = " + this.activity.moreSlideCount + "   ");
            if (this.activity.firstClickTotal > 0) {
                EventTracker.getInstance(this.activity).trackFirstClicks(this.activity.placementId, this.activity.firstClickTotal);
                SenLogger.d("OfferWallActivity", "  lyy firstClickTotalNum  " + this.activity.firstClickTotal);
                // Reset after reporting so each first click is sent only once.
                this.activity.firstClickTotal = 0;
            }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            SenLogger.d("OfferWallActivity", " SCROLL_STATE_DRAGGING  ");
        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            SenLogger.d("OfferWallActivity", " SCROLL_STATE_SETTLING  ");
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dy < 0 moves toward the top. Example: from rest, a downward drag adds 1 to
        // downSlideCount; reversing upward before resting adds 1 to slideCount; coming to rest
        // adds 1 more.
        if (this.activity.noUpScrollSinceRest && dy < 0) {
            this.activity.noUpScrollSinceRest = false;
            if (this.activity.noDownScrollSinceRest) {
                this.activity.upSlideCount = this.activity.upSlideCount + 1;
                SenLogger.e("OfferWallActivity", "  上滑一次 upslidecount " + this.activity.upSlideCount);
            } else {
                this.activity.slideCount = this.activity.slideCount + 1;
                SenLogger.e("OfferWallActivity", " 下滑又 上滑一次 slidecount  " + this.activity.slideCount);
            }
        } else if (this.activity.noDownScrollSinceRest && dy > 0) {
            this.activity.noDownScrollSinceRest = false;
            if (this.activity.noUpScrollSinceRest) {
                this.activity.downSlideCount = this.activity.downSlideCount + 1;
                SenLogger.e("OfferWallActivity", "  下滑一次  downslidecount " + this.activity.downSlideCount);
            } else {
                this.activity.slideCount = this.activity.slideCount + 1;
                SenLogger.e("OfferWallActivity", " 上滑又 下滑一次  slidecount " + this.activity.slideCount);
            }
        }
        // scrolledDistance adds up every dy, so it tracks the list's offset in pixels; it is never
        // reset in this class.
        this.activity.scrolledDistance = this.activity.scrolledDistance + dy;
        recyclerView.post(new CarouselPositionReader(this));
        // Pause the video once scrolled past it, resume it when scrolled back
        if (this.activity.scrolledDistance > this.activity.carouselHeight && !this.activity.scrolledPastHeader) {
            if (!(this.activity.pagerView == null || this.activity.videoAdapter == null)) {
                try {
                    this.activity.pagerView.post(new CarouselFocusRemover(this));
                    SenLogger.e("OfferWallActivity", this.activity.carouselHeight + " mRecyclerScrollHeight >   " + this.carouselPage);
                    View view = this.activity.pagerView.getLayoutManager().findViewByPosition(this.carouselPage);
                    // The flag is set only when the page view exists and there are videos;
                    // otherwise the next scroll event tries again.
                    if (!(view == null || this.activity.igeVideoList.size() <= 0)) {
                        this.activity.scrolledPastHeader = true;
                        VideoPlayerManager.getInstance().pause();
                        SenLogger.e("OfferWallActivity", "  onScrolled pause video ");
                    }
                } catch (Exception e) {
                }
            }
        } else if (this.activity.scrolledDistance < this.activity.carouselHeight && this.activity.scrolledPastHeader && this.activity.pagerView != null && this.activity.videoAdapter != null) {
            try {
                this.activity.pagerView.post(new CarouselFocusRestorer(this));
                SenLogger.e("OfferWallActivity", this.activity.carouselHeight + " mRecyclerScrollHeight <  " + this.carouselPage);
                View view = this.activity.pagerView.getLayoutManager().findViewByPosition(this.carouselPage);
                if (!(view == null || this.activity.igeVideoList.size() <= 0)) {
                    this.activity.scrolledPastHeader = false;
                    VideoAdapter.VideoViewHolder offerItemHolder = (VideoAdapter.VideoViewHolder) this.activity.pagerView.getChildViewHolder(view);
                    // The modulo maps the page onto the video list; for example, page 7 with 3
                    // videos gives item 1.
                    OfferItem offerItem = this.activity.videoAdapter.getOfferItem(this.carouselPage % this.activity.igeVideoList.size());
                    Offer offer = offerItem.getOffer();
                    // A downloaded video restarts from its cached file and a missing one streams
                    // from its URL. In both cases a paused player is resumed instead of being
                    // restarted.
                    if (!TextUtils.isEmpty(offer.getIgeOfflineUrl()) && offerItem.isAvailable()) {
                        String mp4Path = offerItem.getCacheInfo().getCachePath();
                        if (VideoPlayerManager.getInstance().isPaused()) {
                            VideoPlayerManager.getInstance().resume();
                            SenLogger.e("OfferWallActivity", "  onScrolled  download resume to start video ");
                        } else {
                            this.activity.runOnUiThread(new CarouselDownloadedVideoStarter(this, offerItemHolder, mp4Path));
                            SenLogger.e("OfferWallActivity", "  onScrolled  download resume play to start video " + this.activity.pagerView.getCurrentPosition());
                        }
                    } else if (!TextUtils.isEmpty(offer.getIgeOfflineUrl())) {
                        if (VideoPlayerManager.getInstance().isPaused()) {
                            VideoPlayerManager.getInstance().resume();
                            SenLogger.e("OfferWallActivity", "  onScrolled  loadding resume to start video  ");
                            return;
                        }
                        this.activity.runOnUiThread(new CarouselStreamedVideoStarter(this, offerItemHolder, offer));
                    }
                }
            } catch (Exception e2) {
            }
        }
    }
}
