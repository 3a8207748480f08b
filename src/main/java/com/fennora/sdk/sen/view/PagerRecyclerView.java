package com.fennora.sdk.sen.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/** A horizontal list that pages one item at a time and tells its listener which page is selected. */
public class PagerRecyclerView extends RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangeListener listener;
    private int currentPosition = -1;
    /** The page setCurrentItem chose, selected once the list has laid it out. */
    private int pendingPosition = -1;

    public PagerRecyclerView(Context context) {
        this(context, null);
    }

    public PagerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** Snaps to one page at a time when on. */
    public void setPager(boolean pager) {
        snapHelper.attachToRecyclerView(pager ? this : null);
    }

    /** Shows the page; the listener hears it selected once it is laid out (not when it is already the current one). */
    public void setCurrentItem(int position) {
        scrollToPosition(position);
        if (position != currentPosition) {
            pendingPosition = position;
            requestLayout();
        }
    }

    /** The selected page, or -1 before any. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingPosition >= 0) {
            final int position = pendingPosition;
            pendingPosition = -1;
            // after this layout pass, as the listener may move views into the page
            post(new Runnable() {
                @Override
                public void run() {
                    select(position);
                }
            });
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        if (listener != null && first != null && first.getWidth() > 0) {
            int offset = -first.getLeft();
            listener.onPageScrolled(getChildAdapterPosition(first), offset / (float) first.getWidth(), offset);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (listener != null) listener.onPageScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            View page = snapHelper.findSnapView(getLayoutManager());
            int position = page == null ? NO_POSITION : getChildAdapterPosition(page);
            if (position != NO_POSITION && position != currentPosition) select(position);
        }
    }

    private void select(int position) {
        currentPosition = position;
        if (listener != null) listener.onPageSelected(position);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
