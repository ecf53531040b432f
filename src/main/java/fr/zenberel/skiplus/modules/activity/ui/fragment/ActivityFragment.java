/*
 * Loads the activity data on SkiPlusManager's executor and shows it on the main thread. load sets
 * LOADING, then the task refreshes the ski pass media, reads challenges and stations from
 * TrackingDBHelper, and posts show. show swaps in a fresh adapter, sets DATA and, for a signed-in
 * user, fetches the rank into that adapter. onResume and onPause forward to the current adapter.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.activity.ui.adapter.ActivityRecyclerAdapter;
import fr.zenberel.skiplus.modules.core.SkiPlusManager;
import fr.zenberel.skiplus.modules.ranking.core.RankingManager;
import fr.zenberel.skiplus.modules.tracking.core.model.rfid.SkiPassManager;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.User;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;

/**
 * The user's Ski+ activity ({@link ActivityRecyclerAdapter}) for the visible categories: read once
 * the module's reference data are updated, with the ski pass's media downloaded; the user's rank
 * follows from the Ski+ web service. Without a signed-in Ski+ user there are no days.
 */
public class ActivityFragment extends BaseRecyclerViewFragment {

    protected ActivityRecyclerAdapter.Category[] visibleCategories;
    private ActivityRecyclerAdapter adapter;
    /**
     * Only the first adapter built animates; show clears this, so later reloads build adapters
     * without animation.
     */
    private boolean shouldAnimate = true;

    @Override
    protected void afterViews() {
        load(0);
    }

    @Override
    protected void load(int maxCache) {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        // The application context outlives the fragment, so the task does not hold on to the
        // activity.
        final Context context = requireContext().getApplicationContext();
        SkiPlusManager.execute(() -> {
            User user = updateSkiPassMedia(context);
            TrackingDBHelper db = TrackingDBHelper.getInstance(context);
            List<Challenge> challenges = db.getChildrenChallengeList(0);
            List<Station> stations = db.searchStationsWithName("");
            // show touches the RecyclerView, so it is posted to the main looper rather than run by
            // the task.
            new Handler(Looper.getMainLooper()).post(() -> show(user, challenges, stations));
        });
    }

    /**
     * Downloads the media of the signed-in user's ski pass (a network call: not on the main thread).
     *
     * @return the signed-in user, null when nobody is signed in
     */
    static User updateSkiPassMedia(Context context) {
        User user = UserHelper.getCurrentUser(context);
        if (user != null) {
            try {
                SkiPassManager.getInstance(context).updateCurrentSkiPassMedia(user.getId());
            } catch (IOException e) {
                // A failed download is only logged and the user is still returned, so the list
                // still shows.
                Logger.warn("Ski pass media not updated", e);
            }
        }
        return user;
    }

    private void show(User user, List<Challenge> challenges, List<Station> stations) {
        // recyclerView is nulled once the view is destroyed, so a result posted afterwards is
        // dropped.
        if (recyclerView == null) {
            return;
        }
        if (adapter != null) {
            // The replaced adapter gets the same pause it would get from onPause.
            adapter.onPause();
        }
        // visibleCategories must be non-null, because Arrays.asList of a null array throws
        // NullPointerException. Without a user, the statistics passed are null.
        final ActivityRecyclerAdapter shown = new ActivityRecyclerAdapter(getContext(), this, challenges,
                user != null ? user.getStatistics() : null, stations, shouldAnimate, Arrays.asList(visibleCategories));
        adapter = shown;
        shouldAnimate = false;
        recyclerView.setAdapter(shown);
        stateDelegate.setState(UIStateDelegate.UIState.DATA);
        if (user != null) {
            // The callback holds shown rather than adapter, so a rank arriving after a reload goes
            // to the adapter it was asked for.
            new RankingManager(getContext()).retrieveRank(user.getId(), new ApiCache.Callback<Integer>() {
                @Override
                public void onDataRetrieved(Integer rank, boolean fromCache, Exception e) {
                    shown.setRank(rank);
                }

                @Override
                public void onDataNotRetrieved(Exception e) {
                    Logger.warn("Ski+ rank not retrieved", e);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
        }
    }
}
