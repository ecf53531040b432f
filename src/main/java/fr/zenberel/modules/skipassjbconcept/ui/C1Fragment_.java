/*
 * Attaches a C1Fragment to its layout, its Bundle arguments and a SkiPassManager, using
 * AndroidAnnotations helper classes. onCreate registers this fragment with a notifier, copies
 * arguments into inherited fields and fetches the manager. After the view is inflated,
 * onViewCreated fires onViewChanged, which binds the login, password and confirm fields and the
 * register button, sets the click handler and then calls afterViews. viewDestroyed_ gates the
 * overridden UI callbacks, which also move to the main thread when needed, and the nested builder
 * writes the arguments that onCreate reads back.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class C1Fragment_
    extends C1Fragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys read in injectFragmentArguments_; each must match the literal used by its builder
     * setter.
     */
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True until onCreateView and again after onDestroyView; while true, the guarded callbacks
     * below do nothing.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored once onCreate ends, so only the registration made in
        // init_ attaches to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that arguments and the manager are set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null for every id while no view exists.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The c1_fragment layout is inflated only when the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.c1_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references releases the view hierarchy; C1Fragment.onDestroy relies on
        // this null to skip detaching its listener.
        contentView_ = null;
        registerButton = null;
        loginEditText = null;
        passwordEditText = null;
        passwordConfirmEditText = null;
        // Set after the fields are cleared, so tasks posted earlier skip their work.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Instance obtained from SkiPassManager_.getInstance_ with the hosting activity.
        skiPassManager = SkiPassManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once the parent's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static C1Fragment_.FragmentBuilder_ builder() {
        return new C1Fragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Missing ids leave fields null; afterViews then calls a method on
        // passwordConfirmEditText, so that view must exist in the layout.
        registerButton = ((Button) hasViews.internalFindViewById(R.id.register_button));
        loginEditText = ((EditText) hasViews.internalFindViewById(R.id.login_edittext));
        passwordEditText = ((EditText) hasViews.internalFindViewById(R.id.password_edittext));
        passwordConfirmEditText = ((EditText) hasViews.internalFindViewById(R.id.password_confirm_edittext));
        {
            // The click handler is attached only when the register button is found.
            View view = hasViews.internalFindViewById(R.id.register_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onRegisterButtonClick();
                    }

                }
                );
            }
        }
        // Called after all four widgets are bound, as afterViews needs passwordConfirmEditText.
        afterViews();
    }

    /**
     * Only keys that are present are copied; a null Bundle or a missing key leaves the inherited
     * field unchanged.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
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

    /**
     * Runs the parent method directly on the main thread, otherwise posts it with no delay; in
     * both paths it is skipped once the view is destroyed, and a posted task checks the flag when
     * it runs.
     */
    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        // The qualified super reaches C1Fragment's implementation from inside the
                        // Runnable.
                        C1Fragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same dispatch, so a toast requested after the view is gone is dropped.
     */
    @Override
    protected void showToast(final String text, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(text, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        C1Fragment_.super.showToast(text, duration);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same main-thread dispatch and view guard as setLoadingState.
     */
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
                        C1Fragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Builds the fragment that C1Fragment_.builder() starts; each setter stores a value in args
     * and returns the builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<C1Fragment_.FragmentBuilder_, C1Fragment>
    {


        @Override
        public C1Fragment build() {
            C1Fragment_ fragment_ = new C1Fragment_();
            // The Bundle is read back in onCreate, so all setters must be called before build.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Literal key equals SOURCE_ID_ARG above; both must change together.
         */
        public C1Fragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public C1Fragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public C1Fragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public C1Fragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public C1Fragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public C1Fragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public C1Fragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

    }

}
