/*
 * A12Fragment subclass that fills the fragment's argument fields, manager references, view fields
 * and click handlers, and moves a set of callbacks onto the right thread. onCreate makes this
 * instance's notifier current while init_ registers the fragment as a listener and reads the
 * arguments Bundle. onCreateView keeps the root view, and onViewCreated fires onViewChanged, which
 * finds views through internalFindViewById, attaches listeners and ends with afterViews. The
 * result callbacks run the superclass method on the main thread and only while a view exists.
 * checkAllValidation and createOrder run their superclass work on a background executor. The
 * nested builder writes the same keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager_;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager_;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Order;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class A12Fragment_ extends A12Fragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_, so both must keep the
     * same string. Several values differ from their constant names: OVERRIDE_TITLE_ARG is
     * "moduleTitleArg" and MODULE_MESSAGE_ARG is "moduleFragmentArg".
     */
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String THEME_ID_ARG = "themeId";
    public static final String MEMBERS_ARG = "members";
    public static final String OPENING_MODE_ARG = "openingMode";
    /**
     * Root view returned by onCreateView. It is null before onCreateView and after onDestroyView,
     * and internalFindViewById returns null for every id during those periods.
     */
    private View contentView;

    /**
     * Owned by this instance. It holds the listeners registered in init_ and is fired once per
     * view creation from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Starts true, so UI callbacks that arrive before onCreateView are dropped. onCreateView sets
     * it to false and onDestroyView sets it back to true.
     */
    private volatile boolean viewDestroyed_ = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration inside init_ lands
        // here. init_ runs before super.onCreate so the arguments and managers are already set
        // when A12Fragment.onCreate runs. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Copies the field into a local so the null check and the lookup use the same reference.
        View view = contentView;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply the view itself. Only when it returns null is a12_fragment
        // inflated, with attachToRoot false because the fragment manager attaches the returned
        // view.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.a12_fragment, container, false);
        }
        // From this point, posted UI callbacks are allowed to reach the superclass.
        viewDestroyed_ = false;
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so the fragment does not keep the destroyed hierarchy.
        // viewDestroyed_ is set after super.onDestroyView, and callbacks still queued on the main
        // thread check it when they run and then do nothing.
        contentView = null;
        container = null;
        errorMsg = null;
        retryButton = null;
        checkoutButton = null;
        contactLabelTextView = null;
        emailEditText = null;
        skiersLayout = null;
        insuranceLayout = null;
        serialLayout = null;
        insuranceLabel = null;
        costTextView = null;
        serialCheckbox = null;
        cgvCheckbox = null;
        viewDestroyed_ = true;
    }

    /**
     * Called from onCreate while this fragment's notifier is current. Arguments are injected
     * first, then both manager singletons are obtained from the host activity.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        passOrderManager = PassOrderManager_.getInstance_(getActivity());
        skiPassManager = SkiPassManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged(this) only after the superclass has handled the new view, so
        // contentView is already set for the lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments, for example
     * builder().sourceId(id).members(list).build().
     */
    public static fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_.FragmentBuilder_ builder() {
        return new fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks the id. The casts assume the layout uses
        // these widget types.
        container = (ViewGroup) hasViews.internalFindViewById(R.id.container);
        errorMsg = (TextView) hasViews.internalFindViewById(R.id.error_msg);
        retryButton = (Button) hasViews.internalFindViewById(R.id.retry_button);
        checkoutButton = (Button) hasViews.internalFindViewById(R.id.checkout_button);
        contactLabelTextView = (TextView) hasViews.internalFindViewById(R.id.contact_label_textview);
        emailEditText = (EditText) hasViews.internalFindViewById(R.id.email_edittext);
        skiersLayout = (LinearLayout) hasViews.internalFindViewById(R.id.skiers_layout);
        insuranceLayout = (LinearLayout) hasViews.internalFindViewById(R.id.insurance_layout);
        serialLayout = (LinearLayout) hasViews.internalFindViewById(R.id.serial_layout);
        insuranceLabel = (TextView) hasViews.internalFindViewById(R.id.insurance_label);
        costTextView = (TextView) hasViews.internalFindViewById(R.id.cost_textview);
        serialCheckbox = (CheckBox) hasViews.internalFindViewById(R.id.serial_checkbox);
        cgvCheckbox = (CheckBox) hasViews.internalFindViewById(R.id.cgv_checkbox);
        // The terms text view is not kept in a field. It is used only to attach its click handler.
        View view_cgv_textview = hasViews.internalFindViewById(R.id.cgv_textview);
        // A listener is attached only when its view exists, so a missing view leaves that action
        // without a handler instead of throwing.
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    A12Fragment_.this.onRetryButtonClick();
                }
            });
        }
        if (view_cgv_textview != null) {
            view_cgv_textview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    A12Fragment_.this.onCgvClick();
                }
            });
        }
        if (checkoutButton != null) {
            checkoutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    A12Fragment_.this.onPayButtonClick();
                }
            });
        }
        // afterViews runs last, once every view field and click listener has been assigned.
        afterViews();
    }

    /**
     * New instances of fragment requires empty constructor, injecting some arguments instead.
     */
    private void injectFragmentArguments_() {
        // When the Bundle is null or a key is absent, the matching field keeps whatever value
        // A12Fragment gave it.
        Bundle args_ = getArguments();
        if (args_!= null) {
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
            if (args_.containsKey(MEMBERS_ARG)) {
                // Unchecked cast. It holds because the builder's members setter stores an
                // ArrayList of ContactWithKeycardResult under this key.
                members = ((ArrayList<ContactWithKeycardResult> ) args_.getSerializable(MEMBERS_ARG));
            }
            if (args_.containsKey(OPENING_MODE_ARG)) {
                openingMode = args_.getInt(OPENING_MODE_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the superclass runs at once if the view exists. From any other thread
        // the call is posted to the UI thread with no delay, and viewDestroyed_ is checked again
        // when the task runs, because the view may be destroyed between posting and running. The
        // same pattern is used by every UI callback below.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            // A12Fragment_.super inside the Runnable reaches A12Fragment's implementation; calling
            // it through this would re-enter the override and post again.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        A12Fragment_.super.setLoadingState(active);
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
                        A12Fragment_.super.showToast(message, duration);
                    }
                }
            }, 0);
        }
    }

    /**
     * Public, unlike most callbacks here. A redirect requested while the view is gone is silently
     * skipped.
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
                        A12Fragment_.super.redirectDataModel(item, position, action);
                    }
                }
            }, 0);
        }
    }

    /**
     * The order parameter is final so the posted Runnable can capture it and hand the same object
     * to the superclass.
     */
    @Override
    protected void onCalculatePriceSuccess(final Order order) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onCalculatePriceSuccess(order);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        A12Fragment_.super.onCalculatePriceSuccess(order);
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void onCalculatePriceError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onCalculatePriceError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        A12Fragment_.super.onCalculatePriceError();
                    }
                }
            }, 0);
        }
    }

    /**
     * Package-private callbacks such as this one are overridden here, so callers in the same
     * package also get UI-thread delivery.
     */
    @Override
    void onCheckAllValidationSuccess(final Create orders) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onCheckAllValidationSuccess(orders);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        A12Fragment_.super.onCheckAllValidationSuccess(orders);
                    }
                }
            }, 0);
        }
    }

    /**
     * The errorMsg parameter shadows the view field of the same name, and inside the Runnable it
     * refers to the message string.
     */
    @Override
    void onCheckAllValidationError(final String errorMsg) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onCheckAllValidationError(errorMsg);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        A12Fragment_.super.onCheckAllValidationError(errorMsg);
                    }
                }
            }, 0);
        }
    }

    @Override
    void onCheckAllValidationError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onCheckAllValidationError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        A12Fragment_.super.onCheckAllValidationError();
                    }
                }
            }, 0);
        }
    }

    @Override
    void onCreateOrderSuccess(final int orderId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onCreateOrderSuccess(orderId);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        A12Fragment_.super.onCreateOrderSuccess(orderId);
                    }
                }
            }, 0);
        }
    }

    @Override
    void onRedirPaymentSuccess(final String url) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onRedirPaymentSuccess(url);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        A12Fragment_.super.onRedirPaymentSuccess(url);
                    }
                }
            }, 0);
        }
    }

    @Override
    void onCreateOrderKeycardError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onCreateOrderKeycardError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        A12Fragment_.super.onCreateOrderKeycardError();
                    }
                }
            }, 0);
        }
    }

    @Override
    void onCreateOrderError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onCreateOrderError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        A12Fragment_.super.onCreateOrderError();
                    }
                }
            }, 0);
        }
    }

    @Override
    void onRedirPaymentError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onRedirPaymentError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        A12Fragment_.super.onRedirPaymentError();
                    }
                }
            }, 0);
        }
    }

    /**
     * Returns immediately. The superclass validation runs on BackgroundExecutor with an empty id,
     * zero delay and an empty serial. If that work calls callbacks such as
     * onCheckAllValidationSuccess or onCheckAllValidationError, the overrides above post them back
     * to the UI thread.
     */
    @Override
    void checkAllValidation(final Create orders) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    A12Fragment_.super.checkAllValidation(orders);
                } catch (Throwable e) {
                    // A Throwable from the background work is handed to the default
                    // uncaught-exception handler with the worker thread, instead of ending inside
                    // the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs the superclass order creation off the calling thread, with the same executor settings
     * and error handling as checkAllValidation.
     */
    @Override
    void createOrder(final Create orders) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    A12Fragment_.super.createOrder(orders);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds a Bundle through chained setters. Each setter stores one key and returns this, and
     * build attaches the Bundle as the fragment's arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_.FragmentBuilder_, A12Fragment>
    {


        @Override
        public A12Fragment build() {
            // Always instantiates A12Fragment_ rather than A12Fragment, so the argument injection,
            // view binding and thread routing above take effect.
            A12Fragment_ fragment_ = new A12Fragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        /**
         * Stored as a Parcelable and read back with getParcelable in injectFragmentArguments_.
         */
        public fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        /**
         * Stored as a Serializable and read back with getSerializable plus a cast to ArrayList.
         */
        public fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_.FragmentBuilder_ members(ArrayList<ContactWithKeycardResult> members) {
            args.putSerializable(MEMBERS_ARG, members);
            return this;
        }

        public fr.zenberel.modules.skipassjbconcept.ui.A12Fragment_.FragmentBuilder_ openingMode(int openingMode) {
            args.putInt(OPENING_MODE_ARG, openingMode);
            return this;
        }

    }

}
