/*
 * Subclass of C111Fragment connected to the AndroidAnnotations runtime. onCreate copies the
 * fragment arguments, including openingMode, into inherited fields, fetches the shared
 * SkiPassManager and PassOrderManager, and turns on the options menu. onViewCreated then binds the
 * list, the swipe layout and the continue button. asyncLoad is moved to a background executor, and
 * its results reach onDataSuccess or onDataError, which are posted back to the main thread and
 * dropped if the view no longer exists. The nested builder writes the same bundle keys that the
 * injection step reads.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager_;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager_;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class C111Fragment_
    extends C111Fragment
    implements HasViews, OnViewChangedListener
{

    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    /**
     * Key used by both the builder's openingMode setter and the injection step; if the key is
     * missing, openingMode stays 0.
     */
    public static final String OPENING_MODE_ARG = "openingMode";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True outside the span between onCreateView and onDestroyView; every main-thread wrapper
     * checks it before calling into the parent.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, then puts the
        // previous one back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Read once into a local, so a concurrent onDestroyView cannot null it between the check
        // and the lookup.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no fallback layout here: the view comes from the parent, which inflates
        // c111_fragment.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are cleared after super.onDestroyView; a late data callback would find
        // them null, which is why the wrappers check viewDestroyed_ first.
        recyclerView = null;
        swipe = null;
        continueButton = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        skiPassManager = SkiPassManager_.getInstance_(getActivity());
        passOrderManager = PassOrderManager_.getInstance_(getActivity());
        // Needed for onCreateOptionsMenu to be called at all, and that is where the logout menu is
        // added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds views and listeners only once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        swipe = hasViews.internalFindViewById(R.id.swipe);
        // onDataSuccess later shows or hides this button depending on whether the list has items.
        continueButton = hasViews.internalFindViewById(R.id.continue_button);
        {
            View view = hasViews.internalFindViewById(R.id.continue_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        C111Fragment_
                            .this.onContinueButtonClick();
                    }

                }
                );
            }
        }
        // Called after all three view fields are bound.
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        // Same copy-if-present rule as the other fields; openingMode is the one argument this
        // screen adds.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("sourceIdArg")) {
                sourceId = args.getLong("sourceIdArg");
            }
            if (args.containsKey("moduleTitleArg")) {
                overrideTitle = args.getString("moduleTitleArg");
            }
            if (args.containsKey("moduleTopImage")) {
                topImage = args.getString("moduleTopImage");
            }
            if (args.containsKey("moduleFragmentArg")) {
                moduleMessage = args.getParcelable("moduleFragmentArg");
            }
            if (args.containsKey("customizable")) {
                isCustomizable = args.getBoolean("customizable");
            }
            if (args.containsKey("analytics")) {
                analytics = args.getString("analytics");
            }
            if (args.containsKey("themeId")) {
                themeId = args.getInt("themeId");
            }
            if (args.containsKey("openingMode")) {
                openingMode = args.getInt("openingMode");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the logout item is handled here; every other item goes to the parent.
        if (item.getItemId() == R.id.logout) {
            logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the parent runs at once; otherwise it is posted with a 0 ms delay.
        // Both paths check viewDestroyed_ when they run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        C111Fragment_.super.setLoadingState(active);
                    }
                }

            }, 0);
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
                        C111Fragment_.super.showToast(message, duration);
                    }
                }

            }, 0);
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
                        C111Fragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }, 0);
        }
    }

    @Override
    void onDataSuccess(final List<ContactWithKeycardResult> contacts) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataSuccess(contacts);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        C111Fragment_.super.onDataSuccess(contacts);
                    }
                }

            }, 0);
        }
    }

    @Override
    void onDataError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        C111Fragment_.super.onDataError();
                    }
                }

            }, 0);
        }
    }

    @Override
    void asyncLoad() {
        // Only the manager call runs on the background pool; its callbacks return to the main
        // thread through the onDataSuccess and onDataError wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    C111Fragment_.super.asyncLoad();
                } catch (Throwable e) {
                    // Any throwable goes to the process-wide default handler rather than being
                    // lost on the pool thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Each setter writes one bundle entry and returns the builder; build always creates a
     * C111Fragment_, so the wiring above is present even though the declared return type is
     * C111Fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, C111Fragment>
    {


        @Override
        public C111Fragment build() {
            C111Fragment_ fragment_ = new C111Fragment_();
            // The arguments are attached before the fragment is shown, so onCreate can inject
            // them.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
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

        /**
         * Stored as an int; C111Fragment.logout matches it against the MODE_ constants from
         * ModuleSkiPassJbconceptFactory.
         */
        public FragmentBuilder_ openingMode(int openingMode) {
            args.putInt("openingMode", openingMode);
            return this;
        }

    }

}
