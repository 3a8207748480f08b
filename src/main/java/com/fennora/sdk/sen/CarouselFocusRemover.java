package com.fennora.sdk.sen;

/** The wall scrolled past its header: reads the carousel again and takes its focus away. */
class CarouselFocusRemover implements Runnable {
    final OfferWallScrollListener scrollListener;

    CarouselFocusRemover(OfferWallScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        new CarouselPositionReader(scrollListener).run();
        if (scrollListener.activity.pagerView != null) scrollListener.activity.pagerView.setFocusable(false);
    }
}
