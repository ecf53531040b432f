/*
 * Shows a RecyclerView row holding an endlessly looping, auto-advancing carousel of challenge
 * cards. The adapter reports Integer.MAX_VALUE pages and maps each position onto the challenge
 * list by modulo, while the icon indicator is told the real count. A Handler posts a runnable
 * every 5000 ms that advances one page. The page-change listener cancels and reschedules that
 * runnable around user drags, and posts a jump back to page 0 when the last virtual page is
 * reached. Tapping a card opens either a single challenge or a filtered challenge list through the
 * host fragment, and owners pause or resume auto-advance with stopHandler and startHandler.
 */
package fr.zenberel.skiplus.modules.challenge.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.challenge.ui.flipper.IconPagerAdapter;
import fr.zenberel.skiplus.modules.challenge.ui.flipper.SPIconPageIndicator;
import fr.zenberel.skiplus.modules.challenge.ui.flipper.ScrollerViewPager;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.ChallengeFragment_;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.ChallengesFragment_;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;

import java.util.List;

public class ChallengeViewHolder extends RecyclerView.ViewHolder {
    private final Context mContext;

    private final AbstractModuleFragment mActivityFragment;
    private final List<Challenge> mChallenges;
    private final ScrollerViewPager mViewPager;
    private final SPIconPageIndicator mIconPageIndicator;
    private final PagerAdapter mPagerAdapter;
    /**
     * Non-null only while a jump back to page 0 is pending; the next scroll state change cancels
     * that jump and clears this field to null.
     */
    private Handler mBackToFirstHandler;
    private Runnable mBackToFirstRunnable;
    /**
     * Prefix taken from ConfigHelper's web service URL, to which each challenge's relative image
     * and background paths are appended.
     */
    private String mBaseUrlImage;

    public ChallengeViewHolder(final View itemView, final Context context,
                               final AbstractModuleFragment activityFragment, final List<Challenge> aChallenges) {
        super(itemView);
        mContext = context;
        mActivityFragment = activityFragment;
        mChallenges = aChallenges;
        mBaseUrlImage = ConfigHelper.getInstance(mContext).getURLWebService();

        mViewPager = itemView.findViewById(R.id.viewPager);
        mIconPageIndicator = itemView.findViewById(R.id.indicator);

        mPagerAdapter = new ChallengePageIndicator();
        mViewPager.setAdapter(mPagerAdapter);
        // The indicator gets the real challenge count, because the adapter's own count is the
        // virtual Integer.MAX_VALUE.
        mIconPageIndicator.setRealNbItems(mChallenges.size());
        mIconPageIndicator.setViewPager(mViewPager, 4 * mChallenges.size());

        mIconPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Every change of scroll state first cancels the pending auto-advance and any
                // pending jump back to page 0 before deciding what to schedule next.
                handler.removeCallbacks(runnable);
                if (mBackToFirstHandler != null) {
                    mBackToFirstHandler.removeCallbacks(mBackToFirstRunnable);
                    mBackToFirstHandler = null;
                }
                // Once the user releases or the pager settles, auto-advance restarts a full 5000
                // ms later; while dragging, the scroller speed is set to 200 instead of the 1000
                // used by auto-advance.
                if(state != ViewPager.SCROLL_STATE_DRAGGING) {
                    handler.postDelayed(runnable, 5000);
                } else {
                    mViewPager.fixScrollSpeed(200);
                }

                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    // With Integer.MAX_VALUE pages the last index is Integer.MAX_VALUE - 1;
                    // resting there schedules an unanimated jump to page 0 after 1000 ms.
                    int lastItemIndex = mViewPager.getAdapter().getCount()-1;
                    if(mViewPager.getCurrentItem() == lastItemIndex) {
                        mBackToFirstHandler = new Handler();
                        mBackToFirstRunnable = new Runnable() {
                            @Override
                            public void run() {
                                mViewPager.setCurrentItem(0, false);
                            }
                        };
                        mBackToFirstHandler.postDelayed(mBackToFirstRunnable,1000);
                    }
                }
            }
        });

        // Starts the first auto-advance 5000 ms after the holder is built.
        if (handler != null) {
            handler.postDelayed(runnable, 5000);
        }

    }

    /**
     * Field initializers run after super(itemView) and before the rest of the constructor body, so
     * handler and runnable already exist when the constructor posts the first advance.
     */
    private final Handler handler = new Handler();
    private final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            mViewPager.fixScrollSpeed(1000);
            // Wraps to page 0 when the next page would reach the adapter count, otherwise advances
            // by one, e.g. from 7 to 8. The move goes through the indicator, and the runnable then
            // re-posts itself so advancing repeats every 5000 ms until removed.
            if(mViewPager.getCurrentItem() +1 >= mPagerAdapter.getCount()) {
                mIconPageIndicator.setCurrentItem(0);
            } else {
                mIconPageIndicator.setCurrentItem(mViewPager.getCurrentItem() +1);
            }
            handler.postDelayed(runnable, 5000);
        }

    };

    /**
     * Cancels the pending auto-advance; the page-change listener posts it again on the next scroll
     * state change.
     */
    public void stopHandler() {
        handler.removeCallbacks(runnable);
    }
    public void startHandler() {
        // Removing first means repeated calls leave a single pending advance, due 5000 ms after
        // the last call.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5000);
    }

    /**
     * Looping pager adapter: each virtual position is reduced modulo the challenge count, and
     * every page uses the same indicator icon.
     */
    private class ChallengePageIndicator extends PagerAdapter implements IconPagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE; // Cheatcode for Page Indicator
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated layout is itself the key object returned by instantiateItem, so
            // identity comparison matches a page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {

            // Requires a non-empty list, since position % 0 throws ArithmeticException. With 3
            // challenges, position 10 shows challenge 10 % 3 = 1.
            final Challenge challenge = mChallenges.get(position % mChallenges.size());

            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated without attaching; the layout is added to the container explicitly just
            // before returning, as PagerAdapter expects of instantiateItem.
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.challenge_view_holder, container, false);
            ImageView imageView = layout.findViewById(R.id.challengeImage);
            ImageView background = layout.findViewById(R.id.backgroundImage);
            TextView title = layout.findViewById(R.id.title);
            title.setText(challenge.getName());

            String url = mBaseUrlImage + challenge.getImageRect();
            SkiPlusImageUtils.loadSmallThenBig(url, imageView, true, false);

            String backgroundUrl = mBaseUrlImage + challenge.getBackgroundRect();
            SkiPlusImageUtils.loadSmallThenBig(backgroundUrl, background, false, true);

            // The background colour comes from the challenge, with Color.LTGRAY passed to
            // ColorUtils.parseColor as the fallback.
            background.setBackgroundColor(ColorUtils.parseColor(challenge.getBackgroundColor(), Color.LTGRAY));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Children are looked up in TrackingDBHelper when the card is tapped, not when
                    // the page is built.
                    List<Challenge> challenges = TrackingDBHelper.getInstance(ChallengeViewHolder.this.mContext).getChildrenChallengeList(challenge.getId());
                    // A challenge without children opens its own badges, one with exactly one
                    // child opens that child directly. Several children open the list filtered
                    // by the parent id.
                    if (challenges.size() <= 1) {
                        // Zero children opens the tapped challenge itself; exactly one child opens
                        // challenges.get(0).
                        Challenge firstChallenge = challenges.isEmpty() ? challenge : challenges.get(0);
                        ChallengeFragment_.FragmentBuilder_ challengeFragmentBuilder = ChallengeFragment_.builder().challenge(firstChallenge);
                        mActivityFragment.startFragment(challengeFragmentBuilder);
                    } else {
                        ChallengesFragment_.FragmentBuilder_ fragmentBuilder = ChallengesFragment_.builder();
                        fragmentBuilder.arg(ChallengesFragment_.ID_CHALLENGE_ARG, challenge.getId());
                        mActivityFragment.startFragment(fragmentBuilder);
                    }
                }
            });
            container.addView(layout);

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the layout that instantiateItem added, which is the same object as the page
            // key.
            container.removeView((View) object);
        }

        @Override
        public int getIconResId(int index) {
            // Every index returns the same drawable, so the indicator icons differ only by their
            // selected state.
            return R.drawable.sp_activity_indicator;
        }
    }
}
