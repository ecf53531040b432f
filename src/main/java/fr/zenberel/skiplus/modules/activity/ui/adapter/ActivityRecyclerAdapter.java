/*
 * Backs the activity summary screen's scrolling list: an optional challenge slider, a block of
 * statistic numbers, then clickable cells for points, days, challenges, ranking, photos, videos,
 * resorts and friends, each of which opens its own fragment through the host fragment's
 * startFragment. getItemCount decides which rows are shown from the data and the visible
 * categories, and it stores each row's position in an index field, with -1 meaning hidden.
 * getItemViewType, onBindViewHolder and setRank only compare positions against those fields, so
 * they rely on getItemCount having set them first. The host should forward its pause and resume
 * calls to onPause and onResume so the challenge slider's handler starts and stops with it.
 */
package fr.zenberel.skiplus.modules.activity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ActivityFragment;
import fr.zenberel.skiplus.modules.activity.ui.fragment.DaysListActivityFragment_;
import fr.zenberel.skiplus.modules.activity.ui.fragment.MoviesFragment_;
import fr.zenberel.skiplus.modules.activity.ui.fragment.PhotosFragment_;
import fr.zenberel.skiplus.modules.activity.ui.fragment.PointsListActivityFragment_;
import fr.zenberel.skiplus.modules.activity.ui.viewHolder.CellViewHolder;
import fr.zenberel.skiplus.modules.activity.ui.viewHolder.NumbersViewHolder;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.ChallengesFragment_;
import fr.zenberel.skiplus.modules.challenge.ui.view.ChallengeViewHolder;
import fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_;
import fr.zenberel.skiplus.modules.ranking.ui.fragment.RankingFragment_;
import fr.zenberel.skiplus.modules.stations.ui.fragment.StationsListTabFragment_;
import fr.zenberel.skiplus.modules.tracking.core.model.media.MediaType;
import fr.zenberel.skiplus.modules.tracking.core.model.rfid.SkiPassManager;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.StationHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder switches on; any code
     * other than CHALLENGE and NUMBERS builds a plain cell.
     */
    private static final int CHALLENGE = 0;
    private static final int NUMBERS = 1;
    private static final int CELL = 2;
    private Context mContext;
    private List<Challenge> mChallenges;
    private List<Statistic> mStatistics;
    private List<Station> mStations;
    private Boolean mShouldAnimate;
    /**
     * Holds the challenge slider holder created most recently; onPause and onResume act only on
     * this one.
     */
    private ChallengeViewHolder mCurrentChallenges;
    private ActivityFragment mActivityFragment;
    private int mRank;
    /**
     * Day and point totals are computed once in the constructor and are not refreshed if the
     * statistics list changes later.
     */
    private int mNbDays;
    private int mPoints;
    private final List<Category> visibleCategories;

    /**
     * Row positions written by getItemCount; -1 marks a hidden row, and no adapter position ever
     * equals -1.
     */
    private int mChallengesSliderIndex;
    private int mStatisticNumberIndex;
    private int mRankingIndex;
    private int mFriendsIndex;
    private int mPointsIndex;
    private int mNbDaysIndex;
    private int mChallengesIndex;
    private int mStationsIndex;
    private int mStationsPhotosIndex;
    private int mStationsMoviesIndex;

    public ActivityRecyclerAdapter(Context context, ActivityFragment activityFragment, List<Challenge> challenges, List<Statistic> statistics, List<Station> stations, Boolean shouldAnimate, List<Category> visibleCategories) {
        super();
        mContext = context;
        mActivityFragment = activityFragment;
        mChallenges = challenges;
        mStatistics = statistics;
        mStations = stations;
        mShouldAnimate = shouldAnimate;
        mNbDays = 0;
        mPoints = 0;
        if (statistics != null) {
            // Each Statistic entry counts as one day, and its badge and elevation points are both
            // added. For example, entries with (10, 5) and (3, 0) points give 2 days and 18
            // points; a null list leaves both at 0.
            for (Statistic statistic : statistics) {
                mNbDays++;
                mPoints += statistic.getPointsBadges();
                mPoints += statistic.getPointsDenivele();
            }
        }
        this.visibleCategories = visibleCategories;
    }

    public void onPause() {
        if (mCurrentChallenges != null) {
            mCurrentChallenges.stopHandler();
        }
    }

    public void onResume() {
        if (mCurrentChallenges != null) {
            mCurrentChallenges.startHandler();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case CHALLENGE:
                // Stops the handler of the slider that is about to be replaced before the field is
                // overwritten, since afterwards onPause could no longer reach it.
                onPause();
                View viewChallenge = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_activity_challenges, parent, false);
                mCurrentChallenges = new ChallengeViewHolder(viewChallenge, mContext, mActivityFragment, mChallenges);
                return mCurrentChallenges;
            case NUMBERS:
                View viewNumbers = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_activity_numbers, parent, false);
                return new NumbersViewHolder(viewNumbers, false);
            default:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_activity_cell, parent, false);
                view.setVisibility(View.VISIBLE);
                return new CellViewHolder(view);
        }
    }

    /**
     * The slider position has no branch here because ChallengeViewHolder receives its challenges
     * in its constructor. Casting to CellViewHolder is valid for every cell branch, because
     * getItemViewType returns CELL for each position except the slider and numbers rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == mStatisticNumberIndex) {
            ((NumbersViewHolder) holder).setStatistics(mStatistics, mShouldAnimate);
        } else if (position == mRankingIndex) {
            CellViewHolder rankingHolder = (CellViewHolder) holder;
            // mRank stays 0 until setRank is called, so the cell shows "-" until a rank arrives.
            rankingHolder.setTitleAndValue(mContext.getString(R.string.sp_ranking), ((mRank == 0) ? "-" : String.valueOf(mRank)));
            rankingHolder.hideValue(false);
            rankingHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mActivityFragment.startFragment(RankingFragment_.builder());

                }
            });


        } else if (position == mFriendsIndex) {
            CellViewHolder friendHolder = (CellViewHolder) holder;
            friendHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_my_friends), "");
            friendHolder.hideValue(true);
            friendHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mActivityFragment.startFragment(MyFriendsFragment_.builder());

                }
            });

        } else if (position == mPointsIndex) {
            CellViewHolder pointHolder = (CellViewHolder) holder;
            // The null check is on mStatistics and not on the totals, so a null list shows "-" and
            // an empty list shows "0".
            pointHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_points), ((mStatistics != null) ? "" + mPoints : "-"));
            pointHolder.hideValue(false);
            pointHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PointsListActivityFragment_.FragmentBuilder_ builder = PointsListActivityFragment_.builder();
                    mActivityFragment.startFragment(builder);

                }
            });

        } else if (position == mNbDaysIndex) {
            CellViewHolder dayHolder = (CellViewHolder) holder;
            dayHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_days), ((mStatistics != null) ? "" + mNbDays : "-"));
            dayHolder.hideValue(false);
            dayHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DaysListActivityFragment_.FragmentBuilder_ builder = DaysListActivityFragment_.builder();
                    mActivityFragment.startFragment(builder);

                }
            });


        } else if (position == mChallengesIndex) {
            CellViewHolder challengesHolder = (CellViewHolder) holder;
            // The value shown is the sum of badges won across all challenges, recomputed on every
            // bind.
            int badges = 0;
            for (Challenge challenge : mChallenges) {
                badges += challenge.getNbBadgeWon();
            }
            challengesHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_challenges), "" + badges);
            challengesHolder.hideValue(false);
            challengesHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ChallengesFragment_.FragmentBuilder_ builder = ChallengesFragment_.builder();
                    mActivityFragment.startFragment(builder);

                }
            });

        } else if (position == mStationsPhotosIndex) {
            CellViewHolder stationHolder = (CellViewHolder) holder;
            // The displayed value is the text SkiPassManager gives for the current ski pass's
            // photo count; the movies row below uses the video count the same way.
            stationHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_pictures), SkiPassManager.getInstance(mContext).getCurrentSkiPassMediaDisplayCount(MediaType.Photo));
            stationHolder.hideValue(false);
            stationHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PhotosFragment_.FragmentBuilder_ builder = PhotosFragment_.builder();
                    mActivityFragment.startFragment(builder);

                }
            });

        } else if (position == mStationsMoviesIndex) {
            CellViewHolder stationHolder = (CellViewHolder) holder;
            stationHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_movies), SkiPassManager.getInstance(mContext).getCurrentSkiPassMediaDisplayCount(MediaType.Video));
            stationHolder.hideValue(false);
            stationHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MoviesFragment_.FragmentBuilder_ builder = MoviesFragment_.builder();
                    mActivityFragment.startFragment(builder);

                }
            });

        } else if (position == mStationsIndex) {
            CellViewHolder stationHolder = (CellViewHolder) holder;
            // Shows the name of the saved station, or "-" when none is saved.
            Station station = StationHelper.getSavedStation();
            stationHolder.setTitleAndValue(mContext.getString(R.string.fragment_activity_resorts), ((station != null) ? "" + station.getName() : "-"));
            stationHolder.hideValue(false);
            stationHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StationsListTabFragment_.FragmentBuilder_ builder = StationsListTabFragment_.builder();
                    mActivityFragment.startFragment(builder);

                }
            });

        }
    }

    /**
     * When the slider is hidden its index is -1, so no position returns CHALLENGE and the first
     * row is the numbers block.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == mChallengesSliderIndex) {
            return CHALLENGE;
        } else if (position == mStatisticNumberIndex) {
            return NUMBERS;
        } else
            return CELL;
    }

    /**
     * Rows are numbered in this fixed order: slider, numbers, points, days, then the
     * statistics-dependent challenges, ranking, photos, videos and resorts, and finally friends.
     * For example, with all categories visible, non-empty challenges, statistics present, no RFID
     * media and an app that is not from Ski+, the positions run from slider 0 to friends 6 and the
     * count is 7.
     */
    @Override
    public int getItemCount() {
        // Assigns a position to each visible row; hidden rows get -1
        int index = 0;
        if (mChallenges.size() > 0 && visibleCategories.contains(Category.BRAND)) {
            mChallengesSliderIndex = index++;
        } else {
            mChallengesSliderIndex = -1;
        }
        // The numbers and days rows are always present, whatever the categories or the data.
        mStatisticNumberIndex = index++;
        if (visibleCategories.contains(Category.POINTS)) {
            mPointsIndex = index++;
        } else {
            mPointsIndex = -1;
        }
        mNbDaysIndex = index++;

        // Without statistics, every row that reads statistic-derived data is hidden, even when its
        // category is visible.
        if (mStatistics != null) {
            if (mChallenges != null && mChallenges.size() > 0 && visibleCategories.contains(Category.CHALLENGE)) {
                mChallengesIndex = index++;
            } else {
                mChallengesIndex = -1;
            }
            if (visibleCategories.contains(Category.RANKING)) {
                mRankingIndex = index++;
            } else {
                mRankingIndex = -1;
            }

            if (hasPhotoRFID() && visibleCategories.contains(Category.PHOTO)) {
                mStationsPhotosIndex = index++;
            } else {
                mStationsPhotosIndex = -1;
            }
            if (hasVideoRFID() && visibleCategories.contains(Category.VIDEO)) {
                mStationsMoviesIndex = index++;
            } else {
                mStationsMoviesIndex = -1;
            }

            // The resorts row exists only for Ski+ apps and only when at least one station was
            // passed in; it has no category switch of its own.
            if (ClientConfig.getInstance().isFromSkiPlus() && mStations.size() > 0) {
                mStationsIndex = index++;
            } else {
                mStationsIndex = -1;
            }
        } else {
            // Hides all five statistics-dependent rows at once.
            mChallengesIndex = mRankingIndex = mStationsPhotosIndex = mStationsMoviesIndex = mStationsIndex = -1;
        }
        if (visibleCategories.contains(Category.FRIENDS)) {
            mFriendsIndex = index++;
        } else {
            mFriendsIndex = -1;
        }
        // The count equals the number of positions handed out, so the assigned indices are always
        // 0 to count-1 with no gaps.
        return index;
    }

    /**
     * Decides whether the photos row can appear, using one of two sources depending on the app.
     */
    private boolean hasPhotoRFID() {
        // An app tied to its own resort checks only that resort's station from the tracking
        // database, and a missing station falls through to false. Otherwise it is enough for any
        // station in the list to have a non-zero photo RFID.
        if (ClientConfig.getInstance().skiPlusResortId != 0 && !ClientConfig.getInstance().isFromSkiPlus()) {
            Station station = TrackingDBHelper.getInstance(mContext).getStationWithId(ClientConfig.getInstance().skiPlusResortId);
            if (station != null) {
                if (station.getPhotoRFID() != 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            for (Station station : mStations) {
                if (station.getPhotoRFID() != 0) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Same rules as hasPhotoRFID, applied to the video RFID value.
     */
    private boolean hasVideoRFID() {
        if (ClientConfig.getInstance().skiPlusResortId != 0 && !ClientConfig.getInstance().isFromSkiPlus()) {
            Station station = TrackingDBHelper.getInstance(mContext).getStationWithId(ClientConfig.getInstance().skiPlusResortId);
            if (station != null) {
                if (station.getVideoRFID() != 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            for (Station station : mStations) {
                if (station.getVideoRFID() != 0) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Refreshes only the ranking row, and only when the last getItemCount left it visible; if it
     * was hidden, the stored rank appears on the next full bind.
     */
    public void setRank(int rank) {
        mRank = rank;
        if (mRankingIndex >= 0) {
            notifyItemChanged(mRankingIndex);
        }
    }

    public enum Category {
        BRAND, POINTS, CHALLENGE, RANKING, FRIENDS, PHOTO, VIDEO;

        /**
         * A null list makes every category visible. Otherwise a category is kept only when its
         * exact constant name is in the list, so unknown or differently cased names are ignored.
         */
        public static ArrayList<ActivityRecyclerAdapter.Category> getVisibleCategories(List<String> names) {
            ArrayList<ActivityRecyclerAdapter.Category> categories = new ArrayList<>();
            // The result follows the enum's declaration order, and a category appears at most once
            // even if its name is repeated in the input.
            for (Category category : Category.values()) {
                if (names == null || names.contains(category.name())) {
                    categories.add(category);
                }
            }
            return categories;
        }
    }
}
