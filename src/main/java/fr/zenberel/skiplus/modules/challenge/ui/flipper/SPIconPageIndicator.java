package fr.zenberel.skiplus.modules.challenge.ui.flipper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of one icon per item of a pager's {@link IconPagerAdapter}, the current one selected. The
 * pager may repeat its items: only the first {@link #setRealNbItems} get an icon, and page p
 * selects icon p modulo that number. The pager's page events are passed on to the listener set here.
 */
public class SPIconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int realNbItems;

    public SPIconPageIndicator(Context context) {
        this(context, null);
    }

    public SPIconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setRealNbItems(int realNbItems) {
        this.realNbItems = realNbItems;
    }

    public void setViewPager(ViewPager viewPager, int initialPosition) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
        removeAllViews();
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < realNbItems; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            icon.setPadding(padding, padding, padding, padding);
            addView(icon);
        }
        viewPager.setCurrentItem(initialPosition, false);
        select(initialPosition);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the pager to {@code item}, animated. */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item, true);
        select(item);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position % realNbItems);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
