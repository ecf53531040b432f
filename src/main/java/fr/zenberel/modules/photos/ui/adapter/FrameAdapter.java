/*
 * Serves a fixed list of fragments that are already built to a ViewPager, by position.
 */
package fr.zenberel.modules.photos.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the frames pager, one fragment each.
 */
public class FrameAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public FrameAdapter(FragmentManager manager, List<Fragment> fragments) {
        // With this behaviour only the page on screen is resumed; the others go no further than
        // started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The manager calls this only when it holds no fragment for this position yet; the
        // position must be below getCount().
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
