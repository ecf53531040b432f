/*
 * Extends HelpListFragment with lifecycle wiring. During onCreate, the fragment's argument Bundle,
 * including a description and a phone list, is copied into the parent's fields, and a location
 * manager is obtained. When the view is created, the list and swipe views are looked up and the
 * swipe layout is configured. Five UI methods are funnelled onto the main thread and skipped once
 * the view is destroyed, as tracked by the volatile viewDestroyed_ flag. sendPosition is moved to
 * a background executor instead. The nested FragmentBuilder_ writes the Bundle keys that
 * injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.help.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.skiplus.modules.core.location.LocationManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.help.R;
import fr.zenberel.modules.help.core.model.Phone;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpListFragment_
    extends HelpListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys written by FragmentBuilder_ and read by injectFragmentArguments_; both sides use these
     * constants, so they cannot drift apart.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String DESCRIPTION_ARG = "description";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    /**
     * The phone list travels as a Serializable, unlike the Parcelable description and module
     * message.
     */
    public static final String PHONES_ARG = "phones";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    /**
     * Receives the listeners registered during onCreate; notifyViewChanged in onViewCreated fires
     * them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * True until onCreateView and again after onDestroyView; every UI wrapper below consults it
     * before calling the parent.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the listener registration performed
        // by init_ is recorded here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Precedes super.onCreate, so arguments and the location manager are in place before the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the prior notifier so that unrelated registrations are not captured.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("TypeParameterUnusedInFormals")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view exists before onCreateView or after onDestroyView; lookups then return null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout inflation is left to the parent; the root is kept for internalFindViewById.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every stored view reference after the parent's teardown, then raises the flag
        // that turns queued UI tasks into no-ops.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity() is called while onCreate runs, so the manager is obtained through
        // LocationManager_.getInstance_ from the host activity.
        locationManager = LocationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated; it triggers onViewChanged, which binds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HelpListFragment_.FragmentBuilder_ builder() {
        return new HelpListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The target type comes from the recyclerView field; an id absent from the layout gives
        // null.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        // Runs only after recyclerView and swipe are assigned.
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        // A fragment with no arguments keeps every field at its default.
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Only keys that are present overwrite fields. For example, arguments holding just
            // themeId(2) set themeId to 2 and leave sourceId and phones as they were.
            if (args_.containsKey(HelpListFragment_.SOURCE_ID_ARG)) {
                sourceId = args_.getLong(HelpListFragment_.SOURCE_ID_ARG);
            }
            if (args_.containsKey(HelpListFragment_.OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(HelpListFragment_.OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(HelpListFragment_.TOP_IMAGE_ARG)) {
                topImage = args_.getString(HelpListFragment_.TOP_IMAGE_ARG);
            }
            if (args_.containsKey(HelpListFragment_.MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(HelpListFragment_.MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(HelpListFragment_.IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(HelpListFragment_.IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(HelpListFragment_.ANALYTICS_ARG)) {
                analytics = args_.getString(HelpListFragment_.ANALYTICS_ARG);
            }
            if (args_.containsKey(HelpListFragment_.THEME_ID_ARG)) {
                themeId = args_.getInt(HelpListFragment_.THEME_ID_ARG);
            }
            if (args_.containsKey(HelpListFragment_.DESCRIPTION_ARG)) {
                description = args_.getParcelable(HelpListFragment_.DESCRIPTION_ARG);
            }
            if (args_.containsKey(HelpListFragment_.PHONES_ARG)) {
                // Written with putSerializable as an ArrayList and read back with getSerializable;
                // the cast to ArrayList<Phone> is unchecked, so the element type is not verified
                // here.
                phones = ((ArrayList<Phone> ) args_.getSerializable(HelpListFragment_.PHONES_ARG));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the parent runs immediately if the view is alive; otherwise the call
        // is posted to the main thread with zero delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Rechecked inside the task, since the view can be destroyed while the task
                    // waits in the queue.
                    if (!viewDestroyed_) {
                        HelpListFragment_.super.setLoadingState(active);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same dispatch as setLoadingState; message and duration are final so the posted task can
        // capture them.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        HelpListFragment_.super.showToast(message, duration);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, final Action action) {
        // Same main-thread dispatch, guarded by the view flag both immediately and when the posted
        // task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        HelpListFragment_.super.redirectDataModel(item, position, action);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    void refreshList() {
        // The package-private refreshList gets the same treatment, so background code can request
        // a refresh without touching views off the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.refreshList();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        HelpListFragment_.super.refreshList();
                    }
                }
            }
            , 0);
        }
    }

    @Override
    void changeGPSStateFromUser() {
        // Also routed through the main thread and skipped when no view exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.changeGPSStateFromUser();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        HelpListFragment_.super.changeGPSStateFromUser();
                    }
                }
            }
            , 0);
        }
    }

    @Override
    void sendPosition(final Phone item, final String userPhone) {
        // Unlike the UI wrappers, this hands the parent's sendPosition to a background thread and
        // returns at once, with no viewDestroyed_ check, so the work still runs if the view goes
        // away meanwhile.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HelpListFragment_.super.sendPosition(item, userPhone);
                } catch (Throwable e) {
                    // A Throwable from the worker thread is passed to the process-wide default
                    // handler, so a failure acts like an uncaught exception instead of being lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Chained setters fill FragmentBuilder's args Bundle; a repeated setter overwrites its key,
     * and build attaches the Bundle to a new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HelpListFragment>
    {


        @Override
        public HelpListFragment build() {
            // Creates this subclass, so the argument injection, location manager setup and thread
            // dispatch all apply to the returned fragment.
            HelpListFragment_ fragment_ = new HelpListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(HelpListFragment_.SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(HelpListFragment_.OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ topImage(String topImage) {
            args.putString(HelpListFragment_.TOP_IMAGE_ARG, topImage);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(HelpListFragment_.MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(HelpListFragment_.IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString(HelpListFragment_.ANALYTICS_ARG, analytics);
            return this;
        }

        public FragmentBuilder_ themeId(int themeId) {
            args.putInt(HelpListFragment_.THEME_ID_ARG, themeId);
            return this;
        }

        public FragmentBuilder_ description(LocalizedString description) {
            args.putParcelable(HelpListFragment_.DESCRIPTION_ARG, description);
            return this;
        }

        /**
         * Stored with putSerializable, matching the getSerializable read and cast in
         * injectFragmentArguments_.
         */
        public FragmentBuilder_ phones(ArrayList<Phone> phones) {
            args.putSerializable(HelpListFragment_.PHONES_ARG, phones);
            return this;
        }

    }

}
