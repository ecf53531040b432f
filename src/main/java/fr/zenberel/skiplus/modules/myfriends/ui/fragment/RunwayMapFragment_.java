/*
 * Wraps RunwayMapFragment so that fragment arguments, including the friend list and single friend,
 * become fields, and binds the map view after creation. onCreate injects the arguments before the
 * base onCreate. onViewCreated triggers onViewChanged, which binds map and calls afterViews. UI
 * methods, including displayFriends from the map's ready callback, run on the main thread and are
 * dropped once viewDestroyed_ is true.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.components.runwaymap.RunwayMapView;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// @formatter:off
@SuppressWarnings("unused")
public final class RunwayMapFragment_
    extends RunwayMapFragment
    implements HasViews, OnViewChangedListener
{

    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MAP_DATA_ARG = "mapData";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    /**
     * The friend-list keys exist only in this wrapper. The builder writes them and
     * injectFragmentArguments_ reads them back.
     */
    public final static String FRIENDS_ARG = "friends";
    public final static String FRIEND_ARG = "friend";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so a displayFriends call that arrives before onCreateView does nothing.
     * onCreateView clears it and onDestroyView sets it again.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the base onCreate, then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // By now friends, friend and mapData hold their argument values, so the base onCreate can
        // use them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Opens the gate for displayFriends and the other UI methods below.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The map reference is cleared with the root view. Tasks that were already posted check
        // viewDestroyed_, so they do not reach it.
        map = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Unlike the list wrapper, this does not enable an options menu.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the base onViewCreated lets onViewChanged find the map in the finished
        // hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment_.FragmentBuilder_ builder() {
        return new fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If R.id.map is missing from the layout, map is null and the afterViews call below fails.
        map = ((RunwayMapView) hasViews.internalFindViewById(R.id.map));
        afterViews();
    }

    /**
     * A key that is absent leaves its field unchanged. A missing Bundle leaves every field
     * unchanged.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(TOP_IMAGE_ARG)) {
                topImage = args_.getString(TOP_IMAGE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = args_.getString(ANALYTICS_ARG);
            }
            if (args_.containsKey(THEME_ID_ARG)) {
                themeId = args_.getInt(THEME_ID_ARG);
            }
            if (args_.containsKey(MAP_DATA_ARG)) {
                mapData = ((MapData) args_.getSerializable(MAP_DATA_ARG));
            }
            if (args_.containsKey(FRIENDS_ARG)) {
                // The list is read back as a Parcelable ArrayList, matching the builder's
                // putParcelableArrayList.
                friends = args_.getParcelableArrayList(FRIENDS_ARG);
            }
            if (args_.containsKey(FRIEND_ARG)) {
                // Read with getParcelable and a cast, matching the builder's putParcelable.
                friend = ((Friend) args_.getParcelable(FRIEND_ARG));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same gate as the other UI methods: run directly on the main thread while the view
        // exists, otherwise post to it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Checked again when the task runs, because the view may have been destroyed
                    // after the post.
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void displayFriends() {
        // This override gives the base displayFriends its main-thread behaviour. The map's ready
        // callback may arrive on any thread, and the drawing still happens on the main thread
        // while the view exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.displayFriends();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Prevents markers being added after onDestroyView has set map to null.
                    if (!viewDestroyed_) {
                        RunwayMapFragment_.super.displayFriends();
                    }
                }

            }, 0L);
        }
    }

    /**
     * Creates RunwayMapFragment_ instances. It adds friends and friend setters to the common ones.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment_.FragmentBuilder_, RunwayMapFragment>
    {


        @Override
        public RunwayMapFragment build() {
            // The subclass is what gets created, so argument injection and the displayFriends
            // thread gate take effect.
            RunwayMapFragment_ fragment_ = new RunwayMapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment_.FragmentBuilder_ mapData(MapData mapData) {
            args.putSerializable(MAP_DATA_ARG, mapData);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment_.FragmentBuilder_ friends(ArrayList<Friend> friends) {
            // The list is stored as a Parcelable ArrayList. If it is set, displayFriends ignores
            // any single friend.
            args.putParcelableArrayList(FRIENDS_ARG, friends);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment_.FragmentBuilder_ friend(Friend friend) {
            // Used only when no friends list was given. In that case displayFriends builds a
            // one-element list from it.
            args.putParcelable(FRIEND_ARG, friend);
            return this;
        }

    }

}
