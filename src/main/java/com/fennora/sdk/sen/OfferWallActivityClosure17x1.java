package com.fennora.sdk.sen;

/** Posted on every scroll of the wall: reads the carousel's page and height (the header height the scroll is compared with). */
class OfferWallActivityClosure17x1 implements Runnable {
    final OfferWallActivityClosure17 scrollListener;

    OfferWallActivityClosure17x1(OfferWallActivityClosure17 scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        OfferWallActivity activity = scrollListener.activity;
        if (activity.pagerView != null) {
            scrollListener.position = activity.pagerView.getCurrentPosition();
            activity.adPosition = activity.pagerView.getHeight();
        }
    }
}
