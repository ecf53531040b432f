/*
 * Lists one row per Statistic of the current user, in the order getStatistics returns them, with
 * the day and that day's total points.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;

/**
 * The user's points, day by day: from badges and from vertical drop.
 */
public class PointsListActivityFragment extends CellListFragment {

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.fragment_activity_points);
    }

    @Override
    protected List<String[]> getRows(Context context) {
        List<String[]> rows = new ArrayList<>();
        for (Statistic statistic : TrackingDBHelper.getInstance(context).getStatistics(UserHelper.getCurrentUserId(context))) {
            // The two counts are summed before conversion, so 40 badge points and 125 drop points
            // show as "165"; the value is never null, so it is always shown.
            rows.add(new String[]{day(statistic.getDate()), String.valueOf(statistic.getPointsBadges() + statistic.getPointsDenivele())});
        }
        return rows;
    }
}
