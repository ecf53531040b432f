/*
 * Extends FavoriteListFragment with the lifecycle wiring it relies on. During onCreate, values
 * from the fragment's argument Bundle are copied into the parent's fields. Once the view exists,
 * the list and swipe views are looked up and the swipe layout is configured. Three UI methods are
 * forced onto the main thread. A per-instance OnViewChangedNotifier carries control from
 * onViewCreated to onViewChanged. The volatile viewDestroyed_ flag, written by the view lifecycle
 * callbacks and read by the thread wrappers, keeps queued work away from a torn-down view. The
 * nested FragmentBuilder_ writes the same Bundle keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.favourites.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.favourites.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteListFragment_
    extends FavoriteListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them, so both sides always agree on a key.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String EMPTY_MESSAGE_ARG = "emptyMessage";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    /**
     * Holds the listeners registered during onCreate; they fire only when onViewCreated calls
     * notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root returned by the parent's onCreateView; it is null before onCreateView and after
     * onDestroyView, so internalFindViewById yields null outside that window.
     */
    private View contentView_;
    /**
     * Starts true, so UI calls arriving before onCreateView are dropped; it turns false in
     * onCreateView and true again in onDestroyView.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one, so the
        // registerOnViewChangedListener call inside init_ lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees the injected argument
        // fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back, so registrations made elsewhere afterwards are not
        // captured by this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("TypeParameterUnusedInFormals")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made without a live view get null instead of failing on a null root.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout; this override only records the root for later lookups
        // and marks the view as alive.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is gone, while the fragment object itself can
        // live on; the flag set below then turns pending UI tasks into no-ops.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate swapped in, which is what later routes
        // onViewCreated to onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so the field binding in onViewChanged happens
        // only after that parent code has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FavoriteListFragment_.FragmentBuilder_ builder() {
        return new FavoriteListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The target type is inferred from the recyclerView field; findViewById returns null when
        // the id is absent from the inflated layout.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        // Called only after both views are bound, so configuration sees the looked-up swipe view.
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        // A fragment created without the builder may have no arguments, in which case every field
        // keeps its default.
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each key is applied only if present, so a missing key leaves the field at its
            // default instead of resetting it to 0, false or null. For example, a builder that
            // called only sourceId(5) sets sourceId to 5 and leaves themeId untouched.
            if (args_.containsKey(FavoriteListFragment_.SOURCE_ID_ARG)) {
                sourceId = args_.getLong(FavoriteListFragment_.SOURCE_ID_ARG);
            }
            if (args_.containsKey(FavoriteListFragment_.OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(FavoriteListFragment_.OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(FavoriteListFragment_.TOP_IMAGE_ARG)) {
                topImage = args_.getString(FavoriteListFragment_.TOP_IMAGE_ARG);
            }
            if (args_.containsKey(FavoriteListFragment_.MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(FavoriteListFragment_.MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(FavoriteListFragment_.IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(FavoriteListFragment_.IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(FavoriteListFragment_.ANALYTICS_ARG)) {
                analytics = args_.getString(FavoriteListFragment_.ANALYTICS_ARG);
            }
            if (args_.containsKey(FavoriteListFragment_.THEME_ID_ARG)) {
                themeId = args_.getInt(FavoriteListFragment_.THEME_ID_ARG);
            }
            if (args_.containsKey(FavoriteListFragment_.EMPTY_MESSAGE_ARG)) {
                emptyMessage = args_.getParcelable(FavoriteListFragment_.EMPTY_MESSAGE_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once, but only while the view exists; from any other
        // thread it is posted to the main thread with zero delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Checked again at run time, because the view may have been destroyed between
                    // posting and running.
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.setLoadingState(active);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same dispatch as setLoadingState: immediate on the main thread, posted otherwise, and
        // dropped once the view is destroyed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.showToast(message, duration);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, final Action action) {
        // Same dispatch again; the parameters are final so the posted Runnable can capture them.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.redirectDataModel(item, position, action);
                    }
                }
            }
            , 0);
        }
    }

    /**
     * Fluent builder over FragmentBuilder's args Bundle. Each setter returns the builder for
     * chaining, and calling a setter twice overwrites the earlier value for its key.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FavoriteListFragment_.FragmentBuilder_, FavoriteListFragment>
    {


        @Override
        public FavoriteListFragment build() {
            // Instantiates this subclass rather than the parent, so the argument injection and
            // thread wrappers apply, and attaches the Bundle that onCreate will read.
            FavoriteListFragment_ fragment_ = new FavoriteListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored with putLong, matching the getLong read under the same key.
         */
        public FavoriteListFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(FavoriteListFragment_.SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(FavoriteListFragment_.OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(FavoriteListFragment_.TOP_IMAGE_ARG, topImage);
            return this;
        }

        /**
         * Stored with putParcelable, so LocalizedString travels as a Parcelable and is read back
         * with getParcelable.
         */
        public FavoriteListFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(FavoriteListFragment_.MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(FavoriteListFragment_.IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(FavoriteListFragment_.ANALYTICS_ARG, analytics);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(FavoriteListFragment_.THEME_ID_ARG, themeId);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ emptyMessage(LocalizedString emptyMessage) {
            args.putParcelable(FavoriteListFragment_.EMPTY_MESSAGE_ARG, emptyMessage);
            return this;
        }

    }

}
