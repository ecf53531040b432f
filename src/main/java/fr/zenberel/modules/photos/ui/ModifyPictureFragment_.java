/*
 * Wraps ModifyPictureFragment, a picture-editing screen with brightness, filter, frame, delete and
 * share controls, with lifecycle plumbing from AndroidAnnotations. A builder packs the picture
 * name, source id, title, theme and other options into an arguments Bundle, and onCreate copies
 * them back into the parent's fields. Once the view exists, onViewCreated fires a notifier that
 * looks up the views, wires their click handlers to the parent's click methods and then calls
 * afterViews. UI-updating methods are forced onto the main thread and skipped once the view is
 * gone, while the save, share and effect methods are queued on a background executor.
 */
package fr.zenberel.modules.photos.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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

public final class ModifyPictureFragment_
    extends ModifyPictureFragment
    implements HasViews, OnViewChangedListener
{
    /**
     * Bundle keys shared by the builder, which writes them, and injectFragmentArguments_, which
     * reads them; renaming a value on one side only would silently drop that argument.
     */
    public final static String PICTURE_NAME_ARG = "pictureName";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String TOP_IMAGE_ARG = "moduleTopImage";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String THEME_ID_ARG = "themeId";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    /**
     * Root view returned by onCreateView; internalFindViewById searches only inside it, so lookups
     * return null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier that ends up holding this fragment as its listener, so
     * notifyViewChanged in onViewCreated reaches onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true and is true outside the onCreateView to onDestroyView window. It is volatile
     * because background threads read it before posting work, and the posted runnables read it
     * again on the main thread.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's own so that
        // registerOnViewChangedListener inside init_ registers on onViewChangedNotifier_; the
        // previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the arguments are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps this fragment's registration from leaking into
        // whatever other component is set up next.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The unchecked cast trusts the caller: asking for a TextView id as an ImageView fails with a
     * ClassCastException at the assignment site, not here.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the parent wins; the layout is inflated only when the parent returns null.
        // Passing false means the container only supplies layout parameters and the fragment
        // manager attaches the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_photo_options, container, false);
        }
        // From here on, the main-thread wrappers below stop skipping their calls.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every bound view field is cleared so no reference outlives the destroyed hierarchy; a
        // handler running after this sees nulls.
        contentView_ = null;
        llBrightness = null;
        hvfiltersPhotos = null;
        pictureTaken = null;
        sbBrightness = null;
        ivCadre = null;
        ivReset = null;
        ivBrightness = null;
        ivOriginal = null;
        ivBW = null;
        ivSepia = null;
        ivInvert = null;
        ivSunkissed = null;
        ivDelete = null;
        ivShare = null;
        loadingProgress = null;
        tvNext = null;
        rlFooterOptions = null;
        rlFooterDeleteShare = null;
        // Set last, so any runnable already posted by the wrappers below finds the flag true when
        // it runs and skips its call.
        viewDestroyed_ = true;
    }

    /**
     * Called from onCreate while onViewChangedNotifier_ is the current notifier, so the
     * registration lands on this instance's notifier.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read on every onCreate, including after a recreate, so the fields are
        // refilled from the arguments Bundle each time.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated runs first; only then are the views bound and afterViews called, so
        // afterViews never runs before the parent's onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModifyPictureFragment_.FragmentBuilder_ builder() {
        return new ModifyPictureFragment_.FragmentBuilder_();
    }

    /**
     * Each lookup yields null when the layout lacks that id, so each listener is attached only to
     * a view that was found. Every handler just forwards to the parent's matching click method.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        llBrightness = ((LinearLayout) hasViews.internalFindViewById(R.id.llBrightness));
        hvfiltersPhotos = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.hvfiltersPhotos));
        pictureTaken = ((ImageView) hasViews.internalFindViewById(R.id.pictureTaken));
        sbBrightness = ((SeekBar) hasViews.internalFindViewById(R.id.sbBrightness));
        ivCadre = ((ImageView) hasViews.internalFindViewById(R.id.ivCadre));
        ivReset = ((ImageView) hasViews.internalFindViewById(R.id.ivReset));
        ivBrightness = ((ImageView) hasViews.internalFindViewById(R.id.ivBrightness));
        ivOriginal = ((ImageView) hasViews.internalFindViewById(R.id.ivOriginal));
        ivBW = ((ImageView) hasViews.internalFindViewById(R.id.ivBW));
        ivSepia = ((ImageView) hasViews.internalFindViewById(R.id.ivSepia));
        ivInvert = ((ImageView) hasViews.internalFindViewById(R.id.ivInvert));
        ivSunkissed = ((ImageView) hasViews.internalFindViewById(R.id.ivSunkissed));
        ivDelete = ((ImageView) hasViews.internalFindViewById(R.id.ivDelete));
        ivShare = ((ImageView) hasViews.internalFindViewById(R.id.ivShare));
        loadingProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.loadingProgress));
        tvNext = ((TextView) hasViews.internalFindViewById(R.id.tvNext));
        rlFooterOptions = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlFooterOptions));
        rlFooterDeleteShare = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlFooterDeleteShare));
        // Kept local rather than stored in a field, because it is only needed to attach its click
        // listener.
        View view_llNavBarNext = hasViews.internalFindViewById(R.id.llNavBarNext);
        if (ivReset!= null) {
            ivReset.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivResetClicked();
                }

            }
            );
        }
        if (ivCadre!= null) {
            ivCadre.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivCadreClicked();
                }

            }
            );
        }
        if (ivBrightness!= null) {
            ivBrightness.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBrightnessClicked();
                }

            }
            );
        }
        if (ivBW!= null) {
            ivBW.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBWClicked();
                }

            }
            );
        }
        if (ivSepia!= null) {
            ivSepia.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivSepiaClicked();
                }

            }
            );
        }
        if (ivOriginal!= null) {
            ivOriginal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivOriginalClicked();
                }

            }
            );
        }
        if (ivInvert!= null) {
            ivInvert.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivInvertClicked();
                }

            }
            );
        }
        if (ivSunkissed!= null) {
            ivSunkissed.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivSunkissedClicked();
                }

            }
            );
        }
        if (view_llNavBarNext!= null) {
            view_llNavBarNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    llNavBarNextClicked();
                }

            }
            );
        }
        if (ivDelete!= null) {
            ivDelete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivDeleteClicked();
                }

            }
            );
        }
        if (ivShare!= null) {
            ivShare.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivShareClicked();
                }

            }
            );
        }
        // Runs last, after every view field and listener is set, so afterViews can rely on them.
        afterViews();
    }

    /**
     * Only keys that are present overwrite a field, so an option left out of the builder keeps the
     * parent's default; a null Bundle leaves every field untouched. For example,
     * builder().sourceId(42).build() makes sourceId 42 here, while themeId keeps its default.
     */
    private void injectFragmentArguments_() {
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
            if (args_.containsKey(ModifyPictureFragment_.PICTURE_NAME_ARG)) {
                pictureName = args_.getString(ModifyPictureFragment_.PICTURE_NAME_ARG);
            }
        }
    }

    /**
     * On the main thread the call runs at once if the view is alive; from any other thread it is
     * posted with zero delay and the view check is repeated when it runs, since the view may be
     * destroyed in between. In both cases a call made while the view is gone is dropped, not
     * queued.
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
                        ModifyPictureFragment_.super.setLoadingState(active);
                    }
                }

            }
            , 0);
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
                        ModifyPictureFragment_.super.showToast(message, duration);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread and view-alive handling as setLoadingState, with the item, position and
     * action captured for the posted runnable.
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
                        ModifyPictureFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Same dispatch as setLoadingState: a call from a background thread reaches the parent only if
     * the view still exists when the posted runnable runs.
     */
    @Override
    void nextFragment() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.nextFragment();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModifyPictureFragment_.super.nextFragment();
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread dispatch; if the view is destroyed before the posted runnable runs, the
     * bitmap is never passed to the parent.
     */
    @Override
    void updatePicture(final Bitmap result) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.updatePicture(result);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModifyPictureFragment_.super.updatePicture(result);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Same dispatch, so a background task can report loading progress without touching views off
     * the main thread.
     */
    @Override
    void updateLoading(final boolean state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.updateLoading(state);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ModifyPictureFragment_.super.updateLoading(state);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Returns at once; the parent's savePicture runs later on a background executor thread,
     * without the view-alive check. Any calls it makes to updatePicture or updateLoading go
     * through the overrides above, which move back to the main thread.
     */
    @Override
    void savePicture(final String fileName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModifyPictureFragment_.super.savePicture(fileName);
                } catch (Throwable e) {
                    // Any failure, errors included, is passed to the default uncaught exception
                    // handler rather than lost inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same background dispatch and error forwarding as savePicture.
     */
    @Override
    void saveAndSharePicture(final String fileName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModifyPictureFragment_.super.saveAndSharePicture(fileName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same background dispatch as savePicture; effect is passed through unchanged.
     */
    @Override
    void applyDrawableEffect(final int effect) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModifyPictureFragment_.super.applyDrawableEffect(effect);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same as applyDrawableEffect. effect and effectLevel are passed through unchanged, and each
     * call queues its own task.
     */
    @Override
    void applyBitmapEffect(final int effect, final int effectLevel) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModifyPictureFragment_.super.applyBitmapEffect(effect, effectLevel);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder: each setter writes one key into the inherited args Bundle and returns this,
     * so calls chain; setting the same option twice keeps the last value.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ModifyPictureFragment_.FragmentBuilder_, ModifyPictureFragment>
    {


        @Override
        public ModifyPictureFragment build() {
            // The declared return type is the parent class, but the instance is this subclass, so
            // the argument injection and view binding above apply to it.
            ModifyPictureFragment_ fragment_ = new ModifyPictureFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ModifyPictureFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ModifyPictureFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public ModifyPictureFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public ModifyPictureFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public ModifyPictureFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public ModifyPictureFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public ModifyPictureFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        /**
         * The picture name is stored like the other options and read back into pictureName in
         * injectFragmentArguments_.
         */
        public ModifyPictureFragment_.FragmentBuilder_ pictureName(String pictureName) {
            args.putString(ModifyPictureFragment_.PICTURE_NAME_ARG, pictureName);
            return this;
        }

    }

}
