/*
 * Subclass of A121Fragment that carries out that class's annotations at runtime. onCreate copies
 * fragment arguments into fields and looks up PassOrderManager, onCreateView inflates the layout
 * when the base class returns none, and onViewCreated fires onViewChanged, which wires the back
 * button and then calls afterViews. FragmentBuilder_ packs arguments into a Bundle under the key
 * constants that injectFragmentArguments_ reads back. The viewDestroyed_ flag, lowered in
 * onCreateView and raised in onDestroyView, guards the UI-facing overrides, which also move calls
 * from other threads onto the main thread.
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
import fr.zenberel.modules.skipassjbconcept.PassOrderManager_;
import fr.zenberel.modules.skipassjbconcept.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class A121Fragment_
    extends A121Fragment
    implements HasViews, OnViewChangedListener
{

    // Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
    // which reads them; changing one side alone makes the argument silently go missing.
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String THEME_ID_ARG = "themeId";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OPENING_MODE_ARG = "openingMode";
    public final static String ANALYTICS_ARG = "analytics";
    // Root view from onCreateView; it is null before that and after onDestroyView, and
    // internalFindViewById searches inside it.
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    // Starts true, so the guarded UI calls below do nothing until onCreateView has produced a
    // view.
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current while init_ runs, so the registration in
        // init_ attaches this fragment to onViewChangedNotifier_; the previous notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so openingMode and the inherited fields
        // already hold their values while the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T
        extends View > T internalFindViewById(int id) {
        // Returns null when no view exists, which is why onViewChanged checks the button for null
        // before wiring it.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base class returned no view; attachToRoot is false because
            // the fragment framework adds the returned view to the container itself.
            contentView_ = inflater.inflate(R.layout.a121_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view and raising the flag makes lookups return null and makes the guarded
        // methods discard later calls.
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity is usable here because onCreate runs after the fragment is attached to its
        // activity.
        passOrderManager = PassOrderManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for this fragment on every view creation, including when the view is
        // recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_back_button = ((View) hasViews.internalFindViewById(R.id.back_button));
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    A121Fragment_.this.onBackButtonClick();
                }

            }
            );
        }
        // Called after the click listener is set, so the pass order is cleared each time the view
        // is created.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Each field is set only when its key is present; a missing key keeps the field's current
        // value, for example 0 for openingMode.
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
            if (args.containsKey(OPENING_MODE_ARG)) {
                openingMode = args.getInt(OPENING_MODE_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // A call on the main thread runs at once if the view exists; a call from another thread is
        // posted to the UI thread with no delay and checks viewDestroyed_ again when it runs,
        // since the view may be gone by then. Calls made while no view exists are dropped, not
        // queued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!A121Fragment_.this.viewDestroyed_) {
                        A121Fragment_.super.setLoadingState(active);
                    }
                }

            }
            , 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same main-thread test and viewDestroyed_ guard as setLoadingState, so a toast requested
        // from a background thread appears only if the view still exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!A121Fragment_.this.viewDestroyed_) {
                        A121Fragment_.super.showToast(message, duration);
                    }
                }

            }
            , 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, final Action action) {
        // Same pattern again; item, position and action are final so the posted runnable can
        // capture them.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!A121Fragment_.this.viewDestroyed_) {
                        A121Fragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }
            , 0L);
        }
    }

    // Example: builder().openingMode(ModuleSkiPassJbconceptFactory.MODE_LOGIN).build() gives a
    // fragment whose closeModule removes it with code 7.
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, A121Fragment >
    {


        @Override
        public A121Fragment build() {
            // Always creates A121Fragment_ rather than A121Fragment, because only this subclass
            // reads the arguments and wires the back button.
            A121Fragment_ fragment_ = new A121Fragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder for chaining; setting the same key twice keeps the last
         * value because the Bundle entry is overwritten.
         */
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

        public FragmentBuilder_ openingMode(int openingMode) {
            args.putInt(OPENING_MODE_ARG, openingMode);
            return this;
        }

    }

}
