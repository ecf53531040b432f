/*
 * Subclass of B1Fragment that connects it to the AndroidAnnotations runtime. In onCreate it copies
 * the fragment arguments into inherited fields and fetches the shared SkiPassManager.
 * onViewCreated then fires onViewChanged, which looks up the login button and the two text fields,
 * hooks up the button click and finally calls afterViews. Each overridden UI method is moved onto
 * the main thread and skipped once the view is gone, while makeLoginRequest is sent to a
 * background executor. The nested builder stores values under the same bundle keys that the
 * injection step reads back, so the two must stay matched.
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
import fr.zenberel.modules.skipassjbconcept.core.soap.result.AuthResult;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class B1Fragment_
    extends B1Fragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys for the fragment arguments; injectFragmentArguments_ and FragmentBuilder_ repeat
     * these as literal strings rather than using the constants, so renaming a key means changing
     * all three places.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    /**
     * Root view kept from onCreateView; it is null before that call and after onDestroyView, and
     * internalFindViewById returns null in both cases.
     */
    private View contentView_;
    /**
     * Collects the listeners registered during onCreate and notifies them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI calls that arrive before onCreateView or after onDestroyView are skipped;
     * it is volatile so that a write is visible to whichever thread reads it next.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ attaches to it; the previous notifier is put back once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and the manager are set before super.onCreate, so the parent's onCreate
        // already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookup used by onViewChanged; it returns null rather than failing when no view has been
     * created yet.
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
        // Uses the parent's view if it creates one; otherwise the b1_fragment layout is inflated
        // here without being attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.b1_fragment, container, false);
        }
        // From this point, UI calls on the main thread are allowed through.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference so the detached view is not held, then raises the flag that
        // turns any pending UI task into a no-op.
        super.onDestroyView();
        contentView_ = null;
        loginButton = null;
        loginEditText = null;
        passwordEditText = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        skiPassManager = SkiPassManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that the view exists and contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each of these stays null if its id is not in the inflated layout.
        loginButton = hasViews.internalFindViewById(R.id.login_button);
        loginEditText = hasViews.internalFindViewById(R.id.login_edittext);
        passwordEditText = hasViews.internalFindViewById(R.id.password_edittext);
        {
            View view = hasViews.internalFindViewById(R.id.login_button);
            // The click handler is attached only when the button is present.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        B1Fragment_.this.onLoginButtonClick(view);
                    }

                }
                );
            }
        }
        // Called last so that afterViews can rely on the fields bound above.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Each field is copied only when its key is present, so missing keys leave the field at
        // its default; a null bundle leaves every field unchanged.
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
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Pattern shared by the UI methods below: on the main thread the parent method runs at
        // once, otherwise it is posted to the main thread with a 0 ms delay. Both paths read
        // viewDestroyed_ at the moment they run, so a post that lands after onDestroyView does
        // nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        B1Fragment_.super.setLoadingState(active);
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
                        B1Fragment_.super.showToast(message, duration);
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
                        B1Fragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }, 0);
        }
    }

    @Override
    void login() {
        // login is forced onto the main thread like the methods above, so it reads the text fields
        // only from that thread and never after the view is destroyed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.login();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        B1Fragment_.super.login();
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void onLoginSuccess(final AuthResult user) {
        // Results from the background request are handed to the main thread here; if the view was
        // destroyed before the post runs, the success is dropped without any UI change.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onLoginSuccess(user);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        B1Fragment_.super.onLoginSuccess(user);
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void onLoginError() {
        // Same hand-off for failures; an error that arrives after the view is gone is discarded.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onLoginError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        B1Fragment_.super.onLoginError();
                    }
                }

            }, 0);
        }
    }

    @Override
    void makeLoginRequest(final String login, final String password) {
        // The parent's request runs on the executor's thread pool instead of the caller's thread,
        // with a 0 ms delay; its outcome comes back through onLoginSuccess or onLoginError above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    B1Fragment_.super.makeLoginRequest(login, password);
                } catch (Throwable e) {
                    // Any throwable is passed to the process-wide default handler rather than
                    // vanishing on the pool thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Creates instances with arguments: each setter writes one bundle entry and returns the
     * builder for chaining. build always creates a B1Fragment_, even though its declared return
     * type is B1Fragment, so the wiring above is always present.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, B1Fragment>
    {


        @Override
        public B1Fragment build() {
            B1Fragment_ fragment_ = new B1Fragment_();
            // The arguments are attached before the fragment is added, so injectFragmentArguments_
            // finds them in onCreate.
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

    }

}
