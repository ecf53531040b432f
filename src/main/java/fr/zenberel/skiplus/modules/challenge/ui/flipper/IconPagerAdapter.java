package fr.zenberel.skiplus.modules.challenge.ui.flipper;

/**
 * A pager adapter whose pages show an icon in a {@link SPIconPageIndicator}.
 */
public interface IconPagerAdapter {

    /** @return the drawable of the page's icon */
    int getIconResId(int index);

    int getCount();
}
