/*
 * Feeds CellListFragment a title from a string resource and one two-cell row per station: the
 * station's name and, as text, the number of ski days the tracking database counts there.
 */
package fr.zenberel.skiplus.modules.stations.ui.fragment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.fragment.CellListFragment;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;

/**
 * The Ski+ resorts, with the days the user skied in each.
 */
public class StationsListTabFragment extends CellListFragment {

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.fragment_activity_resorts);
    }

    @Override
    protected List<String[]> getRows(Context context) {
        TrackingDBHelper db = TrackingDBHelper.getInstance(context);
        List<String[]> rows = new ArrayList<>();
        // Rows keep the order the station search returns. Each row asks the database again for its
        // day count, so n stations make n + 1 database calls.
        for (Station station : db.searchStationsWithName("")) {
            rows.add(new String[]{station.getName(), String.valueOf(db.getNbSkiDaysInStation(station))});
        }
        return rows;
    }
}
