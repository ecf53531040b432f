package fr.zenberel.modules.common.ui;

import android.widget.AdapterView;
import android.widget.ListView;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;

/**
 * A screen listing its data in a ListView, pulled down to reload: {@link #onRefreshStarted()}
 * gives the data (the generated subclass runs it off the main thread), then
 * {@link #onRefreshFinished(Object)} gets them. The subclass binds listView, swipe and empty.
 */
public abstract class BaseListFragment extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected ListView listView;
    protected SwipeRefreshLayout swipe;
    protected View empty;

    /** Called once the views are bound. */
    protected void configureSwipeRefreshLayout() {
        if (swipe != null) {
            swipe.setOnRefreshListener(this);
        }
        listView.setEmptyView(empty);
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
                listViewItemClicked(parent.getItemAtPosition(position)));
    }

    protected abstract void listViewItemClicked(Object item);

    /** @return the data of the list */
    protected abstract Object onRefreshStarted();

    protected void onRefreshFinished(Object data) {
        setRefreshingState(false);
    }

    protected void setRefreshingState(boolean refreshing) {
        if (swipe != null) {
            swipe.setRefreshing(refreshing);
        }
    }

    @Override
    public void onRefresh() {
        setRefreshingState(true);
        onRefreshFinished(onRefreshStarted());
    }
}
