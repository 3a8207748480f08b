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
    int position;

    OfferWallScrollListener(OfferWallActivity activity) {
        this.activity = activity;
        this.position = 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == 0) {
            this.activity.slideCount = this.activity.slideCount + 1;
            this.activity.firstShowFlag = true;
            this.activity.secondShowFlag = true;
            SenLogger.d("OfferWallActivity", "  SCROLL_STATE_IDLE  slidecount = " + this.activity.slideCount + "  upslidecount =  " + this.activity.upSlideCount + "  downslidecount =  " + this.activity.downSlideCount + "  moreslidecount = " + this.activity.moreSlideCount + "   ");
            if (this.activity.firstClickTotal > 0) {
                EventTracker.getInstance(this.activity).trackFirstClicks(this.activity.placementId, this.activity.firstClickTotal);
                SenLogger.d("OfferWallActivity", "  lyy firstClickTotalNum  " + this.activity.firstClickTotal);
                this.activity.firstClickTotal = 0;
            }
        } else if (newState == 1) {
            SenLogger.d("OfferWallActivity", " SCROLL_STATE_DRAGGING  ");
        } else if (newState == 2) {
            SenLogger.d("OfferWallActivity", " SCROLL_STATE_SETTLING  ");
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (this.activity.firstShowFlag && dy < 0) {
            this.activity.firstShowFlag = false;
            if (this.activity.secondShowFlag) {
                this.activity.upSlideCount = this.activity.upSlideCount + 1;
                SenLogger.e("OfferWallActivity", "  上滑一次 upslidecount " + this.activity.upSlideCount);
            } else {
                this.activity.slideCount = this.activity.slideCount + 1;
                SenLogger.e("OfferWallActivity", " 下滑又 上滑一次 slidecount  " + this.activity.slideCount);
            }
        } else if (this.activity.secondShowFlag && dy > 0) {
            this.activity.secondShowFlag = false;
            if (this.activity.firstShowFlag) {
                this.activity.downSlideCount = this.activity.downSlideCount + 1;
                SenLogger.e("OfferWallActivity", "  下滑一次  downslidecount " + this.activity.downSlideCount);
            } else {
                this.activity.slideCount = this.activity.slideCount + 1;
                SenLogger.e("OfferWallActivity", " 上滑又 下滑一次  slidecount " + this.activity.slideCount);
            }
        }
        this.activity.pendingIndex = this.activity.pendingIndex + dy;
        recyclerView.post(new CarouselPositionReader(this));
        // Pause the video once scrolled past it, resume it when scrolled back
        if (this.activity.pendingIndex > this.activity.adPosition && !this.activity.videoDelayed) {
            if (!(this.activity.pagerView == null || this.activity.videoAdapter == null)) {
                try {
                    this.activity.pagerView.post(new CarouselFocusRemover(this));
                    SenLogger.e("OfferWallActivity", this.activity.adPosition + " mRecyclerScrollHeight >   " + this.position);
                    View view = this.activity.pagerView.getLayoutManager().findViewByPosition(this.position);
                    if (!(view == null || this.activity.igeVideoList.size() <= 0 || view == null)) {
                        this.activity.videoDelayed = true;
                        VideoAdapter.VideoViewHolder offerItemHolder = (VideoAdapter.VideoViewHolder) this.activity.pagerView.getChildViewHolder(view);
                        this.activity.videoAdapter.getOfferItem(this.position % this.activity.igeVideoList.size()).getOffer();
                        VideoPlayerManager.getInstance().pause();
                        SenLogger.e("OfferWallActivity", "  onScrolled pause video ");
                    }
                } catch (Exception e) {
                }
            }
        } else if (this.activity.pendingIndex < this.activity.adPosition && this.activity.videoDelayed && this.activity.pagerView != null && this.activity.videoAdapter != null) {
            try {
                this.activity.pagerView.post(new CarouselFocusRestorer(this));
                SenLogger.e("OfferWallActivity", this.activity.adPosition + " mRecyclerScrollHeight <  " + this.position);
                View view = this.activity.pagerView.getLayoutManager().findViewByPosition(this.position);
                if (!(view == null || this.activity.igeVideoList.size() <= 0 || view == null)) {
                    this.activity.videoDelayed = false;
                    VideoAdapter.VideoViewHolder offerItemHolder = (VideoAdapter.VideoViewHolder) this.activity.pagerView.getChildViewHolder(view);
                    OfferItem offerItem = this.activity.videoAdapter.getOfferItem(this.position % this.activity.igeVideoList.size());
                    Offer offer = offerItem.getOffer();
                    if (!TextUtils.isEmpty(offer.getIgeOfflineUrl()) && offerItem.isAvailable()) {
                        String mp4Path = offerItem.getCacheInfo().getCachePath();
                        if (VideoPlayerManager.getInstance().isPaused()) {
                            VideoPlayerManager.getInstance().resume();
                            SenLogger.e("OfferWallActivity", "  onScrolled  download resume to start video ");
                        } else {
                            this.activity.runOnUiThread(new CarouselDownloadedVideoStarter(this, offerItemHolder, mp4Path));
                            SenLogger.e("OfferWallActivity", "  onScrolled  download resume play to start video " + this.activity.pagerView.getmCurrentPosition());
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
