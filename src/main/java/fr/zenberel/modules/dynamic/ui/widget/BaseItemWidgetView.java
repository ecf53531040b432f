/*
 * Shows a single dynamic item on the dashboard, chosen by the item id stored in the widget holder.
 * On initContent it points the manager at the holder's source, then fetches the configuration and,
 * inside that callback, the item list. It takes the item whose id matches and asks the
 * configuration for its tile view. setData then stores the item, updates the holder and rebuilds
 * the layout on the UI thread. A click opens the item's module fragment once an item has been
 * stored.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.view.ViewGroup;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.DynamicFragment;

import java.util.List;

public class BaseItemWidgetView extends StaticWidgetView {

    private DynamicManager dynamicManager;
    private Item item;

    /**
     * The holder argument is not stored here. The manager instance is obtained from the parent's
     * context.
     */
    public BaseItemWidgetView(ViewGroup parentView, WidgetHolder holder) {
        super(parentView, 0);
        dynamicManager = DynamicManager_.getInstance_(parentView.getContext());
    }

    @Override
    protected void initContent() {
        super.initContent();
        // The source id is set before loadData runs its requests.
        dynamicManager.setSourceId(widgetHolder.getSource().getId());
        loadData();
    }

    /**
     * Nothing is loaded when the holder has no item id. Items are requested only after the
     * configuration arrives, because the tile view comes from the configuration. Both failure
     * callbacks do nothing, so the widget keeps whatever it showed before.
     */
    private void loadData() {
        if (StringUtils.isEmpty(widgetHolder.getItemId())) {
            Logger.debug("Holder not configured");
            return;
        }
        dynamicManager.getConfiguration(CacheStrategy.ASYNC_IF_NO_CACHE, new ApiCache.Callback<Configuration>() {
            @Override
            public void onDataRetrieved(Configuration configuration, boolean fromCache, Exception delayedError) {
                dynamicManager.getItems(CacheStrategy.ASYNC_IF_NO_CACHE, new ApiCache.Callback<List<Item>>() {
                    @Override
                    public void onDataRetrieved(List<Item> items, boolean fromCache, Exception delayedError) {
                        if (widgetHolder != null) {
                            // The holder's id string is parsed as an integer, so "42" matches the
                            // item with id 42. The loop stops at the first match, and a match
                            // without a tile view leaves the widget unchanged.
                            for (final Item item : items) {
                                if (item.getId() == Integer.valueOf(widgetHolder.getItemId()).intValue()) {
                                    final TileView tileView = configuration.getTileView(item);
                                    if (tileView != null) {
                                        setData(item, tileView);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onDataNotRetrieved(Exception reason) {
                    }
                });
            }


            @Override
            public void onDataNotRetrieved(Exception reason) {
            }
        });
    }

    /**
     * The holder and the listener are updated on the calling thread. Layout and content setup are
     * posted through runOnUiThread, with the layout chosen by the name of the tile's label type.
     */
    private void setData(final Item item, TileView tileView) {
        this.item = item;
        widgetHolder.setTileView(tileView);
        widgetHolder.setTitle(item.getName());
        tileView.setRemovable(true);
        if (listener != null) {
            listener.onTileViewChanged();
        }
        runOnUiThread(() -> {
            configureLayout(tileView.getLabelType().name());
            init(item.getName(), "", tileView);
        });
    }

    @Override
    public boolean hasCustomClickActions() {
        return true;
    }

    /**
     * Does nothing until setData has stored an item, so clicks before loading completes are
     * ignored.
     */
    @Override
    public void customClickActions(final ModuleFragmentListener listener){
        if (widgetHolder != null && item != null) {
            listener.openFragment(DynamicFragment.getModuleFragmentWithAddToDashboardFeature(itemView.getContext(), item.getData(), widgetHolder));
        }
    }

}
