/*
 * Shows a challenge's badges as rows of the shared cell list, each row a badge name with either
 * the "won" text or the points still to win. CellListFragment asks for the title and the rows. The
 * challenge comes from the fragment arguments that ChallengeFragment_ copies in before
 * super.onCreate runs.
 */
package fr.zenberel.skiplus.modules.challenge.ui.fragment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.skiplus.modules.activity.ui.fragment.CellListFragment;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;

/**
 * A challenge: its badges, won or to win with their points.
 */
public class ChallengeFragment extends CellListFragment {

    /**
     * Must be set before getTitle or getRows run, since both read from it.
     */
    protected Challenge challenge;

    @Override
    protected String getTitle(Context context) {
        return challenge.getName();
    }

    @Override
    protected List<String[]> getRows(Context context) {
        List<String[]> rows = new ArrayList<>();
        // The rows follow the order in which the database returns the badges.
        for (Badge badge : TrackingDBHelper.getInstance(context).getBadgeListOfChallenge(challenge.getId())) {
            rows.add(new String[]{badge.getName(), badge.isObtained() ? context.getString(R.string.sp_challenge_badge_won)
                    : context.getString(R.string.sp_challenge_badge_points, badge.getPoints())});
        }
        return rows;
    }
}
