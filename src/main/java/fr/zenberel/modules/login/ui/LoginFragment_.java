/*
 * Extends LoginFragment with its wiring. onCreate copies the arguments out of the Bundle;
 * onViewCreated finds the views, wires the login button and then calls afterViews; onDestroyView
 * clears every view field. setLoadingState, showToast, redirectDataModel, onLoginSuccess and
 * onLoginError run at once on the main thread or are posted to it, and in both cases do nothing
 * while viewDestroyed_ is true. FragmentBuilder_ writes the Bundle keys that the injection reads,
 * and builder() is the way to get an instance.
 */
package fr.zenberel.modules.login.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.login.R;
import fr.zenberel.modules.login.core.model.Profile;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * LoginFragment with its arguments injected from the Bundle, its views bound, and its UI methods
 * rerouted to the main thread. Instances come from builder().
 */
public final class LoginFragment_
    extends LoginFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys. injectFragmentArguments_ and FragmentBuilder_ use the same names as literals,
     * so a rename must change all three places.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String BACKGROUND_COLOR_ARG = "backgroundColor";
    public static final String BACKGROUND_IMAGE_ARG = "backgroundImage";
    public static final String HEADER_IMAGE_ARG = "headerImage";
    public static final String SOURCE_ID_TO_LAUNCH_ARG = "sourceIdToLaunch";
    public static final String DISPLAY_INFORMATION_MESSAGE_ARG = "displayInformationMessage";
    /**
     * Root view from onCreateView; it is null before that call and after onDestroyView, and view
     * lookups then return null.
     */
    private View contentView_;
    /**
     * This fragment's own notifier, fired from onViewCreated to bind the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI-routed calls made before onCreateView are dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the listener registered in init_ lands
        // on it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the base class already sees the injected arguments.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lets onViewChanged find views through HasViews; it returns null before onCreateView and
     * after onDestroyView.
     */
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class is used as is; lp_login_fragment is inflated only when the
        // base class gives none.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_login_fragment, container, false);
        }
        // From here on, routed UI calls reach LoginFragment.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view fields lets the destroyed hierarchy go, and viewDestroyed_ makes any
        // later sign-in answer or toast do nothing.
        contentView_ = null;
        root = null;
        backgroundImageView = null;
        headerImageView = null;
        informationMessage = null;
        usernameEditText = null;
        passwordEditText = null;
        errorTextView = null;
        loginButton = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is why onCreate swaps in this
        // fragment's own first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged below, after the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if its id is missing from the layout.
        root = hasViews.internalFindViewById(R.id.login_root);
        backgroundImageView = hasViews.internalFindViewById(R.id.login_background_image);
        headerImageView = hasViews.internalFindViewById(R.id.login_header_image);
        informationMessage = hasViews.internalFindViewById(R.id.login_information_message);
        usernameEditText = hasViews.internalFindViewById(R.id.login_username_edittext);
        passwordEditText = hasViews.internalFindViewById(R.id.login_password_edittext);
        errorTextView = hasViews.internalFindViewById(R.id.login_error_textview);
        loginButton = hasViews.internalFindViewById(R.id.login_button);
        {
            // The click listener is set only if the button is found.
            View view = hasViews.internalFindViewById(R.id.login_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginFragment_.this.onLoginButtonClick(view);
                    }

                }
                );
            }
        }
        // Called last, once every field it reads is bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // A key overwrites its field only when present, so a missing key keeps the field's
        // default. With no backgroundColor the field stays 0, which is Color.TRANSPARENT, and
        // afterViews leaves the background alone; with no sourceIdToLaunch it stays 0.
        Bundle args = getArguments();
        if (args!= null) {
            // Each getter matches the type its builder setter wrote: long, string, parcelable,
            // boolean or int.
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
            if (args.containsKey("backgroundColor")) {
                backgroundColor = args.getInt("backgroundColor");
            }
            if (args.containsKey("backgroundImage")) {
                backgroundImage = args.getString("backgroundImage");
            }
            if (args.containsKey("headerImage")) {
                headerImage = args.getString("headerImage");
            }
            if (args.containsKey("sourceIdToLaunch")) {
                sourceIdToLaunch = args.getLong("sourceIdToLaunch");
            }
            if (args.containsKey("displayInformationMessage")) {
                displayInformationMessage = args.getBoolean("displayInformationMessage");
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once if the view exists. From another thread it is
        // posted with no delay, and viewDestroyed_ is read when the task runs, not when it is
        // posted, so a view destroyed in between still drops the call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        LoginFragment_.super.setLoadingState(active);
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same routing as setLoadingState, so no toast appears once the view is gone.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        LoginFragment_.super.showToast(message, duration);
                    }
                }

            }, 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, final Action action) {
        // Same routing: a redirect asked for after the view is destroyed is dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        LoginFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }, 0);
        }
    }

    /**
     * Same routing, so a sign-in answer that arrives after the view is gone is discarded.
     */
    @Override
    void onLoginSuccess(final Profile profile) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onLoginSuccess(profile);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        LoginFragment_.super.onLoginSuccess(profile);
                    }
                }

            }, 0);
        }
    }

    @Override
    void onLoginError(final int message) {
        // Same routing: an error answer after the view is gone neither re-enables the button nor
        // shows the message, since those view fields are null by then.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onLoginError(message);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        LoginFragment_.super.onLoginError(message);
                    }
                }

            }, 0);
        }
    }

    /**
     * Fills the Bundle through chained setters; build() hands it to a new LoginFragment_.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LoginFragment>
    {


        @Override
        public LoginFragment build() {
            // Builds this subclass, so the fragment gets its arguments injected and its views
            // bound, though it is typed as LoginFragment.
            LoginFragment_ fragment_ = new LoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            // Each setter writes under the key that injectFragmentArguments_ reads back into the
            // field of the same name.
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
            // The LocalizedString goes in as a Parcelable and is read back with getParcelable.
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

        public FragmentBuilder_ backgroundColor(int backgroundColor) {
            args.putInt("backgroundColor", backgroundColor);
            return this;
        }

        public FragmentBuilder_ backgroundImage(String backgroundImage) {
            args.putString("backgroundImage", backgroundImage);
            return this;
        }

        public FragmentBuilder_ headerImage(String headerImage) {
            args.putString("headerImage", headerImage);
            return this;
        }

        /**
         * Read by onLoginSuccess to choose the source opened after sign-in.
         */
        public FragmentBuilder_ sourceIdToLaunch(long sourceIdToLaunch) {
            args.putLong("sourceIdToLaunch", sourceIdToLaunch);
            return this;
        }

        /**
         * When true, afterViews shows the information message.
         */
        public FragmentBuilder_ displayInformationMessage(boolean displayInformationMessage) {
            args.putBoolean("displayInformationMessage", displayInformationMessage);
            return this;
        }

    }

}
