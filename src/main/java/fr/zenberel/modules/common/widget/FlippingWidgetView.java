/*
 * Shows each item of a widget adapter as a page of a ViewAnimator and moves to the next page every
 * five seconds while the tile is attached to a window, with a progress bar laid over the pages.
 * setAdapter rebuilds all pages whenever the adapter reports a full change. The adapter toggles
 * the loader through setLoadingState.
 */
package fr.zenberel.modules.common.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A widget showing the items of its adapter one after the other, with a loader until the adapter
 * says its items are loaded.
 */
public class FlippingWidgetView extends BaseWidgetView {

    static final int FLIP_INTERVAL_MS = 5000;

    private final ViewAnimator flipper;
    private final ProgressBar loader;
    private BaseWidgetRecyclerAdapter<?, ?> adapter;
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (flipper.getChildCount() > 1) {
                flipper.showNext();
            }
            // Reposts itself each time, so once started the cycle runs until the detach listener
            // removes it; with one page or none it only waits.
            itemView.postDelayed(this, FLIP_INTERVAL_MS);
        }
    };

    public FlippingWidgetView(ViewGroup parent, WidgetHolder widgetHolder) {
        super(new FrameLayout(parent.getContext()));
        this.widgetHolder = widgetHolder;
        FrameLayout frame = (FrameLayout) itemView;
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        flipper = new ViewAnimator(parent.getContext());
        frame.addView(flipper, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loader = new ProgressBar(parent.getContext());
        frame.addView(loader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Flips while the tile is on screen
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Each attach posts the flip afresh and each detach removes it, so a tile coming
                // back on screen starts a new five-second wait.
                view.postDelayed(flip, FLIP_INTERVAL_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                view.removeCallbacks(flip);
            }
        });
    }

    /**
     * Shows the items of {@code adapter}, again each time they change.
     */
    public BaseWidgetView setAdapter(BaseWidgetRecyclerAdapter<?, ?> adapter) {
        this.adapter = adapter;
        // Only onChanged is overridden, so range notifications such as inserts or removals do not
        // rebuild the pages; adapters must call notifyDataSetChanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showItems();
            }
        });
        showItems();
        return this;
    }

    public void setLoadingState(boolean loading) {
        loader.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void showItems() {
        // All pages are discarded and recreated, so the animator goes back to showing the first
        // page.
        flipper.removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            flipper.addView(create(adapter, flipper, position));
        }
    }

    private static <VH extends BaseWidgetView> View create(BaseWidgetRecyclerAdapter<?, VH> adapter, ViewGroup parent, int position) {
        // Holders are created and bound by hand, outside any RecyclerView, and only their item
        // views are kept as pages.
        VH holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
