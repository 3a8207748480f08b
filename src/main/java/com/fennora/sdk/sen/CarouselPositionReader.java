package com.fennora.sdk.sen;

/** Posted on every scroll of the wall: reads the carousel's page and height (the header height the scroll is compared with). */
class CarouselPositionReader implements Runnable {
    final OfferWallScrollListener scrollListener;

    CarouselPositionReader(OfferWallScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        OfferWallActivity activity = scrollListener.activity;
        if (activity.pagerView != null) {
            scrollListener.carouselPage = activity.pagerView.getCurrentPosition();
            activity.carouselHeight = activity.pagerView.getHeight();
        }
    }
}
