/*
 * Subclass that makes A11Activity run. In onCreate it reads the intent extras, obtains the
 * PassSerialManager and then sets the a11_activity layout. Each setContentView variant triggers
 * the view lookups, the validate button binding and afterViews. IntentBuilder_ writes extras under
 * the same keys that injectExtras_ reads, then starts the activity for a result from a support
 * fragment, a framework fragment or an activity. setLoadingState, startFragmentWithTag and
 * validate are moved onto the main thread when called from another thread.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import fr.zenberel.modules.skipassjbconcept.PassSerialManager_;
import fr.zenberel.modules.skipassjbconcept.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class A11Activity_ extends A11Activity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_; both sides must use the same string.
     */
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String OVERRIDE_TITLE_EXTRA = "moduleTitleArg";
    public final static String USER_SERIAL_EXTRA = "userSerial";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current while init_ registers the listener, then the
        // previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and the manager are set before super.onCreate runs, so the base class sees
        // sourceId and overrideTitle.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout at the end of onCreate triggers onViewChanged and therefore
        // afterViews, after all injection is done.
        setContentView(R.layout.a11_activity);
    }

    @Override
    public <T
            extends View >T internalFindViewById(int id) {
        // Searches the activity's own content view; an absent id yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before any view binding, because afterViews reads the saved serial lists
        // through this manager.
        passSerialManager = PassSerialManager_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds every view field and calls afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        serialListLabel = ((TextView) hasViews.internalFindViewById(R.id.serial_list_label));
        serialSpinner = ((Spinner) hasViews.internalFindViewById(R.id.serial_spinner));
        enterSerialLabel = ((TextView) hasViews.internalFindViewById(R.id.enter_serial_label));
        serialEditText1 = ((EditText) hasViews.internalFindViewById(R.id.serial_edittext_1));
        serialEditText2 = ((EditText) hasViews.internalFindViewById(R.id.serial_edittext_2));
        serialEditText3 = ((EditText) hasViews.internalFindViewById(R.id.serial_edittext_3));
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        View view_validate_button = hasViews.internalFindViewById(R.id.validate_button);
        if (view_validate_button!= null) {
            view_validate_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    A11Activity_.this.onValidateButtonClick();
                }
            });
        }
        // Runs after every field is bound, since afterViews dereferences the spinner, the labels
        // and the edit texts.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                // Only keys present in the extras overwrite fields; absent keys keep their current
                // values.
                sourceId = ((long) extras_.getLong(SOURCE_ID_EXTRA));
            }
            if (extras_.containsKey(OVERRIDE_TITLE_EXTRA)) {
                overrideTitle = ((String) extras_.getString(OVERRIDE_TITLE_EXTRA));
            }
            if (extras_.containsKey(USER_SERIAL_EXTRA)) {
                userSerial = ((String) extras_.getString(USER_SERIAL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent refreshes the injected fields. The views already built from the old
        // values are not rebuilt here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setLoadingState(final boolean isLoading) {
        // Runs directly on the main thread, otherwise posts to the UI thread with zero delay;
        // unlike the fragment, there is no view-alive check.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(isLoading);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    A11Activity_.super.setLoadingState(isLoading);
                }
            }, 0);
        }
    }

    @Override
    protected void startFragmentWithTag(final String tag, final androidx.fragment.app.Fragment fragment, final boolean addToBackStack, final boolean clearBackStack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(tag, fragment, addToBackStack, clearBackStack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    A11Activity_.super.startFragmentWithTag(tag, fragment, addToBackStack, clearBackStack);
                }
            }, 0);
        }
    }

    @Override
    void validate() {
        // Gives validate its main-thread guarantee, so the keyboard and dialog work in the base
        // method always runs on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.validate();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    A11Activity_.super.validate();
                }
            }, 0);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder< IntentBuilder_ >
    {

        /**
         * At most one of these two is set. It decides which component receives the activity
         * result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, A11Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for building the intent; the fragment
            // itself is kept so the result is delivered to it.
            super(fragment.getActivity(), A11Activity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), A11Activity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then framework fragment, then activity context. A
            // context that is not an Activity is started without a result, so requestCode is not
            // used on that path.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ sourceId(long sourceId) {
            return super.extra(SOURCE_ID_EXTRA, sourceId);
        }

        public IntentBuilder_ overrideTitle(String overrideTitle) {
            return super.extra(OVERRIDE_TITLE_EXTRA, overrideTitle);
        }

        /**
         * Sets the serial that A11Activity adds to the list and preselects in the spinner.
         */
        public IntentBuilder_ userSerial(String userSerial) {
            return super.extra(USER_SERIAL_EXTRA, userSerial);
        }

    }

}
