/*
 * Extends SettingsFragment to fill its fields from the fragment's argument Bundle, fetch the
 * settings and push manager instances, bind the recycler and swipe views, and route some UI calls
 * onto the main thread. During onCreate the fragment registers itself on its own
 * OnViewChangedNotifier, and onViewCreated later fires that notifier, which calls onViewChanged to
 * look up views through internalFindViewById. The viewDestroyed_ flag is set false in onCreateView
 * and true in onDestroyView, and it gates each posted or direct UI call so none runs against a
 * torn-down view. FragmentBuilder_ writes the same argument keys that injectFragmentArguments_
 * reads.
 */
package fr.zenberel.modules.settings.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment_
        extends SettingsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; changing one string breaks the hand-off for that argument.
     */
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String THEME_ID_ARG = "themeId";
    public static final String CGU_URL_ARG = "cguUrl";
    public static final String EDITOR_INFO_ARG = "editorInfo";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    /**
     * Per-instance notifier: onViewChanged is registered on it in init_ and fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI calls made before onCreateView or after onDestroyView are skipped.
     */
    private volatile boolean viewDestroyed_ = true;
    /**
     * Root view returned by the parent's onCreateView; every view lookup goes through it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this fragment's notifier the current one so the registration inside init_ lands on
        // it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so arguments and managers are already in place when the
        // parent's onCreate runs.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Cleared only after the parent has built the view, so UI tasks run from this point on.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references and raises the flag so tasks still queued on the UI thread skip
        // their work.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so views bound at those times
        // are null.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        pushManager = PushManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the parent's setup, so views are bound once the hierarchy
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsFragment_.FragmentBuilder_ builder() {
        return new SettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(fr.zenberel.modules.settings.R.id.recyclerView);
        swipe = hasViews.internalFindViewById(fr.zenberel.modules.settings.R.id.swipe);
    	// Runs only after recyclerView and swipe are assigned; either can be null if the layout
    	// has no view with that id.
    	configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A key absent from the Bundle leaves its field at its current value; with no arguments at
        // all nothing is changed.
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
            if (args_.containsKey(CGU_URL_ARG)) {
                cguUrl = args_.getString(CGU_URL_ARG);
            }
            if (args_.containsKey(EDITOR_INFO_ARG)) {
                editorInfo = args_.getString(EDITOR_INFO_ARG);
            }
        }
    }

    /**
     * Collects values in the inherited args Bundle; each setter returns this for chaining, and
     * build attaches the Bundle to a new fragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SettingsFragment> {

        @Override
        public SettingsFragment build() {
            // Creates this subclass rather than SettingsFragment, so argument injection and view
            // binding take place.
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public FragmentBuilder_ cguUrl(String cguUrl) {
            args.putString(CGU_URL_ARG, cguUrl);
            return this;
        }

        public FragmentBuilder_ editorInfo(String editorInfo) {
            args.putString(EDITOR_INFO_ARG, editorInfo);
            return this;
        }
    }

    @Override
    protected void setLoadingState(final boolean isLoading) {
        // Calls from a background thread are posted to the UI thread with no delay; the destroyed
        // check happens when the task runs, not when it is posted, so a view torn down in between
        // is left alone.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SettingsFragment_.super.setLoadingState(isLoading);
                    }
                }
            }, 0L);
        } else if (!viewDestroyed_) {
            super.setLoadingState(isLoading);
        }
    }

    @Override
    protected void showToast(final String text, final int duration) {
        // Same thread routing and destroyed-view check as setLoadingState.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SettingsFragment_.super.showToast(text, duration);
                    }
                }
            }, 0L);
        } else if (!viewDestroyed_) {
            super.showToast(text, duration);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, final Action action) {
        // Same routing; item, position and action are final so the posted task uses the values
        // passed in.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SettingsFragment_.super.redirectDataModel(item, position, action);
                    }
                }
            }, 0L);
        } else if (!viewDestroyed_) {
            super.redirectDataModel(item, position, action);
        }
    }
}
