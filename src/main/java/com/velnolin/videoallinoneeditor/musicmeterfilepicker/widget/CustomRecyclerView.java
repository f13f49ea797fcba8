package com.velnolin.videoallinoneeditor.musicmeterfilepicker.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that shows emptyView only while the adapter has no items.
 */
public class CustomRecyclerView extends RecyclerView {
    View emptyView;
    final AdapterDataObserver observer = new EmptyViewObserver(this);

    class EmptyViewObserver extends AdapterDataObserver {
        final CustomRecyclerView recyclerView;

        EmptyViewObserver(CustomRecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Only full onChanged notifications are handled. Item insert and remove callbacks do not
         * update the empty view.
         */
        @Override
        public void onChanged() {
            super.onChanged();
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
            // Requires an adapter: setting an empty view before any adapter throws here.
            int visibility = getAdapter().getItemCount() > 0 ? GONE : VISIBLE;
            emptyView.setVisibility(visibility);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so changes from a replaced
        // adapter no longer toggle the empty view.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyViewVisibility();
    }
}
