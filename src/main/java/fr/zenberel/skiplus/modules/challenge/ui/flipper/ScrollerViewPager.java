/*
 * Swaps ViewPager's private scroller, through reflection, for one that ignores the duration it is
 * given and uses a duration it holds instead. fixScrollSpeed installs that scroller on its first
 * successful call; later calls only change its duration. Until then, the pager scrolls with its
 * own default scroller.
 */
package fr.zenberel.skiplus.modules.challenge.ui.flipper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import fr.zenberel.modules.common.utils.Logger;

/**
 * A ViewPager whose page changes take a set time.
 */
public class ScrollerViewPager extends ViewPager {

    private FixedSpeedScroller scroller;

    public ScrollerViewPager(Context context) {
        super(context);
    }

    public ScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the next page changes last {@code duration} ms. */
    public void fixScrollSpeed(int duration) {
        // If reflection fails, scroller stays null, so each later call tries again and logs a
        // warning again.
        if (scroller == null) {
            try {
                // mScroller is a private field of ViewPager; if it is not found, the exception is
                // caught below.
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                scroller = new FixedSpeedScroller(getContext());
                field.set(this, scroller);
            } catch (ReflectiveOperationException e) {
                Logger.warn("ViewPager scroller not replaced", e);
                return;
            }
        }
        // The new duration applies to scrolls started after this call.
        scroller.duration = duration;
    }

    private static class FixedSpeedScroller extends Scroller {

        /**
         * Set by fixScrollSpeed right after the scroller is created, so it is set before any
         * scroll uses it.
         */
        int duration;

        FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
            // The duration ViewPager computed is dropped in favour of the fixed one.
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Without this override, the four-argument form would use Scroller's default duration.
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
