/*
 * Subclass that makes A0Fragment run. During onCreate it copies the fragment arguments into the
 * inherited fields. It then inflates a0_fragment if the parent supplies no view, binds the three
 * buttons and their click handlers once the view exists, and calls afterViews. viewDestroyed_
 * records whether a view is alive. setLoadingState, showToast and redirectDataModel are moved onto
 * the main thread and dropped while no view exists. FragmentBuilder_ writes values under the same
 * keys that injectFragmentArguments_ reads back, so the builder and the injector must use
 * identical strings.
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
import fr.zenberel.modules.skipassjbconcept.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class A0Fragment_ extends A0Fragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These key strings are the contract between FragmentBuilder_ and injectFragmentArguments_;
     * renaming one side alone silently loses that argument.
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String THEME_ID_ARG = "themeId";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI calls made before onCreateView are ignored. It is false only between
     * onCreateView and onDestroyView.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed for the duration of init_, so
        // registerOnViewChangedListener attaches this fragment to it. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the base class already sees sourceId and the other
        // injected arguments.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
            extends View >T internalFindViewById(int id) {
        // Lookups go through the cached root, so any id resolves to null before onCreateView and
        // after onDestroyView.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; the layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a0_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference lets the destroyed hierarchy be released while the
        // fragment instance lives on.
        contentView_ = null;
        quickButton = null;
        loginButton = null;
        registerButton = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, once the view is attached, and not in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; the null checks below then skip that button's
        // listener.
        quickButton = ((ViewGroup) hasViews.internalFindViewById(R.id.quick_button));
        loginButton = ((ViewGroup) hasViews.internalFindViewById(R.id.login_button));
        registerButton = ((ViewGroup) hasViews.internalFindViewById(R.id.register_button));
        if (quickButton!= null) {
            quickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    A0Fragment_.this.onQuickButtonClick(view);
                }
            });
        }
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    A0Fragment_.this.onLoginButtonClick(view);
                }
            });
        }
        if (registerButton!= null) {
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    A0Fragment_.this.onRegisterButtonClick(view);
                }
            });
        }
        // Called last so afterViews can rely on all three button fields being bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Only keys present in the bundle overwrite a field; absent keys keep whatever value
            // the field already holds.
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
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs immediately. From any other thread it is posted to the
        // UI thread with zero delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_ == false) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the task because the view may be destroyed between
                    // posting and running.
                    if (viewDestroyed_ == false) {
                        A0Fragment_.super.setLoadingState(active);
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_ == false) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (viewDestroyed_ == false) {
                        A0Fragment_.super.showToast(message, duration);
                    }
                }
            }, 0);
        }
    }

    /**
     * Same main-thread dispatch and view-alive guard as setLoadingState, applied to item
     * redirection.
     */
    @Override
    public void redirectDataModel(final BaseItem item, final int position, final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_ == false) {
                super.redirectDataModel(item, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (viewDestroyed_ == false) {
                        A0Fragment_.super.redirectDataModel(item, position, action);
                    }
                }
            }, 0);
        }
    }

    /**
     * Typical use: A0Fragment_.builder().sourceId(id).build(), which yields an A0Fragment_
     * carrying those values as its arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder< FragmentBuilder_, A0Fragment >
    {


        @Override
        public A0Fragment build() {
            // The concrete subclass is created so the argument injection and view binding above
            // take effect.
            A0Fragment_ fragment_ = new A0Fragment_();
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
