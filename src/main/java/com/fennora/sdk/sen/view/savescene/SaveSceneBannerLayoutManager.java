/*
 * Keeps one float, offset, as the whole scroll state: each layout pass derives the centred page
 * from it, lays out only the pages within two steps of that page, and scales each by how near its
 * centre is to the middle. Scroll callbacks move offset by the distance times moveSpeed, clamped
 * to the ends unless looping, then lay out again. Smooth scrolls go back to the RecyclerView as
 * pixel distances divided by moveSpeed. Page size comes from measuring position 0 once. Selection
 * is reported after the first completed layout and when scrolling goes idle exactly on a page.
 */
package com.fennora.sdk.sen.view.savescene;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays the recover list's pages in a row (or a column) with gaps between them, the centre page scaled up;
 * endless when looping. A page that settles at the centre is reported as selected.
 */
public class SaveSceneBannerLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Receives the wrapped adapter position of each newly settled page, and every scroll state the
     * RecyclerView passes on.
     */
    public interface OnPageListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Compared with LinearLayoutManager.HORIZONTAL; any other value lays the pages out vertically.
     */
    private int orientation;
    /**
     * Pixel gap added to the page size to give the distance between page centres.
     */
    private int itemSpace;
    /**
     * Scale of a page exactly at the centre; a page one interval or more away keeps scale 1.
     */
    private float centerScale = 1f;
    /**
     * Multiplies RecyclerView scroll pixels into offset pixels; at 0 scrolls consume nothing and
     * every smooth-scroll distance is 0.
     */
    private float moveSpeed = 1f;
    private boolean loopEnabled;
    private OnPageListener pageListener;
    /** How far the pages have scrolled, in pixels along the layout's axis; page n is centred at n * interval. */
    private float offset;
    /**
     * Measured once from position 0; while still 0, interval is just itemSpace.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * -1 until the first selection; a repeat of the same position is not reported again.
     */
    private int selected = -1;

    public SaveSceneBannerLayoutManager(Context context, int orientation) {
        this.orientation = orientation;
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        requestLayout();
    }

    public void setCenterScale(float centerScale) {
        this.centerScale = centerScale;
        requestLayout();
    }

    public void setMoveSpeed(float moveSpeed) {
        this.moveSpeed = moveSpeed;
    }

    public void setPageListener(OnPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
        requestLayout();
    }

    /**
     * Offset was measured along the old axis, so it restarts at 0 and the views are dropped before
     * relayout.
     */
    public void setOrientation(int orientation) {
        if (this.orientation == orientation) return;
        this.orientation = orientation;
        offset = 0;
        removeAllViews();
        requestLayout();
    }

    private boolean horizontal() {
        return orientation == LinearLayoutManager.HORIZONTAL;
    }

    private int interval() {
        // E.g. width 300 and space 20 give 320, so page 3 is centred at offset 960.
        return (horizontal() ? itemWidth : itemHeight) + itemSpace;
    }

    /** The page index (not wrapped) nearest the centre. */
    private int centrePage() {
        int interval = interval();
        // Rounds to the nearest page: offset 500 over interval 320 is 1.56, so page 2; a
        // non-positive interval avoids dividing by zero.
        return interval <= 0 ? 0 : Math.round(offset / interval);
    }

    private int wrap(int page) {
        int count = getItemCount();
        // The double modulo keeps negative pages in range: page -1 with 5 items gives (-1 + 5) % 5
        // = 4.
        return count == 0 ? 0 : ((page % count) + count) % count;
    }

    /** The adapter position of the centred page. */
    public int getFirstVisiblePosition() {
        // Without looping the page is clamped: page 7 with 5 items gives position 4.
        return loopEnabled ? wrap(centrePage()) : Math.max(0, Math.min(centrePage(), getItemCount() - 1));
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items nothing is laid out and the scroll resets.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        if (itemWidth == 0 || itemHeight == 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(first);
            itemHeight = getDecoratedMeasuredHeight(first);
            // Recycled so layoutPages can fetch the same position again.
            recycler.recycleView(first);
        }
        layoutPages(recycler);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // Makes the first selection, since the first layout happens without any scroll state
        // change.
        if (selected == -1 && getItemCount() > 0 && getChildCount() > 0) select();
    }

    private void layoutPages(RecyclerView.Recycler recycler) {
        // Views are reused from scrap by getViewForPosition; those not fetched again are recycled
        // at the end.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        int interval = interval();
        int centre = centrePage();
        // When looping, reach is capped so no adapter position is shown twice: 3 or 4 items give
        // reach 1, 5 or more give 2. Without looping, pages past either end are skipped.
        int reach = loopEnabled ? Math.min(2, (count - 1) / 2) : 2;
        for (int page = centre - reach; page <= centre + reach; page++) {
            if (!loopEnabled && (page < 0 || page >= count)) continue;
            View view = recycler.getViewForPosition(wrap(page));
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // Signed distance of this page's centre from the middle: page 2, interval 320 and
            // offset 500 give 140.
            float delta = page * interval - offset;
            int left;
            int top;
            if (horizontal()) {
                // Along the axis the page is centred at the middle plus delta; across it, it is
                // simply centred.
                left = (int) (getWidth() / 2f + delta - itemWidth / 2f);
                top = (getHeight() - itemHeight) / 2;
            } else {
                left = (getWidth() - itemWidth) / 2;
                top = (int) (getHeight() / 2f + delta - itemHeight / 2f);
            }
            layoutDecorated(view, left, top, left + itemWidth, top + itemHeight);
            // Nearness falls from 1 at the centre to 0 at one interval away: delta 160 over 320
            // gives 0.5, so with centerScale 1.2 the scale is 1.1.
            float nearness = interval <= 0 ? 1f : Math.max(0f, 1f - Math.abs(delta) / interval);
            float scale = 1f + (centerScale - 1f) * nearness;
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        // Views left in scrap were not shown in this pass, so they go back to the pool.
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        for (int i = scrap.size() - 1; i >= 0; i--) {
            removeAndRecycleView(scrap.get(i).itemView, recycler);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return horizontal();
    }

    @Override
    public boolean canScrollVertically() {
        return !horizontal();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    private int scrollBy(int distance, RecyclerView.Recycler recycler) {
        if (getItemCount() == 0 || distance == 0) return 0;
        // Without looping the target is held within 0 and the last page's centre.
        float target = offset + distance * moveSpeed;
        if (!loopEnabled) {
            target = Math.max(0, Math.min(target, (getItemCount() - 1) * interval()));
        }
        // Converts the movement actually made back to RecyclerView pixels: moveSpeed 0.5, dx 100,
        // offset 1260 and limit 1280 give 40, less than asked, which tells the RecyclerView it hit
        // the end.
        int consumed = moveSpeed == 0 ? 0 : Math.round((target - offset) / moveSpeed);
        offset = target;
        layoutPages(recycler);
        return consumed;
    }

    /** Scroll distance (in the RecyclerView's pixels) that brings the nearest page to the centre. */
    int distanceToCentre() {
        // E.g. offset 500 with interval 320 rounds to page 2 at 640, so 140 at moveSpeed 1.
        return moveSpeed == 0 ? 0 : Math.round((centrePage() * interval() - offset) / moveSpeed);
    }

    /** Scrolls smoothly to the next or the previous page. */
    void scrollOnePage(RecyclerView recyclerView, boolean forward) {
        scrollToPage(recyclerView, centrePage() + (forward ? 1 : -1));
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int count = getItemCount();
        if (count == 0) return;
        int current = getFirstVisiblePosition();
        // Without looping the raw difference is used; scrollToPage clamps the page.
        int step = position - current;
        if (loopEnabled) {
            // Looping takes the shorter way round: with 5 items, position 4 from 0 wraps to 4,
            // more than 2, so step -1.
            step = wrap(position - current);
            if (step > count / 2) step -= count;
        }
        // The step is added to the unwrapped centre page, so offset keeps moving rather than
        // jumping back.
        scrollToPage(recyclerView, centrePage() + step);
    }

    private void scrollToPage(RecyclerView recyclerView, int page) {
        if (!loopEnabled) page = Math.max(0, Math.min(page, getItemCount() - 1));
        // Divided by moveSpeed so that scrollBy's multiplication lands exactly on the page's
        // centre.
        int distance = moveSpeed == 0 ? 0 : Math.round((page * interval() - offset) / moveSpeed);
        if (horizontal()) {
            recyclerView.smoothScrollBy(distance, 0);
        } else {
            recyclerView.smoothScrollBy(0, distance);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Idle away from a page centre does not select; the settling scroll's own idle then lands
        // on centre and selects.
        if (state == RecyclerView.SCROLL_STATE_IDLE && distanceToCentre() == 0) select();
        if (pageListener != null) pageListener.onPageScrollStateChanged(state);
    }

    private void select() {
        int position = getFirstVisiblePosition();
        if (position == selected) return;
        selected = position;
        if (pageListener != null) pageListener.onPageSelected(position);
    }
}
