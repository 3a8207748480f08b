/*
 * Works only with SaveSceneBannerLayoutManager; with any other layout manager it does nothing and
 * declines flings. A fling along the scroll axis becomes a smooth scroll of exactly one page,
 * forward for positive velocity. Whenever scrolling goes idle off-centre it smooth-scrolls the
 * remaining distance to the centre, and that scroll's own idle finds distance 0 and stops.
 */
package com.fennora.sdk.sen.view.savescene;

import android.support.v7.widget.RecyclerView;

/** Settles the recover list's nearest page at the centre after a drag, and turns one page per fling. */
public class SaveSceneSnapHelper extends RecyclerView.OnFlingListener {
    private RecyclerView recyclerView;

    public void attachTo(RecyclerView view) {
        recyclerView = view;
        view.setOnFlingListener(this);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) settle();
            }
        });
    }

    private SaveSceneBannerLayoutManager layoutManager() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager instanceof SaveSceneBannerLayoutManager ? (SaveSceneBannerLayoutManager) manager : null;
    }

    private void settle() {
        SaveSceneBannerLayoutManager manager = layoutManager();
        if (manager == null) return;
        int distance = manager.distanceToCentre();
        if (distance == 0) return;
        if (manager.canScrollHorizontally()) {
            recyclerView.smoothScrollBy(distance, 0);
        } else {
            recyclerView.smoothScrollBy(0, distance);
        }
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        SaveSceneBannerLayoutManager manager = layoutManager();
        if (manager == null) return false;
        int velocity = manager.canScrollHorizontally() ? velocityX : velocityY;
        // Returning false leaves the fling to the RecyclerView's default handling.
        if (velocity == 0) return false;
        manager.scrollOnePage(recyclerView, velocity > 0);
        // Returning true consumes the fling, so no free fling runs alongside the page scroll.
        return true;
    }
}
