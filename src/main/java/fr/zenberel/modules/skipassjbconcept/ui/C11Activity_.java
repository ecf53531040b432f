/*
 * Adds AndroidAnnotations plumbing to the contact edit activity: on creation it copies intent
 * extras into fields before the parent onCreate reads them, reports each setContentView call to a
 * view-change notifier, and moves loading-state and fragment-switch calls onto the main thread.
 * The nested IntentBuilder_ is how callers start it: it stores the source id, title override and
 * contact under the same keys injectExtras_ reads, and launches from a support fragment, a
 * platform fragment or a context.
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

import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class C11Activity_ extends C11Activity
    implements HasViews
{

    /**
     * Key names shared by the builder's setters and injectExtras_; changing one side alone leaves
     * the field at its default.
     */
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String OVERRIDE_TITLE_EXTRA = "moduleTitleArg";
    public final static String CONTACT_EXTRA = "contact";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is the current one while extras are injected and the parent
        // builds its views; the previous notifier is restored once onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come before super.onCreate, because the parent reads contact to build its fragment.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Tells the notifier the views now exist, after super has installed the layout.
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

    public static C11Activity_ .IntentBuilder_ intent(Context context) {
        return new C11Activity_ .IntentBuilder_(context);
    }

    public static C11Activity_ .IntentBuilder_ intent(Fragment fragment) {
        return new C11Activity_ .IntentBuilder_(fragment);
    }

    public static C11Activity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new C11Activity_ .IntentBuilder_(supportFragment);
    }

    private void injectExtras_() {
        // Only keys that are present overwrite a field; with no extras at all, sourceId,
        // overrideTitle and contact keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = ((long) extras_.getLong(SOURCE_ID_EXTRA));
            }
            if (extras_.containsKey(OVERRIDE_TITLE_EXTRA)) {
                overrideTitle = ((String)(extras_.getString(OVERRIDE_TITLE_EXTRA)));
            }
            if (extras_.containsKey(CONTACT_EXTRA)) {
                // Read back with getSerializable, so the contact must be stored as a Serializable
                // extra under this key.
                contact = ((ContactWithKeycardResult)(extras_.getSerializable(CONTACT_EXTRA)));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting keeps the fields in step with a replacing intent; it does not rebuild the
        // fragment already created with the old contact.
        injectExtras_();
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Called on the main thread it runs at once; from any other thread it is posted through
        // UiThreadExecutor with an empty id and no delay, so the work happens asynchronously.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    C11Activity_.super.setLoadingState(active);
                }

            }, 0);
        }
    }

    @Override
    protected void startFragmentWithTag(final String tag, final androidx.fragment.app.Fragment fragment, final boolean addToBackStack, final boolean doAnimate) {
        // Same main-thread check as setLoadingState, so the fragment transaction runs on the UI
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(tag, fragment, addToBackStack, doAnimate);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    C11Activity_.super.startFragmentWithTag(tag, fragment, addToBackStack, doAnimate);
                }

            }, 0);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<C11Activity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, C11Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), C11Activity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), C11Activity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then platform fragment, so the result returns
            // to that fragment's onActivityResult; then an Activity context; a plain context
            // cannot receive results, so the activity starts without the request code.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public C11Activity_ .IntentBuilder_ sourceId(long sourceId) {
            return super.extra(SOURCE_ID_EXTRA, sourceId);
        }

        public C11Activity_ .IntentBuilder_ overrideTitle(String overrideTitle) {
            return super.extra(OVERRIDE_TITLE_EXTRA, overrideTitle);
        }

        public C11Activity_ .IntentBuilder_ contact(ContactWithKeycardResult contact) {
            return super.extra(CONTACT_EXTRA, contact);
        }

    }

}
