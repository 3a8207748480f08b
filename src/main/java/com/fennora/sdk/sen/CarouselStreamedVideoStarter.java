/*
 * Runnable that plays a carousel page's video from the offer's stream address instead of a
 * downloaded file. It uses the same order on the shared player: bind to the wall activity in
 * in-item mode, attach the page's view, then play.
 */
package com.fennora.sdk.sen;

import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.sen.videob.player.VideoPlayerManager;
import com.fennora.sdk.sen.videob.source.VideoSource;
import com.fennora.sdk.utils.SenLogger;

/** Plays the page's video from its stream address in its page. */
class CarouselStreamedVideoStarter implements Runnable {
    final OfferWallScrollListener scrollListener;
    final VideoAdapter.VideoViewHolder holder;
    final Offer offer;

    CarouselStreamedVideoStarter(OfferWallScrollListener scrollListener, VideoAdapter.VideoViewHolder holder, Offer offer) {
        this.scrollListener = scrollListener;
        this.holder = holder;
        this.offer = offer;
    }

    @Override
    public void run() {
        VideoPlayerManager.getInstance().bind(this.scrollListener.activity, VideoPlayerManager.MODE_IN_ITEM);
        VideoPlayerManager.getInstance().setVideoView(this.holder.videoView);
        // The source is the offer's stream URL, so nothing needs to be on disk for this start.
        VideoPlayerManager.getInstance().play(new VideoSource(this.offer.getIgeOfflineUrl()));
        // Logs the carousel's current page index once playback has been requested.
        SenLogger.e("OfferWallActivity", "  onScrolled  loadding resume  play to start video  " + this.scrollListener.activity.pagerView.getCurrentPosition());
    }
}
