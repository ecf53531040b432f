package fr.zenberel.modules.common.widget;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a {@link FlippingWidgetView} shows, and their views.
 */
public abstract class BaseWidgetRecyclerAdapter<T, VH extends BaseWidgetView> extends RecyclerView.Adapter<VH> {

    private final FlippingWidgetView flippingWidgetView;
    protected final WidgetHolder widgetHolder;
    private final List<T> items = new ArrayList<>();

    protected BaseWidgetRecyclerAdapter(FlippingWidgetView flippingWidgetView, WidgetHolder widgetHolder) {
        this.flippingWidgetView = flippingWidgetView;
        this.widgetHolder = widgetHolder;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void replaceAll(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Shows or hides the widget's loader.
     */
    public void setLoadingState(boolean loading) {
        flippingWidgetView.setLoadingState(loading);
    }
}
