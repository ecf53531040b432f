/*
 * Subclass that puts FinishFragment's AndroidAnnotations annotations into effect: it reads
 * fragment arguments into fields, inflates the layout, binds views and click listeners, and
 * reroutes thread-bound methods. Control runs through onCreate (arguments injected), onCreateView
 * (content view kept, viewDestroyed_ cleared), onViewCreated (views bound, afterViews called),
 * then onDestroyView (views dropped, viewDestroyed_ set). The UI-thread wrappers check
 * viewDestroyed_, so work that ends after the view is gone is skipped instead of touching null
 * views. Instances come from builder(), which stores arguments in a Bundle before the fragment
 * exists.
 */
package fr.zenberel.modules.photos.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.photos.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinishFragment_
    extends FinishFragment
    implements HasViews, OnViewChangedListener
{


    /**
     * Bundle keys: the builder methods write them and injectFragmentArguments_ reads them, so a
     * renamed key must change in both places.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String THEME_ID_ARG = "themeId";
    public final static String PATH_ARG = "path";
    /**
     * Root view from onCreateView. It is null before that and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI-thread calls made before the view exists are dropped. It is set false
     * once the view is created and true again when it is destroyed. volatile makes a write on one
     * thread visible to reads on any other.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own while init_ runs, so
        // registerOnViewChangedListener attaches this fragment to onViewChangedNotifier_. The
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a wrong view type for an id shows up as ClassCastException at the
        // cast in onViewChanged.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is used. Only when it returns null is
        // lp_photo_finish_fragment inflated, without attaching to the container.
        View localContentView = super.onCreateView(inflater, container, savedInstanceState);
        if (localContentView == null) {
            localContentView = inflater.inflate(R.layout.lp_photo_finish_fragment, container, false);
        }
        contentView_ = localContentView;
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old views be freed, and viewDestroyed_ is set last
        // so the posted tasks stop running.
        contentView_ = null;
        finalImage = null;
        deletePic = null;
        sharePic = null;
        progress = null;
        ok = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read here, before super.onCreate, so superclass code in onCreate already
        // sees sourceId, path and the other fields.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment after the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Creates the fragment with its arguments; see FragmentBuilder_.
     */
    public static FinishFragment_.FragmentBuilder_ builder() {
        return new FinishFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in contentView_. An id the layout lacks gives null, and its
        // click listener is skipped below.
        finalImage = ((ImageView) hasViews.internalFindViewById(R.id.finalImage));
        deletePic = ((ImageView) hasViews.internalFindViewById(R.id.deletePic));
        sharePic = ((ImageView) hasViews.internalFindViewById(R.id.sharePic));
        progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        ok = ((Button) hasViews.internalFindViewById(R.id.ok));
        if (sharePic!= null) {
            sharePic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FinishFragment_.this.sharePicClicked();
                }

            }
            );
        }
        if (deletePic!= null) {
            deletePic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FinishFragment_.this.deletePicClicked();
                }

            }
            );
        }
        if (ok!= null) {
            ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FinishFragment_.this.okClicked();
                }

            }
            );
        }
        // afterViews runs last, once every view field is set, so it can put the loaded image into
        // finalImage.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Without a Bundle every field keeps its default. Each key is copied only when present, so
        // a missing key never overwrites a field.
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
            if (args_.containsKey(PATH_ARG)) {
                path = args_.getString(PATH_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once; from any other thread it is posted with zero
        // delay. Either way it is skipped if the view has been destroyed by the time it would run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FinishFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int length) {
        // Same thread rule as setLoadingState. The parameters are final so the posted runnable can
        // capture them.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, length);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FinishFragment_.super.showToast(message, length);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, final Action action) {
        // Same thread rule again: item, position and action are captured and handed on only while
        // the view exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FinishFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }, 0L);
        }
    }

    @Override
    void updateLoading(final boolean loading) {
        // save and saveAndSharePicture call this from a background thread, so the posting branch
        // is the usual path; viewDestroyed_ is then checked on the main thread when the runnable
        // runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.updateLoading(loading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FinishFragment_.super.updateLoading(loading);
                    }
                }

            }, 0L);
        }
    }

    @Override
    void finish() {
        // If the view is gone before the posted task runs, the fragment is not removed and
        // FinishFragment's closing step does nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.finish();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FinishFragment_.super.finish();
                    }
                }

            }, 0L);
        }
    }

    @Override
    void save() {
        // Each call queues a new task on BackgroundExecutor with zero delay and returns at once,
        // so okClicked never blocks the main thread on the file write.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FinishFragment_.super.save();
                } catch (Throwable e) {
                    // Any Throwable from the body goes to the default uncaught exception handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void saveAndSharePicture() {
        // Scheduled like save, with errors passed to the default uncaught exception handler in the
        // same way.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FinishFragment_.super.saveAndSharePicture();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder: each setter stores one argument under its key and returns the builder.
     * build() hands the Bundle to the new fragment, and injectFragmentArguments_ reads it in
     * onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FinishFragment_.FragmentBuilder_, FinishFragment>
    {


        @Override
        public FinishFragment build() {
            // The concrete subclass is created so the wiring above applies, although the declared
            // return type is FinishFragment.
            FinishFragment_ fragment_ = new FinishFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FinishFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public FinishFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        /**
         * The gallery file name that FinishFragment loads, saves to and deletes.
         */
        public FinishFragment_.FragmentBuilder_ path(String path) {
            args.putString(PATH_ARG, path);
            return this;
        }

    }

}
