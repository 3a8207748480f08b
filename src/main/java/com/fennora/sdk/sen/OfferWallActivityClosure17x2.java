package com.fennora.sdk.sen;

/** The wall scrolled past its header: reads the carousel again and takes its focus away. */
class OfferWallActivityClosure17x2 implements Runnable {
    final OfferWallActivityClosure17 scrollListener;

    OfferWallActivityClosure17x2(OfferWallActivityClosure17 scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        new OfferWallActivityClosure17x1(scrollListener).run();
        if (scrollListener.activity.pagerView != null) scrollListener.activity.pagerView.setFocusable(false);
    }
}
