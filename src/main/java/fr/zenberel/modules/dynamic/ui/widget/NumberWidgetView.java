/*
 * Shows how many items fall within the next fifteen days, after removing the categories the user
 * excluded for this source. The configuration is fetched first because the exclusion predicate
 * needs it. The view then registers itself as the callback for the item request, made with the
 * CACHE_THEN_ASYNC strategy. Any failure shows a count of zero, and every count is written on the
 * UI thread.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.Collections2;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class NumberWidgetView extends StaticWidgetView implements ApiCache.Callback<List<Item>> {

    /**
     * Length in days of the counting window that starts at today's midnight.
     */
    private static final int NB_DAYS = 15;
    private final DynamicManager manager;
    private TextView numberOfEvent;
    private Configuration configuration;

    public NumberWidgetView(ViewGroup parentView) {
        super(parentView, "DYNAMIC_NUMBER_OF_EVENT");
        manager = DynamicManager_.getInstance_(parentView.getContext());
    }

    @Override
    protected void initContent() {
        super.initContent();
        manager.setSourceId(widgetHolder.getSource().getId());
        manager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<Configuration>() {
            @Override
            public void onDataRetrieved(Configuration configuration, boolean fromCache, Exception delayedError) {
                NumberWidgetView.this.configuration = configuration;
                manager.getItems(CacheStrategy.CACHE_THEN_ASYNC, NumberWidgetView.this);
            }

            @Override
            public void onDataNotRetrieved(Exception reason) {
                setEventsNumber(0);
            }
        });
    }

    /**
     * The plural resource picks its wording from the count, and the count is also formatted into
     * the text. Nothing is written when the text view is null.
     */
    private void setEventsNumber(int numberOfEvents) {
        runOnUiThread(() -> {
            if (numberOfEvent != null) {
                numberOfEvent.setText(itemView.getContext().getResources().getQuantityString(
                        R.plurals.lp_dynamic_15_days_events, numberOfEvents, numberOfEvents));
            }
        });

    }

    @Override
    public void onDataRetrieved(List<Item> items, boolean fromCache, Exception delayedError) {
        // The window runs from midnight today to one millisecond before midnight fifteen days
        // later. For example, it covers day 0 at 00:00 through day 14 at 23:59:59.999.
        final DateTime today = DateTime.now().withMillisOfDay(0);
        final DateTime end = today.plusDays(NB_DAYS).minusMillis(1);
        final Interval interval = new Interval(today, end);

        //apply filters
        final UserPreferencesManager userPreferencesManager = new UserPreferencesManager();
        // The preference key is built per source, so source 7 reads "dynamic_preference_7".
        // Locale.US keeps the digits in ASCII.
        final Set<String> excludedIdentifiers = userPreferencesManager
                .getIdentifiers(String.format(Locale.US, "dynamic_preference_%d", widgetHolder.getSource().getId()));
        Collection<Item> lasts = items;
        if (CollectionUtils.hasItems(excludedIdentifiers)) {
            // The category filter is applied only when at least one identifier is excluded.
            // Guava's Collections2.filter returns a live filtered view, so size() walks the whole
            // list through both predicates.
            lasts = Collections2.filter(lasts, Item.getPredicateExcludedCategories(configuration, excludedIdentifiers));
        }
        lasts = Collections2.filter(lasts, Item.getPredicateInInterval(interval));
        setEventsNumber(lasts.size());
    }

    @Override
    public void onDataNotRetrieved(Exception reason) {
        setEventsNumber(0);

    }
}
