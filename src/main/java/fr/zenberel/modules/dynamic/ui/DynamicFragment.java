/*
 * Runs in one of two modes, fixed by the item argument. Without it, load fetches the configuration
 * and then the items, sorts them into items (by distance when asked and a position is known), and
 * showItems filters that list by the search text after each load and each keystroke, with no
 * further request. With it, showItem puts that single item in a detail-layout adapter, hides the
 * search, turns off swipe refresh, makes load do nothing and shows a favourite toggle.
 */
package fr.zenberel.modules.dynamic.ui;

import android.content.Context;
import android.location.Location;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.Interval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.favorite.FavoriteManager;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate.UIState;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.skiplus.modules.core.location.LocationManager;
import fr.zenberel.skiplus.modules.core.location.LocationManager_;

/**
 * The items of a dynamic source, searched by the words typed; a tap opens one. Given an item, it
 * shows that item in full, with a button adding it to or removing it from the favourites.
 */
@EFragment
public class DynamicFragment extends BaseRecyclerViewFragment implements ArrayListRecyclerAdapter.OnClickListener<Item> {

    /**
     * Non-null switches the screen to detail mode; afterViews reads it once to choose the mode.
     */
    @FragmentArg
    protected BaseItem item;
    @Bean
    protected DynamicManager manager;
    @ViewById
    protected EditText search;
    @ViewById
    protected Button favoriteAction;

    private DynamicAdapter adapter;
    private LocationManager locationManager;
    /**
     * Holds the full sorted result of the last load; showItems filters from it, and its empty
     * start lets a search typed before the answer show an empty list.
     */
    private List<Item> items = Collections.emptyList();

    /**
     * @return the screen of {@code item}, shown on the home tile {@code holder}
     */
    public static AbstractModuleFragment getModuleFragmentWithAddToDashboardFeature(Context context, BaseItem item, WidgetHolder holder) {
        // The source id comes from the tile's source and the screen title from the item's name.
        return DynamicFragment_.builder().item(item).sourceId(holder.getSource().getId()).overrideTitle(item.getName())
                .isCustomizable(true).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateViewWithTheme(inflater, container, R.layout.lp_dynamic_fragment);
    }

    @Override
    protected void afterViews() {
        adapter = new DynamicAdapter(item != null);
        // Without location permission locationManager stays null, so rows get no location manager
        // and sorted keeps the server order.
        if (checkLocationPermission()) {
            locationManager = LocationManager_.getInstance_(getContext());
            locationManager.connectLocationClient();
            adapter.setLocationManager(locationManager);
        }
        // Dates are those of the events from today on
        DateTime today = DateTime.now().withMillisOfDay(0);
        // Spans one year from local midnight today: built on the 10th of a month, it runs from the
        // 10th at 00:00 to the 10th of that month next year at 00:00.
        adapter.setDateFilterInterval(new Interval(today, today.plusYears(1)));
        recyclerView.setAdapter(adapter);
        if (item != null) {
            showItem();
        } else {
            adapter.setOnClickListener(this);
            // Every edit filters the loaded items again locally; no request is made.
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable text) {
                    showItems();
                }
            });
            load(CacheStrategy.ASYNC_IF_NEEDED);
        }
    }

    private void showItem() {
        search.setVisibility(View.GONE);
        // Refresh is disabled because load returns at once when a single item is shown.
        setEnabledSwipeRefreshLayout(false);
        // The BaseItem is wrapped with the data-only Item constructor, so the row's id is taken
        // from its data.
        adapter.replaceAll(Collections.singletonList(new Item(item)));
        stateDelegate.setState(UIState.DATA);
        favoriteAction.setVisibility(View.VISIBLE);
        // Toggles the favourite, relabels the button, then rebinds the row.
        favoriteAction.setOnClickListener(v -> {
            FavoriteManager.toggle(getContext(), item);
            showFavoriteAction();
            adapter.notifyDataSetChanged();
        });
        showFavoriteAction();
    }

    private void showFavoriteAction() {
        // The label names what a tap will do: remove when the item is already a favourite, add
        // otherwise.
        favoriteAction.setText(FavoriteManager.contains(getContext(), item) ? R.string.lp_dynamic_remove_favorite : R.string.lp_dynamic_add_favorite);
    }

    @Override
    protected void load(final int maxCache) {
        // Keeps detail mode from reloading or changing the screen state.
        if (item != null) {
            return;
        }
        stateDelegate.setState(UIState.LOADING);
        // The manager needs the source id before either fetch.
        manager.setSourceId(sourceId);
        // Items are requested only after the configuration arrives, so they are always sorted with
        // it and the adapter has it before any row is bound; a failure at either step goes to the
        // error state and leaves items as it was.
        manager.getConfiguration(maxCache, new ApiCache.Callback<Configuration>() {
            @Override
            public void onDataRetrieved(final Configuration configuration, boolean fromCache, Exception delayedError) {
                adapter.setConfiguration(configuration);
                manager.getItems(maxCache, new ApiCache.Callback<List<Item>>() {
                    @Override
                    public void onDataRetrieved(List<Item> data, boolean fromCache, Exception delayedError) {
                        items = sorted(data, configuration.getSortType());
                        showItems();
                    }

                    @Override
                    public void onDataNotRetrieved(Exception error) {
                        stateDelegate.error(error);
                    }
                });
            }

            @Override
            public void onDataNotRetrieved(Exception error) {
                stateDelegate.error(error);
            }
        });
    }

    /**
     * Shows the items whose name or description holds the words searched, the words highlighted.
     */
    private void showItems() {
        if (getView() == null) {
            // the answer came after the user left the list
            return;
        }
        // Trimmed and lowercased once, so "  Ski " becomes "ski", then matched against each item's
        // name and plain-text description.
        String query = search.getText().toString().trim().toLowerCase();
        List<Item> shown = new ArrayList<>();
        for (Item candidate : items) {
            BaseItem data = candidate.getData();
            // Items without data are never shown; the description is HTML, so it is turned into
            // text first and markup cannot match the query.
            if (data != null && (StringUtils.contains(data.getName(), query)
                    || (data.getDescription() != null && StringUtils.contains(StringUtils.fromHtml(data.getDescription()).toString(), query)))) {
                shown.add(candidate);
            }
        }
        adapter.setHighLight(query.isEmpty() ? null : query);
        adapter.replaceAll(shown);
        // Also EMPTY when the load returned no items at all.
        stateDelegate.setState(shown.isEmpty() ? UIState.EMPTY : UIState.DATA);
    }

    /**
     * @return {@code items} closest first when sorted by distance and the user's position is known,
     * else in the server's order (by date)
     */
    private List<Item> sorted(List<Item> items, SortType sortType) {
        final Location here = locationManager != null ? locationManager.getLastKnownLocation() : null;
        // The list is returned as it came, not copied, when no distance sort applies.
        if (sortType != SortType.DISTANCE || here == null) {
            return items;
        }
        // Sorted on a copy so the received list is not reordered.
        List<Item> sorted = new ArrayList<>(items);
        // Collections.sort is stable, so items at equal distance keep the server order; distances
        // 120, none and 40 come out as 40, 120, none.
        Collections.sort(sorted, (a, b) -> Float.compare(distance(here, a), distance(here, b)));
        return sorted;
    }

    private static float distance(Location here, Item item) {
        LatLng position = item.getData() != null ? item.getData().getPosition() : null;
        // Items without data or position count as Float.MAX_VALUE, so they sort after every
        // located one.
        return position == null ? Float.MAX_VALUE
                : LocationUtils.distance(here.getLatitude(), here.getLongitude(), position.latitude, position.longitude);
    }

    @Override
    public void onItemClick(int position, Item clicked) {
        // Opens the tapped item's data through the base fragment's redirection.
        redirectDataModel(clicked.getData());
    }
}
