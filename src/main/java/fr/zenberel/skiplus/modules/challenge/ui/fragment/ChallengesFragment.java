/*
 * Lists the challenges whose parent is idChallenge, each with the user's progress as a rounded
 * percentage. getRows reads those children and keeps them in a field, so that onRowClicked can map
 * a row position back to its challenge. A tap on a challenge with no children opens
 * ChallengeFragment_ for it; any other tap opens another ChallengesFragment_ one level down.
 */
package fr.zenberel.skiplus.modules.challenge.ui.fragment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import fr.zenberel.skiplus.modules.activity.ui.fragment.CellListFragment;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;

/**
 * The challenges inside a challenge (argument "ARG_ID_CHALLENGE"; without it, the top ones), with
 * how far the user got in each; a tap opens the challenge, or the ones inside it.
 */
public class ChallengesFragment extends CellListFragment {

    /**
     * Stays 0 when no id argument is given, and 0 lists the top-level challenges.
     */
    protected int idChallenge;
    /**
     * This list is replaced on each getRows call. Row positions index into it, so it has to match
     * the rows shown.
     */
    private List<Challenge> challenges = new ArrayList<>();

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.sp_challenges);
    }

    @Override
    protected List<String[]> getRows(Context context) {
        challenges = TrackingDBHelper.getInstance(context).getChildrenChallengeList(idChallenge);
        List<String[]> rows = new ArrayList<>();
        for (Challenge challenge : challenges) {
            // %% prints a literal percent sign. For example, a percentage of 66.6 is shown as "67
            // %".
            rows.add(new String[]{challenge.getName(), String.format(Locale.getDefault(), "%d %%", Math.round(challenge.getPercentage()))});
        }
        return rows;
    }

    @Override
    protected void onRowClicked(int position) {
        Challenge challenge = challenges.get(position);
        // Each tap runs one more database query to check whether the challenge has children.
        if (TrackingDBHelper.getInstance(getContext()).getChildrenChallengeList(challenge.getId()).isEmpty()) {
            startFragment(ChallengeFragment_.builder().challenge(challenge));
        } else {
            // The id goes under ID_CHALLENGE_ARG, the key that injectFragmentArguments_ reads with
            // getInt.
            startFragment(ChallengesFragment_.builder().arg(ChallengesFragment_.ID_CHALLENGE_ARG, challenge.getId()));
        }
    }
}
