package com.fennora.sdk.sen;

/** The wall scrolled back to its header: reads the carousel again and gives its focus back. */
class CarouselFocusRestorer implements Runnable {
    final OfferWallScrollListener scrollListener;

    CarouselFocusRestorer(OfferWallScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        new CarouselPositionReader(scrollListener).run();
        if (scrollListener.activity.pagerView != null) scrollListener.activity.pagerView.setFocusable(true);
    }
}
