/*
 * Shows a ranking filtered by four controls: a mode spinner, a station spinner, a season spinner
 * and a tab that chooses between the general and friends ranking. afterViews fills the spinners
 * and registers this fragment as the listener on all four controls. Any selection calls load,
 * which asks RankingManager for data with this fragment as the callback. The callback gives the
 * Ranking to RankAdapter with the mode selected at that moment, or passes errors to the state
 * delegate.
 */
package fr.zenberel.skiplus.modules.ranking.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.material.tabs.TabLayout;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.skiplus.modules.ranking.R;
import fr.zenberel.skiplus.modules.ranking.core.RankingManager;
import fr.zenberel.skiplus.modules.ranking.core.model.RankMode;
import fr.zenberel.skiplus.modules.ranking.core.model.Ranking;
import fr.zenberel.skiplus.modules.ranking.ui.adapter.RankAdapter;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;

import java.util.List;

/**
 * Fragment displaying the general ranking for the resort.
 */
public class RankingFragment extends BaseRecyclerViewFragment implements
        ApiCache.Callback<Ranking>,
        TabLayout.OnTabSelectedListener,
        AdapterView.OnItemSelectedListener {
    /**
     * The ranking manager used to load the ranking data.
     */
    private RankingManager rankingManager;
    /**
     * The adapter displaying the rankings.
     */
    private final RankAdapter adapter = new RankAdapter();
    /**
     * The ranking mode selector
     */
    Spinner rankMode;
    /**
     * The station spinner.
     */
    Spinner station;
    /**
     * The season spinner.
     */
    Spinner season;
    /**
     * The tab layout; the second tab selects the friends ranking.
     */
    TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sp_ranking, container, false);
    }

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setTitle(getString(R.string.sp_ranking));
    }

    @Override
    protected void afterViews() {
        rankingManager = new RankingManager(getContext());
        recyclerView.setAdapter(adapter);
        UiUtils.addGrayDivider(recyclerView);

        Context context = getContext();
        if(context != null) {
            rankMode.setAdapter(ArrayAdapter.createFromResource(context, R.array.sp_ranking_modes, R.layout.sp_ranking_filter_item));
            season.setAdapter(ArrayAdapter.createFromResource(context, R.array.sp_ranking_season, R.layout.sp_ranking_filter_item));
            // The season spinner starts on its last entry, and load sends its position as the
            // season value.
            season.setSelection(season.getAdapter().getCount() - 1);
        }

        // Listeners are added only after the mode and season spinners are filled. loadStations
        // runs last, and load does nothing until the station spinner has a selected item.
        tabLayout.addOnTabSelectedListener(this);
        rankMode.setOnItemSelectedListener(this);
        station.setOnItemSelectedListener(this);
        season.setOnItemSelectedListener(this);

        loadStations();
    }

    /**
     * Load the stations from the database, and add the all resort option.
     */
    protected void loadStations(){
        Context context = getContext();
        if(context != null) {
            // The returned list is changed in place, so it must be mutable. The extra Station for
            // all resorts is inserted at index 0 with only its name set.
            List<Station> stations = TrackingDBHelper.getInstance(context).searchStationsWithName("");
            Station all = new Station();
            all.setName(getString(R.string.sp_ranking_all_stations));
            stations.add(0, all);

            setStations(stations);
        }
    }

    /**
     * Set the stations listed by the spinner.
     * @param stations the stations
     */
    protected void setStations(List<Station> stations){
        Context context = getContext();
        if(context != null)
            station.setAdapter(new ArrayAdapter<>(context, R.layout.sp_ranking_filter_item, stations));
    }


    @Override
    protected void load(int cacheStrategy) {
        Context context = getContext();
        // Without a selected station, for example before setStations has run, no request is made
        // and the UI state stays as it was.
        if(context != null && station.getSelectedItem() != null) {
            stateDelegate.setState(UIStateDelegate.UIState.LOADING);
            // Spinner positions are used directly. The mode position indexes RankMode.values(), so
            // the mode string array must follow the enum's order. The season position is sent as
            // the season number, and the friends flag is true only on the second tab.
            rankingManager.retrieveRank(ConfigHelper.getInstance(context).getCurrentUserId(), RankMode.values()[rankMode.getSelectedItemPosition()], season.getSelectedItemPosition(), ((Station)station.getSelectedItem()).getId(), tabLayout.getSelectedTabPosition() == 1, this);
        }
    }

    @Override
    public void onDataRetrieved(Ranking ranking, boolean isFromCache, Exception exception) {
        // The mode is read from the spinner again when the response arrives, unless the user has
        // left the screen meanwhile (its views are gone).
        if (getView() == null) return;
        adapter.setData(ranking, RankMode.values()[rankMode.getSelectedItemPosition()]);
        stateDelegate.setState(UIStateDelegate.UIState.DATA);
    }

    @Override
    public void onDataNotRetrieved(Exception exception) {
        stateDelegate.error(exception);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every tab or spinner change reloads asynchronously using the current values of all
        // filters, not only the one that changed.
        load(CacheStrategy.ASYNC_ONLY);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        load(CacheStrategy.ASYNC_ONLY);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

}
