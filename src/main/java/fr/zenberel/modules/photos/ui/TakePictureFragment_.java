/*
 * Extends TakePictureFragment with the lifecycle plumbing behind its annotations. It copies Bundle
 * arguments into fields, inflates the lp_photo_take_picture layout, binds views and click
 * handlers, and moves UI work to the main thread. The order is onCreate, which registers this
 * object for view callbacks and injects arguments; then onCreateView, which inflates and clears
 * viewDestroyed_; then onViewCreated, which fires onViewChanged to look up views, attach listeners
 * and call afterViews. onDestroyView drops every view reference and sets viewDestroyed_, and the
 * thread-switching overrides check that flag so late work is dropped. FragmentBuilder_ writes
 * arguments under the same keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.photos.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.camera.CameraSurfaceView;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.photos.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TakePictureFragment_
    extends TakePictureFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; changing one string breaks the round trip for that argument.
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String THEME_ID_ARG = "themeId";
    public final static String FILENAME_ARG = "filename";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true so the UI-thread wrappers do nothing before a view exists; volatile so a write
     * on one thread is seen by reads on another.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ lands in it; the
        // previous notifier is restored afterwards so it isn't lost.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so argument fields are already set when the superclass's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no view before onCreateView or after onDestroyView, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority; the layout is inflated only when the
        // superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            contentView_ = inflater.inflate(R.layout.lp_photo_take_picture, container, false);
        }
        // Cleared only once a view exists, so UI work arriving from now on reaches the views.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view tree be freed, and the null checks in
        // TakePictureFragment then treat the view as gone.
        contentView_ = null;
        titleText = null;
        takePictureButton = null;
        loadingProgress = null;
        cameraPreview = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier made current in onCreate; onViewCreated later calls
        // onViewChanged through that notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls back into onViewChanged on this fragment now that the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout yields null, and each listener below is attached only if
        // its view was found.
        titleText = ((TextView) hasViews.internalFindViewById(R.id.titleText));
        takePictureButton = ((Button) hasViews.internalFindViewById(R.id.takePictureButton));
        loadingProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.loadingProgress));
        cameraPreview = ((CameraSurfaceView) hasViews.internalFindViewById(R.id.cameraPreview));
        View view_llSwitchCamera = hasViews.internalFindViewById(R.id.llSwitchCamera);
        View view_llFlash = hasViews.internalFindViewById(R.id.llFlash);
        if (view_llSwitchCamera!= null) {
            view_llSwitchCamera.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TakePictureFragment_.this.llSwitchCameraClicked();
                }

            }
            );
        }
        if (view_llFlash!= null) {
            view_llFlash.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TakePictureFragment_.this.llFlashClicked();
                }

            }
            );
        }
        if (takePictureButton!= null) {
            takePictureButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TakePictureFragment_.this.takePictureButtonClicked();
                }

            }
            );
        }
        // Runs last, so afterViews sees every bound view and listener.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Each field is set only when its key is present, so a missing key leaves the field as it
        // was; a builder that never called filename leaves filename unchanged.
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
            if (args.containsKey(FILENAME_ARG)) {
                filename = args.getString(FILENAME_ARG);
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // The same pattern appears in all four overrides. On the main thread the superclass method
        // runs at once unless the view is destroyed. From any other thread a runnable is posted
        // with zero delay, and it checks viewDestroyed_ again when it runs, because the view may
        // be gone by then.
        if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        TakePictureFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void showToast(final String msg, final int duration) {
        if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.showToast(msg, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        TakePictureFragment_.super.showToast(msg, duration);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int position, final Action action) {
        if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.redirectDataModel(item, position, action);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        TakePictureFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Wraps TakePictureFragment's updateLoadingAndConfirm so callers on any thread are safe to use
     * it; a call after onDestroyView, when the views are null, is dropped instead of touching
     * them.
     */
    @Override
    void updateLoadingAndConfirm(final boolean loading, final boolean confirm) {
        if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.updateLoadingAndConfirm(loading, confirm);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        TakePictureFragment_.super.updateLoadingAndConfirm(loading, confirm);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Gathers arguments into args through chained setters; build returns a TakePictureFragment_
     * that carries them.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TakePictureFragment>
    {


        @Override
        public TakePictureFragment build() {
            TakePictureFragment_ fragment_ = new TakePictureFragment_();
            // The fragment keeps these arguments; onCreate reads them back through
            // injectFragmentArguments_.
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

        public FragmentBuilder_ filename(String filename) {
            args.putString(FILENAME_ARG, filename);
            return this;
        }

    }

}
