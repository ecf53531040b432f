package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheStrategy;

/**
 * A screen listing its data in a RecyclerView, pulled down to reload, with loading, empty and
 * error states. Its layout (its own or the base's) holds the ids recyclerView, swipe, loading,
 * empty and error.
 */
public abstract class BaseRecyclerViewFragment extends AbstractModuleFragment {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipe;
    protected UIStateDelegate stateDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateViewWithTheme(inflater, container, R.layout.lp_base_recycler_fragment);
    }

    /**
     * Called once the views are bound: sets up the states and the pull to reload, then {@link #afterViews()}.
     */
    protected void configureSwipeRefreshLayout() {
        View root = getView();
        stateDelegate = new UIStateDelegate(root.findViewById(R.id.loading), recyclerView,
                root.findViewById(R.id.empty), root.findViewById(R.id.error), null);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        if (swipe != null) {
            swipe.setOnRefreshListener(() -> {
                swipe.setRefreshing(false);
                load(CacheStrategy.ASYNC_ONLY);
            });
        }
        afterViews();
    }

    protected void setEnabledSwipeRefreshLayout(boolean enabled) {
        if (swipe != null) {
            swipe.setEnabled(enabled);
        }
    }

    protected abstract void afterViews();

    /**
     * Loads the data, using kept answers as {@code maxCache} (a {@link CacheStrategy}) allows.
     */
    protected abstract void load(int maxCache);
}
