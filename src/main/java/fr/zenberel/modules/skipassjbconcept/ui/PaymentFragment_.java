/*
 * Extends PaymentFragment to copy its Bundle arguments into inherited fields, track whether a view
 * exists, and move several UI methods onto the main thread. FragmentBuilder_ writes arguments
 * under the same keys that injectFragmentArguments_ reads back before super.onCreate. onCreate
 * registers this instance on its own notifier. onViewCreated then fires that notifier, which calls
 * onViewChanged and afterViews. The five overridden UI methods run only while viewDestroyed_ is
 * false; calls made with no view are dropped silently.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentFragment_
    extends PaymentFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Each key is shared by one builder setter and one branch of injectFragmentArguments_, so
     * renaming it on only one side loses that value.
     */
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OPENING_MODE_ARG = "openingMode";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String URL_ARG = "url";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String THEME_ID_ARG = "themeId";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String ALWAYS_HIDE_ACTION_BAR_ARG = "alwaysHideActionBar";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    /**
     * Per-instance notifier: init_ registers this fragment on it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so wrapped UI calls are dropped until onCreateView runs; volatile so a write on
     * the main thread is seen by reads on other threads.
     */
    private volatile boolean viewDestroyed_ = true;
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current static one and returns the
        // previous one, so the registration in init_ lands here; restoring it afterwards leaves
        // other instances unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields already hold their values while the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because both leave
        // contentView_ null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the parent's view for id lookups and reopens the gate for the wrapped UI methods.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, lookups return null and queued UI tasks skip their work.
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so afterViews sees a fully set-up view; this
        // happens again for each new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PaymentFragment_.FragmentBuilder_ builder() {
        return new PaymentFragment_.FragmentBuilder_();
    }

    /**
     * A field is overwritten only when its key is present, so missing keys keep the parent's
     * defaults, and null arguments change nothing.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(TOP_IMAGE_ARG)) {
                topImage = args.getString(TOP_IMAGE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                analytics = args.getString(ANALYTICS_ARG);
            }
            if (args.containsKey(THEME_ID_ARG)) {
                themeId = args.getInt(THEME_ID_ARG);
            }
            if (args.containsKey(ALWAYS_HIDE_ACTION_BAR_ARG)) {
                alwaysHideActionBar = args.getBoolean(ALWAYS_HIDE_ACTION_BAR_ARG);
            }
            if (args.containsKey(URL_ARG)) {
                url = args.getString(URL_ARG);
            }
            if (args.containsKey(OPENING_MODE_ARG)) {
                openingMode = args.getInt(OPENING_MODE_ARG);
            }
        }
    }

    /**
     * On the main thread this calls the parent at once if the view is alive; from any other thread
     * it posts with no delay and returns before the work is done. The runnable checks the flag
     * again because the view may be destroyed between posting and running. showToast,
     * redirectDataModel, load and displayError follow the same pattern.
     */
    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            // Empty id and zero delay: the task is queued on the UI thread without extra delay.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PaymentFragment_.super.setLoadingState(active);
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
                        PaymentFragment_.super.showToast(message, duration);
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
                        PaymentFragment_.super.redirectDataModel(item, position, action);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void load(final String url) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.load(url);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PaymentFragment_.super.load(url);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void displayError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.displayError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PaymentFragment_.super.displayError();
                    }
                }
            }, 0L);
        }
    }

    /**
     * Reached through the notifier fired in onViewCreated, so afterViews runs once per created
     * view, not once per fragment.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    /**
     * Fluent builder; each setter writes one key into the shared args Bundle and returns the
     * builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PaymentFragment_.FragmentBuilder_, PaymentFragment>
    {


        @Override
        public PaymentFragment build() {
            // Creates the subclass so argument injection and the thread wrappers apply, even
            // though the return type is PaymentFragment.
            PaymentFragment_ fragment_ = new PaymentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Calling a setter twice keeps the last value; a null string is still stored under its
         * key, so injection then sets that field to null.
         */
        public PaymentFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public PaymentFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public PaymentFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public PaymentFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public PaymentFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public PaymentFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public PaymentFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public PaymentFragment_.FragmentBuilder_ alwaysHideActionBar(boolean alwaysHideActionBar) {
            args.putBoolean(ALWAYS_HIDE_ACTION_BAR_ARG, alwaysHideActionBar);
            return this;
        }

        public PaymentFragment_.FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public PaymentFragment_.FragmentBuilder_ openingMode(int openingMode) {
            args.putInt(OPENING_MODE_ARG, openingMode);
            return this;
        }

    }

}
