/*
 * Extends NewsLetterFragment to supply its view, bind its widgets, read its arguments and put
 * certain calls on the right thread. onCreate reads the arguments and settings manager and
 * registers this fragment as a view listener. onCreateView provides the root view, and
 * onViewCreated then triggers onViewChanged, which looks up the widgets and calls afterViews. The
 * UI-facing overrides run on the main thread and are dropped once the view is destroyed, while
 * send runs on a background executor. FragmentBuilder_ writes the same argument keys that
 * injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.newsletter;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsLetterFragment_
    extends NewsLetterFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by the FragmentBuilder_ setters, which write them, and
     * injectFragmentArguments_, which reads them; renaming a key on one side only means the value
     * is silently never read.
     */
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String THEME_ID_ARG = "themeId";
    /**
     * Root view set in onCreateView and cleared in onDestroyView; while it is null,
     * internalFindViewById returns null for every id.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI calls made before onCreateView are ignored; volatile so a write made on
     * one thread is seen by a check on another.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's own notifier current so the registration in init_ lands on
        // onViewChangedNotifier_, then restores the previous notifier so later registrations go
        // where they did before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the arguments, settingsManager and options-menu flag are
        // already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; the layout is inflated only as a
        // fallback, with attachToRoot false because the framework attaches the returned view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_newsletter_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView and drops every widget reference, so the fragment keeps
        // no hold on the old hierarchy; setting viewDestroyed_ makes any queued UI runnable a
        // no-op.
        contentView_ = null;
        station = null;
        partenaire = null;
        firstName = null;
        lastName = null;
        mail = null;
        question = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        settingsManager = SettingsManager_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after super.onViewCreated, so onViewChanged binds the widgets once the
        // parent has finished its own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A widget whose id is absent from the layout is bound as null, and afterViews runs only
        // after all six lookups.
        station = ((CheckBox) hasViews.internalFindViewById(R.id.station));
        partenaire = ((CheckBox) hasViews.internalFindViewById(R.id.partenaire));
        firstName = ((EditText) hasViews.internalFindViewById(R.id.firstName));
        lastName = ((EditText) hasViews.internalFindViewById(R.id.lastName));
        mail = ((EditText) hasViews.internalFindViewById(R.id.mail));
        question = ((TextView) hasViews.internalFindViewById(R.id.question));
        afterViews();
    }

    /**
     * With no arguments Bundle every field keeps its current value; a missing key likewise leaves
     * only that field unchanged.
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
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The newsletter menu is inflated before the parent's call, so the parent sees its items
        // and can change them.
        menuInflater.inflate(R.menu.lp_newsletter_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the OK item is handled here; it triggers newsLetterOk and returns true so the
        // selection is not passed on, while every other item goes to the parent.
        if (menuItem.getItemId() == R.id.newsLetterOk) {
            newsLetterOk();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the parent runs at once; otherwise it is posted to the main thread
        // with no delay. viewDestroyed_ is checked when the call actually runs, so a request
        // queued just before the view is destroyed is dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NewsLetterFragment_.super.setLoadingState(active);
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
                        NewsLetterFragment_.super.showToast(message, duration);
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
                        NewsLetterFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void showRequestError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showRequestError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NewsLetterFragment_.super.showRequestError();
                    }
                }

            }, 0L);
        }
    }

    /**
     * Follows the same main-thread and destroyed-view rules as setLoadingState.
     */
    @Override
    void sendOk() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.sendOk();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NewsLetterFragment_.super.sendOk();
                    }
                }

            }, 0L);
        }
    }

    @Override
    void send(final NewslettersData data) {
        // The parent's send runs off the main thread; any UI call it makes through the overrides
        // above is posted back to the main thread. A Throwable is handed to the default
        // uncaught-exception handler rather than being lost on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NewsLetterFragment_.super.send(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewsLetterFragment>
    {


        @Override
        public NewsLetterFragment build() {
            // Creates the subclass so the threading and view-binding overrides apply, and attaches
            // the arguments collected by the setters below.
            NewsLetterFragment_ fragment_ = new NewsLetterFragment_();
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

    }

}
