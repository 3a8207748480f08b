package com.fennora.sdk.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Tells its listener each time a scroll of the list comes to rest on its last item. */
public class LoadMoreListener extends RecyclerView.OnScrollListener {
    private OnLoadMoreListener listener;

    /** Listens to the list from now on. */
    public LoadMoreListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && listener != null && manager instanceof LinearLayoutManager
                && manager.getItemCount() > 0
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == manager.getItemCount() - 1) {
            listener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
