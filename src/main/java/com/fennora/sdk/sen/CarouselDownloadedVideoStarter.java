/*
 * Runnable that points the shared video player at a carousel page's video view and plays that
 * page's downloaded file there, in a fixed order: bind to the wall activity in in-item mode,
 * attach the view, then play.
 */
package com.fennora.sdk.sen;

import com.fennora.sdk.sen.videob.player.VideoPlayerManager;
import com.fennora.sdk.sen.videob.source.VideoSource;

/** Plays the page's downloaded video in its page. */
class CarouselDownloadedVideoStarter implements Runnable {
    final OfferWallScrollListener scrollListener;
    final VideoAdapter.VideoViewHolder holder;
    final String mp4Path;

    CarouselDownloadedVideoStarter(OfferWallScrollListener scrollListener, VideoAdapter.VideoViewHolder holder, String mp4Path) {
        this.scrollListener = scrollListener;
        this.holder = holder;
        this.mp4Path = mp4Path;
    }

    @Override
    public void run() {
        VideoPlayerManager.getInstance().bind(scrollListener.activity, VideoPlayerManager.MODE_IN_ITEM);
        VideoPlayerManager.getInstance().setVideoView(holder.videoView);
        // The stored path becomes a file URI by putting the file scheme in front of it.
        VideoPlayerManager.getInstance().play(new VideoSource("file:///" + mp4Path));
    }
}
