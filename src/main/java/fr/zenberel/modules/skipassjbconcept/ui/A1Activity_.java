/*
 * A1Activity subclass that copies intent extras into fields before A1Activity.onCreate and fires
 * view-changed listeners each time a content view is set. It also posts setLoadingState and
 * startFragmentWithTag to the main thread when they are called from elsewhere. IntentBuilder_
 * writes the same extra keys and starts the activity from a Context, a framework Fragment or a
 * support Fragment. Because extras are injected before super.onCreate, A1Activity already has
 * order and members when it builds its fragment.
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

import androidx.core.app.ActivityCompat;

import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class A1Activity_ extends A1Activity implements HasViews {

    /**
     * Extra keys shared with IntentBuilder_. The title and source id keys use the same strings as
     * the A12Fragment_ argument keys.
     */
    public static final String OVERRIDE_TITLE_EXTRA = "moduleTitleArg";
    public static final String SOURCE_ID_EXTRA = "sourceIdArg";
    public static final String ORDER_EXTRA = "order";
    public static final String MEMBERS_EXTRA = "members";
    /**
     * Notifier owned by this activity. It is fired after every setContentView overload so
     * listeners can bind views from the new hierarchy.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current during init_ and super.onCreate, then restores
        // the previous one, so listeners registered in that window attach to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks up views on the activity window, so it can be called only after a content view is
        // set.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    /**
     * All three overloads call super first, so the new hierarchy exists before listeners query it.
     * A1Activity uses the layout resource overload.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static fr.zenberel.modules.skipassjbconcept.ui.A1Activity_.IntentBuilder_ intent(Context context) {
        return new fr.zenberel.modules.skipassjbconcept.ui.A1Activity_.IntentBuilder_(context);
    }

    public static fr.zenberel.modules.skipassjbconcept.ui.A1Activity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new fr.zenberel.modules.skipassjbconcept.ui.A1Activity_.IntentBuilder_(supportFragment);
    }

    public static fr.zenberel.modules.skipassjbconcept.ui.A1Activity_.IntentBuilder_ intent(Fragment fragment) {
        return new fr.zenberel.modules.skipassjbconcept.ui.A1Activity_.IntentBuilder_(fragment);
    }

    /**
     * If the intent has no extras, nothing changes. If a key is missing, its field keeps its
     * current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERRIDE_TITLE_EXTRA)) {
                overrideTitle = extras_.getString(OVERRIDE_TITLE_EXTRA);
            }
            if (extras_.containsKey(ORDER_EXTRA)) {
                // Unchecked casts. They rely on IntentBuilder_ storing a SkiPassOrder and an
                // ArrayList under these keys.
                order = ((SkiPassOrder) extras_.getSerializable(ORDER_EXTRA));
            }
            if (extras_.containsKey(MEMBERS_EXTRA)) {
                members = ((ArrayList<ContactWithKeycardResult> ) extras_.getSerializable(MEMBERS_EXTRA));
            }
        }
    }

    /**
     * A replacement intent updates the injected fields again. Only the fields change, and a
     * fragment already built from the old values is not rebuilt here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Same main-thread routing as the fragment, but with no view-destroyed check, so a posted call
     * always runs the superclass method.
     */
    @Override
    public void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    A1Activity_.super.setLoadingState(active);
                }
            }, 0);
        }
    }

    @Override
    protected void startFragmentWithTag(final String tag, final androidx.fragment.app.Fragment fragment, final boolean isModal, final boolean replace) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(tag, fragment, isModal, replace);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    A1Activity_.super.startFragmentWithTag(tag, fragment, isModal, replace);
                }
            }, 0);
        }
    }

    /**
     * Chained builder for launching A1Activity_. Each setter stores one extra and returns the
     * builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<fr.zenberel.modules.skipassjbconcept.ui.A1Activity_.IntentBuilder_>
    {

        /**
         * The constructor that was used decides which of these is set; with the Context
         * constructor, both stay null.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, A1Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), A1Activity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), A1Activity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order: support fragment first, then framework fragment, so that fragment
            // receives the result. Otherwise an Activity context starts the activity for a result.
            // A plain Context cannot receive a result, so the request code is dropped and the
            // activity is started normally.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain actions that run after the start.
            return new PostActivityStarter(context);
        }

        /**
         * Delegates to ActivityIntentBuilder.extra with the matching key, which returns the
         * builder for chaining.
         */
        public fr.zenberel.modules.skipassjbconcept.ui.A1Activity_.IntentBuilder_ sourceId(long sourceId) {
            return super.extra(SOURCE_ID_EXTRA, sourceId);
        }

        public fr.zenberel.modules.skipassjbconcept.ui.A1Activity_.IntentBuilder_ overrideTitle(String overrideTitle) {
            return super.extra(OVERRIDE_TITLE_EXTRA, overrideTitle);
        }

        public fr.zenberel.modules.skipassjbconcept.ui.A1Activity_.IntentBuilder_ order(SkiPassOrder order) {
            return super.extra(ORDER_EXTRA, order);
        }

        public fr.zenberel.modules.skipassjbconcept.ui.A1Activity_.IntentBuilder_ members(ArrayList<ContactWithKeycardResult> members) {
            return super.extra(MEMBERS_EXTRA, members);
        }

    }

}
