/*
 * Wraps MyFriendsFragment so that fragment arguments become fields, layout views get bound, and UI
 * work runs on the main thread only while the view exists. FragmentBuilder_ puts values into a
 * Bundle under the keys below. onCreate copies them into the inherited fields before the base
 * onCreate runs. After the base view is created, onViewChanged binds the list, swipe and empty
 * views, then calls configureSwipeRefreshLayout and afterViews. onRefresh runs the base refresh on
 * a background executor. The overridden UI methods move to the main thread and are dropped once
 * viewDestroyed_ is set.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.skiplus.modules.myfriends.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// @formatter:off
@SuppressWarnings("unused")
public final class MyFriendsFragment_
    extends MyFriendsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectFragmentArguments_. A value stored by
     * a setter is only read back if both use the same key.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MAP_DATA_ARG = "mapData";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    /**
     * Holds the root view returned by the base onCreateView. It is null before onCreateView and
     * after onDestroyView, and internalFindViewById then returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true so that UI calls made before onCreateView are dropped. It is volatile, so a task
     * run on any thread reads the latest lifecycle write.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the span of onCreate, so the registration in init_
        // attaches to it. The previous notifier is kept to be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the base onCreate already sees the injected argument fields.
        super.onCreate(savedInstanceState);
        // Restores the notifier that was installed before, leaving outside state as it was.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Without a content view there is nothing to search, so lookups return null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // From here on, the UI-gated methods below are allowed to reach the base class.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first. The bound references are cleared afterwards, so the base
        // class can still use them while it tears down.
        super.onDestroyView();
        contentView_ = null;
        listView = null;
        swipe = null;
        empty = null;
        friendsLayout = null;
        // Any task already posted to the main thread checks this flag when it runs, and skips its
        // work once the view is gone.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Adds this fragment to the notifier that onCreate swapped in, so notifyViewChanged later
        // reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Needed for onCreateOptionsMenu to be called, which is where friendMapItem is looked up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated, so onViewChanged binds views from a fully built
        // hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_.FragmentBuilder_ builder() {
        return new fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so it yields null for an id that is
        // missing from the layout.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        empty = hasViews.internalFindViewById(R.id.empty);
        // friendsLayout is not looked up on its own; it is the same object as swipe.
        friendsLayout = swipe;
        // The swipe layout is configured before afterViews, so afterViews finds it ready.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        // With no arguments Bundle, every field keeps its default value.
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Only keys that are present overwrite a field. An absent key leaves the field's
            // default, so for example sourceId keeps its initial value if the builder never set
            // it.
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
                // Read with getSerializable and a cast, matching the builder's putSerializable.
                mapData = ((MapData) args_.getSerializable(MAP_DATA_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is looked up after the parent has added it. It is null if the menu has no
        // such item.
        super.onCreateOptionsMenu(menu, inflater);
        friendMapItem = menu.findItem(R.id.friends_map);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the base method runs at once, but only while the view exists. From
        // any other thread the call is posted with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The flag is checked again when the task runs, because the view may have been
                    // destroyed between posting and running.
                    if (!viewDestroyed_) {
                        MyFriendsFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Uses the same main-thread check as setLoadingState, so a toast requested after
        // onDestroyView is never shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MyFriendsFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, final Action action) {
        // Redirects go through the same gate, so a result that arrives late does not act on a
        // fragment without a view.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MyFriendsFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void onRefreshFinished(final Object data) {
        // Refresh results may come from the background onRefresh. This override brings them back
        // to the main thread before the base class handles them.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onRefreshFinished(data);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MyFriendsFragment_.super.onRefreshFinished(data);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void setRefreshingState(final boolean isRefreshing) {
        // Updates to the refreshing indicator are posted and checked against viewDestroyed_ in the
        // same way.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setRefreshingState(isRefreshing);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MyFriendsFragment_.super.setRefreshingState(isRefreshing);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void onRefresh() {
        // The base refresh runs on BackgroundExecutor, not on the caller's thread. If it calls the
        // UI methods overridden above, those calls are posted back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyFriendsFragment_.super.onRefresh();
                } catch (Throwable e) {
                    // A failure is passed to the process-wide default handler, so it is not
                    // silently lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds MyFriendsFragment_ instances whose argument Bundle is filled by chained setters. Each
     * setter returns the builder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_.FragmentBuilder_, MyFriendsFragment>
    {


        @Override
        public MyFriendsFragment build() {
            // The subclass is what gets created, so argument injection and view binding take
            // place. The return type is the base class.
            MyFriendsFragment_ fragment_ = new MyFriendsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_.FragmentBuilder_ sourceId(long sourceId) {
            // Bundle puts replace earlier values, so calling a setter twice keeps only the last
            // value.
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            // LocalizedString is stored as a Parcelable, matching the getParcelable read in
            // injectFragmentArguments_.
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_.FragmentBuilder_ mapData(MapData mapData) {
            // MapData goes in as a Serializable and is cast back on read.
            args.putSerializable(MAP_DATA_ARG, mapData);
            return this;
        }

    }

}
