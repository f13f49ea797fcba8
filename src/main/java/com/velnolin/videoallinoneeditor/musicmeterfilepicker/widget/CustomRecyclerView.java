/*
 * A RecyclerView that toggles an optional empty view: the view shows when there is no adapter or
 * the adapter has zero items, and is hidden otherwise. One observer is registered on whichever
 * adapter is current and rechecks this on full changes, inserts and removals. setAdapter moves
 * that observer from the old adapter to the new one, and setEmptyView applies the state at once.
 */
package com.velnolin.videoallinoneeditor.musicmeterfilepicker.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class CustomRecyclerView extends RecyclerView {
    View emptyView;
    /**
     * A single observer instance is reused across adapters, so the same object can be unregistered
     * from the old adapter.
     */
    final AdapterDataObserver observer = new EmptyViewObserver(this);

    class EmptyViewObserver extends AdapterDataObserver {
        final CustomRecyclerView recyclerView;

        EmptyViewObserver(CustomRecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Full onChanged notifications and item insert and remove callbacks update the empty view.
         */
        @Override
        public void onChanged() {
            super.onChanged();
            recyclerView.updateEmptyViewVisibility();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Range-changed and move notifications are not overridden here; neither changes the
            // item count.
            recyclerView.updateEmptyViewVisibility();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            recyclerView.updateEmptyViewVisibility();
        }
    }

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void updateEmptyViewVisibility() {
        if (emptyView != null) {
            // With no adapter yet there are no items, so the empty view shows.
            int visibility = getAdapter() != null && getAdapter().getItemCount() > 0 ? GONE : VISIBLE;
            emptyView.setVisibility(visibility);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer must be unregistered first, or changes to the old adapter would keep
        // toggling this view's empty view.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Runs even for a null adapter, so clearing the adapter shows the empty view.
        updateEmptyViewVisibility();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyViewVisibility();
    }
}
