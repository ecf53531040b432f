/*
 * A subclass of A1Fragment that fills in that fragment's arguments, manager singletons, view
 * fields and click listeners, and moves some callbacks onto the main thread. FragmentBuilder_ puts
 * values into an arguments Bundle that is attached in build(). onCreate then reads the arguments
 * and fetches both managers before A1Fragment's own onCreate runs. After the view is created,
 * onViewChanged looks up every view, attaches the click listeners and calls afterViews. The
 * viewDestroyed_ flag is set by the view lifecycle and read by every callback wrapper, so results
 * that arrive while no view exists are dropped.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager_;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager_;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductsDTO;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactCreateUpdateResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class A1Fragment_
    extends A1Fragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys written by FragmentBuilder_ and read back in injectFragmentArguments_. Both
     * sides use these constants, so changing a value changes only the stored key name, not how the
     * two sides match.
     */
    public final static String ANALYTICS_ARG = "analytics";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String MEMBERS_ARG = "members";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OPENING_MODE_ARG = "openingMode";
    public final static String ORDER_ARG = "order";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String THEME_ID_ARG = "themeId";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    /**
     * Root of this fragment's layout. internalFindViewById searches only inside it. It is null
     * before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * This instance's own notifier. It collects the listener registered in init_ and fires it from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Volatile because posted runnables read it on the main thread after it was set elsewhere. It
     * starts as true so callbacks that come before onCreateView are skipped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a shared notifier and returns the old one. The swap makes
        // registerOnViewChangedListener in init_ go to this instance. Restoring the old notifier
        // afterwards keeps later registrations from other objects out of this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so A1Fragment's onCreate already sees the injected
        // arguments and both managers.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, so lookups made then give null fields instead of
        // throwing. The cast to T is unchecked.
        return contentView_ == null ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it provides one. Otherwise a1_fragment is inflated with
        // attachToRoot false, because the fragment framework attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a1_fragment, container, false);
        }
        // From here on the wrapped callbacks below are allowed to reach A1Fragment.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All view references are cleared so the old view hierarchy can be released while the
        // fragment instance lives on. Callbacks still check viewDestroyed_, which is set last.
        contentView_ = null;
        skierFirstNameEditText = null;
        skierLastNameEditText = null;
        birthDateTextView = null;
        skierLabel = null;
        skierTextView = null;
        startDateTextView = null;
        domainTextView = null;
        passProgress = null;
        passTextView = null;
        skierLayout = null;
        birthdateDateLayout = null;
        passLayout = null;
        addSerialIcon = null;
        addSerialTextView = null;
        serialTextView = null;
        costTextView = null;
        serialLayout = null;
        addSkierIcon = null;
        addSkierTextView = null;
        addSkierLayout = null;
        validateButton = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // This goes to onViewChangedNotifier_, because onCreate swapped it in before calling
        // init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both managers come from getInstance_ with the current activity, so the activity must
        // already be attached when onCreate runs.
        passOrderManager = PassOrderManager_.getInstance_(getActivity());
        skiPassManager = SkiPassManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and triggers onViewChanged with this fragment as the view
        // source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Example: builder().sourceId(5).openingMode(1).build() gives a fragment whose arguments
     * contain only those two keys.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Any lookup gives null if the layout has no such id. The listeners below are attached
        // only to views that were found, so a missing view silently loses its click action.
        skierFirstNameEditText = ((EditText) hasViews.internalFindViewById(R.id.skier_firstname_edittext));
        skierLastNameEditText = ((EditText) hasViews.internalFindViewById(R.id.skier_lastname_edittext));
        birthDateTextView = ((TextView) hasViews.internalFindViewById(R.id.birthdate_date_textview));
        skierLabel = ((TextView) hasViews.internalFindViewById(R.id.skier_label));
        skierTextView = ((TextView) hasViews.internalFindViewById(R.id.skier_textview));
        startDateTextView = ((TextView) hasViews.internalFindViewById(R.id.start_date_textview));
        domainTextView = ((TextView) hasViews.internalFindViewById(R.id.domain_textview));
        passProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.pass_progress));
        passTextView = ((TextView) hasViews.internalFindViewById(R.id.pass_textview));
        skierLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.skier_layout));
        birthdateDateLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.birth_date_layout));
        passLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.pass_layout));
        addSerialIcon = ((ImageView) hasViews.internalFindViewById(R.id.add_serial_icon));
        addSerialTextView = ((TextView) hasViews.internalFindViewById(R.id.add_serial_textview));
        serialTextView = ((TextView) hasViews.internalFindViewById(R.id.serial_textview));
        costTextView = ((TextView) hasViews.internalFindViewById(R.id.cost_textview));
        serialLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.serial_layout));
        addSkierIcon = ((ImageView) hasViews.internalFindViewById(R.id.add_skier_icon));
        addSkierTextView = ((TextView) hasViews.internalFindViewById(R.id.add_skier_textview));
        addSkierLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.add_skier_layout));
        validateButton = ((Button) hasViews.internalFindViewById(R.id.validate_button));
        // These three layouts are needed only for their click listeners, so they stay local and
        // are not stored.
        View view_domain_layout = hasViews.internalFindViewById(R.id.domain_layout);
        View view_start_date_layout = hasViews.internalFindViewById(R.id.start_date_layout);
        View view_add_serial_layout = hasViews.internalFindViewById(R.id.add_serial_layout);
        if (view_domain_layout!= null) {
            view_domain_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    A1Fragment_.this.displayDomainDialog();
                }

            }
            );
        }
        if (birthdateDateLayout!= null) {
            birthdateDateLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    A1Fragment_.this.onBirthDateButtonClick();
                }

            }
            );
        }
        if (view_start_date_layout!= null) {
            view_start_date_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    A1Fragment_.this.onStartDateButtonClick();
                }

            }
            );
        }
        if (view_add_serial_layout!= null) {
            view_add_serial_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    A1Fragment_.this.onAddSerialClick();
                }

            }
            );
        }
        if (validateButton!= null) {
            validateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    A1Fragment_.this.onValidateButtonClick();
                }

            }
            );
        }
        if (addSkierLayout!= null) {
            addSkierLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    A1Fragment_.this.onAddSkierClick();
                }

            }
            );
        }
        // Called last, so afterViews can rely on every view field being assigned and every
        // listener attached.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // With no arguments, or with a key that is absent, the matching field keeps its current
        // value instead of being set to a default such as 0 or null.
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
            if (args.containsKey(MEMBERS_ARG)) {
                // Unchecked cast. It works because members() stores the list as an ArrayList under
                // this key.
                members = ((ArrayList<ContactWithKeycardResult> ) args.getSerializable(MEMBERS_ARG));
            }
            if (args.containsKey(ORDER_ARG)) {
                order = ((SkiPassOrder) args.getSerializable(ORDER_ARG));
            }
            if (args.containsKey(OPENING_MODE_ARG)) {
                openingMode = args.getInt(OPENING_MODE_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // If the caller is already on the main thread, the parent method runs right away.
        // Otherwise it is posted to the main thread with no delay. In both cases it is skipped
        // when the view has been destroyed, with no other notice.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if(!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            // The posted runnable checks viewDestroyed_ again when it runs, because the view may
            // be destroyed between posting and running.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if(!viewDestroyed_) {
                        A1Fragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if(!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if(!viewDestroyed_) {
                        A1Fragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if(!viewDestroyed_) {
                super.redirectDataModel(item, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if(!viewDestroyed_) {
                        A1Fragment_.super.redirectDataModel(item, position, action);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Register and update results follow the same routing, so a result that arrives after
     * onDestroyView never reaches A1Fragment and its UI is not updated.
     */
    @Override
    protected void onRegisterSuccess(final ContactCreateUpdateResult user, final ContactWithKeycardResult skier) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if(!viewDestroyed_) {
                super.onRegisterSuccess(user, skier);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if(!viewDestroyed_) {
                        A1Fragment_.super.onRegisterSuccess(user, skier);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void onRegisterError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if(!viewDestroyed_) {
                super.onRegisterError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if(!viewDestroyed_) {
                        A1Fragment_.super.onRegisterError();
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void onUpdateSuccess(final ContactCreateUpdateResult user, final ContactWithKeycardResult skier) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if(!viewDestroyed_) {
                super.onUpdateSuccess(user, skier);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if(!viewDestroyed_) {
                        A1Fragment_.super.onUpdateSuccess(user, skier);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void onUpdateError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if(!viewDestroyed_) {
                super.onUpdateError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if(!viewDestroyed_) {
                        A1Fragment_.super.onUpdateError();
                    }
                }
            }, 0L);
        }
    }

    /**
     * Package-private override with the same routing. It lets a product list loaded on a
     * background thread be applied safely from any thread.
     */
    @Override
    void refreshPassList(final ProductsDTO products) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if(!viewDestroyed_) {
                super.refreshPassList(products);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if(!viewDestroyed_) {
                        A1Fragment_.super.refreshPassList(products);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Builder whose setters each write one key into the inherited args Bundle and return the
     * builder for chaining. build() returns this subclass, typed as A1Fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, A1Fragment>
    {


        @Override
        public A1Fragment build() {
            A1Fragment_ fragment_ = new A1Fragment_();
            // The arguments are set before the fragment is returned, so injectFragmentArguments_
            // finds them in onCreate.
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

        /**
         * The list must be an ArrayList, because injectFragmentArguments_ casts the stored value
         * back to that type.
         */
        public FragmentBuilder_ members(ArrayList<ContactWithKeycardResult> members) {
            args.putSerializable(MEMBERS_ARG, members);
            return this;
        }

        public FragmentBuilder_ order(SkiPassOrder order) {
            args.putSerializable(ORDER_ARG, order);
            return this;
        }

        public FragmentBuilder_ openingMode(int openingMode) {
            args.putInt(OPENING_MODE_ARG, openingMode);
            return this;
        }

    }

}
