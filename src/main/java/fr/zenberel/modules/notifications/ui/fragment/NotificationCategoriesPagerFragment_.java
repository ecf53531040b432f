/*
 * Wires up the notification categories pager fragment by reading its arguments into fields,
 * getting the notification manager, binding the tab and pager views and then running afterViews.
 * Calls go in this order: onCreate runs init_ (listener registration, argument injection,
 * manager), onCreateView keeps the content view and clears viewDestroyed_, and onViewCreated
 * notifies, so onViewChanged looks up the views and calls afterViews. onDestroyView drops the view
 * references and sets the flag. Three UI methods are moved onto the main thread and skipped once
 * the view is gone, and FragmentBuilder_ writes the arguments that the injection reads back.
 */
package fr.zenberel.modules.notifications.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationCategoriesPagerFragment_
    extends NotificationCategoriesPagerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder methods repeat these keys as literal strings, so renaming one here without
     * renaming it there makes injectFragmentArguments_ skip that value.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    /**
     * Each fragment has its own notifier, and onCreate makes it the current one so the
     * registration in init_ lands on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Starts true, so UI calls made before onCreateView are dropped. It is volatile because the
     * wrappers may read it from background threads as well as from the posted tasks.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this fragment's notifier in only for the length of onCreate. The previous notifier
        // is restored afterwards so registrations by other objects are not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the superclass's onCreate already sees the injected
        // arguments and the manager.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * @return The view with the given id, or null if there is no content view
     */
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a T that does not match the view's real class fails with
        // ClassCastException where the caller assigns the result.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout; keeping its root lets internalFindViewById search
        // it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        tab = null;
        pager = null;
        // Set last, so any task posted earlier that runs after this point does nothing instead of
        // touching a destroyed view.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        notificationManager = NotificationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so onViewChanged binds tab and pager against the created
        // content view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NotificationCategoriesPagerFragment_ .FragmentBuilder_ builder() {
        return new NotificationCategoriesPagerFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tab = hasViews.internalFindViewById(R.id.tab);
        pager = hasViews.internalFindViewById(R.id.pager);
        // Runs only after both lookups; either may be null if the layout lacks that id.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Without arguments every field keeps its default. Each key overwrites only its own field:
        // a fragment built with sourceId(5) alone gets sourceId 5 and leaves the other fields as
        // they were.
        Bundle args_ = getArguments();
        if (args_ != null) {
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
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once; otherwise it is posted to the main thread with
        // no delay. In both cases the flag is checked when the call actually runs, so a view
        // destroyed after posting drops it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        // The qualified super reaches the superclass implementation; a plain call
                        // would land in this override again.
                        NotificationCategoriesPagerFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same main-thread dispatch and destroyed-view check as setLoadingState.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationCategoriesPagerFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, final Action action) {
        // Same pattern again: a redirect asked for after the view is gone is silently dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationCategoriesPagerFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }, 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NotificationCategoriesPagerFragment>
    {


        @Override
        public NotificationCategoriesPagerFragment build() {
            // Builds this subclass rather than the superclass, so the argument injection and view
            // binding above take effect; the arguments are read back in onCreate.
            NotificationCategoriesPagerFragment_ fragment_ = new NotificationCategoriesPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            // Each setter stores one value in args and returns the builder, so calls chain, e.g.
            // builder().sourceId(5).themeId(2).build().
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

    }

}
