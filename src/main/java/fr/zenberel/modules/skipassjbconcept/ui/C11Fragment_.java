/*
 * Attaches a C11Fragment to its layout, its Bundle arguments and a SkiPassManager, using
 * AndroidAnnotations helper classes. onCreate registers this fragment with a notifier, copies
 * arguments into inherited fields and fetches the manager. After onCreateView has inflated the
 * view, onViewCreated fires onViewChanged, which looks up the name fields and buttons, attaches
 * click handlers and then calls afterViews. The viewDestroyed_ flag is false only while a view
 * exists, and it gates every UI callback override; those overrides move to the main thread when
 * called from another thread. The nested builder writes arguments under the same keys that
 * injectFragmentArguments_ reads back.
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
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactCreateUpdateResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class C11Fragment_
    extends C11Fragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys read in injectFragmentArguments_; each must equal the literal used by the
     * matching builder setter, or the containsKey check fails and the field keeps its default.
     */
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String LOGIN_ARG = "login";
    public final static String PASSWORD_ARG = "password";
    public final static String CONTACT_TO_UPDATE_ARG = "contactToUpdate";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    /**
     * Root view from onCreateView; null before the view is created and after onDestroyView, and
     * internalFindViewById then returns null for every id.
     */
    private View contentView_;
    /**
     * Per-fragment notifier that holds the listener registered during onCreate and fires it from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true so UI callbacks that arrive before a view exists are dropped; volatile so a
     * write on one thread is seen by reads on another.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registration in init_ lands on it, then
        // restores the previous one so registrations made after onCreate are not attached here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and skiPassManager are already set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast to T is unchecked, so a view of the wrong type fails only at the caller's own cast,
     * as in onViewChanged.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent wins; the c11_fragment layout is inflated only when the
        // parent returns null, and attachToRoot is false because the fragment's container attaches
        // it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.c11_fragment, container, false);
        }
        // From here on, the guarded UI callbacks below are delivered instead of dropped.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound widgets releases the view hierarchy; any handler that
        // reads these fields after this point sees null.
        contentView_ = null;
        lastNameEditText = null;
        firstNameEditText = null;
        birthDateButton = null;
        validateButton = null;
        // Set last, so tasks already posted by the overrides below skip their work if they run
        // after destruction.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier installed in onCreate, which calls onViewChanged from
        // onViewCreated.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        skiPassManager = SkiPassManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so binding and afterViews happen once the view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * C1Fragment uses it as builder().sourceId(sourceId).login(login).password(password) and
     * passes the result to startFragment.
     */
    public static C11Fragment_.FragmentBuilder_ builder() {
        return new C11Fragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null rather than failing here; afterViews then receives
        // that null.
        lastNameEditText = ((EditText) hasViews.internalFindViewById(R.id.lastname_edittext));
        firstNameEditText = ((EditText) hasViews.internalFindViewById(R.id.firstname_edittext));
        birthDateButton = ((Button) hasViews.internalFindViewById(R.id.birthdate_button));
        validateButton = ((Button) hasViews.internalFindViewById(R.id.validate_button));
        {
            // The button is looked up again rather than read from birthDateButton; when it is
            // absent, no click handler is attached.
            View view = hasViews.internalFindViewById(R.id.birthdate_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Passes the clicked view through; the validate handler below calls its
                        // method with no argument.
                        onBirthDateButtonClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.validate_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onValidateButtonClick();
                    }

                }
                );
            }
        }
        // Runs only after every widget field and click handler has been bound.
        afterViews();
    }

    /**
     * Copies only the keys that are present, so an absent key leaves the inherited field unchanged
     * and a null Bundle leaves all of them unchanged; for example, a builder given only
     * sourceId(42) sets sourceId to 42 and nothing else.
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
            if (args.containsKey(LOGIN_ARG)) {
                login = args.getString(LOGIN_ARG);
            }
            if (args.containsKey(PASSWORD_ARG)) {
                password = args.getString(PASSWORD_ARG);
            }
            if (args.containsKey(CONTACT_TO_UPDATE_ARG)) {
                // A Serializable of another type stored under this key throws ClassCastException
                // here, during onCreate.
                contactToUpdate = ((ContactWithKeycardResult) args.getSerializable(CONTACT_TO_UPDATE_ARG));
            }
        }
    }

    /**
     * On the main thread the parent method runs at once; from any other thread it is posted
     * through UiThreadExecutor with an empty id and no delay. In both paths nothing happens once
     * the view is destroyed, and for a posted task the flag is checked when the task runs, not
     * when it is posted.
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
                        // The qualified super reaches the parent implementation from inside the
                        // anonymous Runnable.
                        C11Fragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same dispatch as setLoadingState: a toast requested while no view exists is dropped, not
     * shown later.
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
                        C11Fragment_.super.showToast(text, duration);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Parameters are final so the posted Runnable can capture them unchanged.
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
                        C11Fragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same dispatch, so this result callback can be invoked from any thread and still touches the
     * UI only on the main thread.
     */
    @Override
    protected void onRegisterSuccess(final ContactCreateUpdateResult user) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onRegisterSuccess(user);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        C11Fragment_.super.onRegisterSuccess(user);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same main-thread dispatch and view guard as the other callbacks.
     */
    @Override
    protected void onRegisterError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onRegisterError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        C11Fragment_.super.onRegisterError();
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same dispatch; the result object is captured by the Runnable when the call is made off the
     * main thread.
     */
    @Override
    protected void onUpdateSuccess(final ContactCreateUpdateResult user) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onUpdateSuccess(user);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        C11Fragment_.super.onUpdateSuccess(user);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same main-thread dispatch and view guard as onRegisterError.
     */
    @Override
    protected void onUpdateError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onUpdateError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        C11Fragment_.super.onUpdateError();
                    }
                }

            }, 0L);
        }
    }

    /**
     * Collects values in the inherited args Bundle; build hands that Bundle to a new C11Fragment_
     * instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<C11Fragment_.FragmentBuilder_, C11Fragment>
    {


        @Override
        public C11Fragment build() {
            C11Fragment_ fragment_ = new C11Fragment_();
            // The arguments are read back in onCreate through injectFragmentArguments_, so they
            // must be set before the fragment is added.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Key literals here repeat the constants above; changing one side alone breaks that
         * argument.
         */
        public C11Fragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public C11Fragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public C11Fragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public C11Fragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public C11Fragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public C11Fragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public C11Fragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

        public C11Fragment_.FragmentBuilder_ login(String login) {
            args.putString("login", login);
            return this;
        }

        public C11Fragment_.FragmentBuilder_ password(String password) {
            args.putString("password", password);
            return this;
        }

        /**
         * Stored as Serializable and cast back to ContactWithKeycardResult when read.
         */
        public C11Fragment_.FragmentBuilder_ contactToUpdate(ContactWithKeycardResult contactToUpdate) {
            args.putSerializable("contactToUpdate", contactToUpdate);
            return this;
        }

    }

}
