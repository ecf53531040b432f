package fr.zenberel.modules.common.widget;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;

/**
 * The items a {@link FlippingWidgetView} shows, and their views.
 */
public abstract class BaseWidgetRecyclerAdapter<T, VH extends BaseWidgetView> extends ArrayListRecyclerAdapter<T, VH> {

    private final FlippingWidgetView flippingWidgetView;

    /**
     * @param widgetHolder the tile of the widget
     */
    protected BaseWidgetRecyclerAdapter(FlippingWidgetView flippingWidgetView, WidgetHolder widgetHolder) {
        this.flippingWidgetView = flippingWidgetView;
    }

    /**
     * Shows or hides the widget's loader.
     */
    public void setLoadingState(boolean loading) {
        flippingWidgetView.setLoadingState(loading);
    }
}
