package com.fennora.sdk.sen;

import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.sen.videob.player.VideoPlayerManager;
import com.fennora.sdk.sen.videob.source.VideoSource;
import com.fennora.sdk.utils.SenLogger;

class OfferWallActivityClosure17x5 implements Runnable {
    final OfferWallActivityClosure17 scrollListener;
    final VideoAdapter.VideoViewHolder holder;
    final Offer offer;

    OfferWallActivityClosure17x5(OfferWallActivityClosure17 scrollListener, VideoAdapter.VideoViewHolder holder, Offer offer) {
        this.scrollListener = scrollListener;
        this.holder = holder;
        this.offer = offer;
    }

    @Override
    public void run() {
        VideoPlayerManager.getInstance().bind(this.scrollListener.activity, 2);
        VideoPlayerManager.getInstance().setVideoView(this.holder.videoView);
        VideoPlayerManager.getInstance().play(new VideoSource(this.offer.getIgeOfflineUrl()));
        SenLogger.e("OfferWallActivity", "  onScrolled  loadding resume  play to start video  " + this.scrollListener.activity.pagerView.getCurrentPosition());
    }
}
