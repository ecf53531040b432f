/*
 * Each row gets the adapter's shared settings (configuration, sort type, date interval, location
 * manager, highlight) at bind time, then its item. The setters only store values, so a change
 * reaches a row only when it is bound again; this is why the fragment sets the highlight before
 * replacing the list.
 */
package fr.zenberel.modules.dynamic.ui;

import android.view.ViewGroup;

import org.joda.time.Interval;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.tile.DynamicItemView;
import fr.zenberel.skiplus.modules.core.location.LocationManager;

/**
 * The items of a dynamic source, each in a {@link DynamicItemView}: as list rows, or in full.
 */
public class DynamicAdapter extends ArrayListRecyclerAdapter<Item, DynamicItemView> {

    private final boolean detail;
    private Configuration configuration;
    private Interval dateFilterInterval;
    private LocationManager locationManager;
    private String highLight;

    /**
     * @param detail true to show the items in full (layout key DYNAMIC_ARTICLE_DETAIL)
     */
    public DynamicAdapter(boolean detail) {
        // Fixed for the adapter's life: the fragment passes true only when it shows a single item.
        this.detail = detail;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setDateFilterInterval(Interval dateFilterInterval) {
        this.dateFilterInterval = dateFilterInterval;
    }

    public void setLocationManager(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    public void setHighLight(String highLight) {
        this.highLight = highLight;
    }

    @Override
    public DynamicItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        final DynamicItemView view = new DynamicItemView(parent);
        if (detail) {
            view.configureLayout("DYNAMIC_ARTICLE_DETAIL");
        }
        // The position is read at click time rather than captured at creation, because a holder is
        // reused for other rows.
        view.itemView.setOnClickListener(v -> fireOnClick(view.getAdapterPosition()));
        return view;
    }

    @Override
    public void onBindViewHolder(DynamicItemView view, int position) {
        view.setHighLight(highLight);
        view.setConfiguration(configuration);
        // Configuration stays null in detail mode and before the first load, so the sort type is
        // then null as well.
        view.setSortType(configuration != null ? configuration.getSortType() : null);
        view.setDateFilterInterval(dateFilterInterval);
        view.setLocationManager(locationManager);
        view.setData(view.itemView.getContext(), getItem(position));
    }
}
