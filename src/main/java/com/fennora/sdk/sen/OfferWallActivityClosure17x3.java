package com.fennora.sdk.sen;

/** The wall scrolled back to its header: reads the carousel again and gives its focus back. */
class OfferWallActivityClosure17x3 implements Runnable {
    final OfferWallActivityClosure17 scrollListener;

    OfferWallActivityClosure17x3(OfferWallActivityClosure17 scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        new OfferWallActivityClosure17x1(scrollListener).run();
        if (scrollListener.activity.pagerView != null) scrollListener.activity.pagerView.setFocusable(true);
    }
}
