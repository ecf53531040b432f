/*
 * Wraps PagerPhotosFragment, a screen that pages through a list of photos starting at a given
 * position, with lifecycle plumbing from AndroidAnnotations. A builder packs the photo list, start
 * position, source id, title, theme and other options into an arguments Bundle, and onCreate
 * copies them back into the parent's fields before the parent's own onCreate. After the view is
 * created, the notifier binds the ViewPager and calls afterViews. The toast, loading and redirect
 * methods are forced onto the main thread and skipped while no view exists, tracked by
 * viewDestroyed_.
 */
package fr.zenberel.modules.photos.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.model.Photo;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PagerPhotosFragment_
    extends PagerPhotosFragment
    implements HasViews, OnViewChangedListener
{
    /**
     * Keys shared by the builder and injectFragmentArguments_. The module-wide keys have the same
     * string values as in ModifyPictureFragment_, so one set of option values means the same thing
     * to both screens.
     */
    public static final String POSITION_ARG = "position";
    public static final String PHOTOS_LIST_ARG = "photosList";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String THEME_ID_ARG = "themeId";
    private View contentView_;
    /**
     * Per-instance notifier that init_ registers this fragment on, so onViewCreated can trigger
     * the view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True before onCreateView and after onDestroyView; volatile because background threads and
     * posted runnables both read it.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier before init_ makes the listener registration land on
        // it; the previous notifier is restored once super.onCreate returns, and arguments are
        // injected before the parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null whenever no view exists, so onViewChanged would bind a null pager if called
     * outside the view's lifetime.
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
        // The lp_photo_pager layout is inflated only when the parent supplies no view, and is not
        // attached to the container here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_photo_pager, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and pager drops references to the destroyed hierarchy; the flag is set
        // last so posted runnables find it true.
        contentView_ = null;
        viewPager = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so viewPager is bound and afterViews is called
        // only once the parent has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PagerPhotosFragment_.FragmentBuilder_ builder() {
        return new PagerPhotosFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // viewPager is null if the layout has no viewPager id; afterViews still runs in that case.
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        afterViews();
    }

    /**
     * Each field is overwritten only when its key is present, so a missing option keeps the
     * parent's default. For example, builder().position(3) with no photosList sets position to 3
     * and leaves photosList unchanged.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(PagerPhotosFragment_.SOURCE_ID_ARG)) {
                sourceId = args_.getLong(PagerPhotosFragment_.SOURCE_ID_ARG);
            }
            if (args_.containsKey(PagerPhotosFragment_.OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(PagerPhotosFragment_.OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(PagerPhotosFragment_.TOP_IMAGE_ARG)) {
                topImage = args_.getString(PagerPhotosFragment_.TOP_IMAGE_ARG);
            }
            if (args_.containsKey(PagerPhotosFragment_.MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(PagerPhotosFragment_.MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(PagerPhotosFragment_.IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(PagerPhotosFragment_.IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(PagerPhotosFragment_.ANALYTICS_ARG)) {
                analytics = args_.getString(PagerPhotosFragment_.ANALYTICS_ARG);
            }
            if (args_.containsKey(PagerPhotosFragment_.THEME_ID_ARG)) {
                themeId = args_.getInt(PagerPhotosFragment_.THEME_ID_ARG);
            }
            if (args_.containsKey(PagerPhotosFragment_.POSITION_ARG)) {
                position = args_.getInt(PagerPhotosFragment_.POSITION_ARG);
            }
            if (args_.containsKey(PagerPhotosFragment_.PHOTOS_LIST_ARG)) {
                photosList = args_.getParcelableArrayList(PagerPhotosFragment_.PHOTOS_LIST_ARG);
            }
        }
    }

    /**
     * Runs immediately on the main thread if the view exists; from another thread it is posted
     * with zero delay and rechecks the view when it runs, so a call made after onDestroyView is
     * dropped.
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
                        PagerPhotosFragment_.super.setLoadingState(active);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread dispatch and view check as setLoadingState, so no toast is shown once the
     * view is gone.
     */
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
                        PagerPhotosFragment_.super.showToast(message, duration);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Same dispatch; item, position and action are captured as finals for the posted runnable.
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
                        PagerPhotosFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Fluent builder whose setters write into the inherited args Bundle and return this; build
     * hands that Bundle to a new instance of this subclass so the injection above runs.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PagerPhotosFragment_.FragmentBuilder_, PagerPhotosFragment>
    {


        @Override
        public PagerPhotosFragment build() {
            PagerPhotosFragment_ fragment_ = new PagerPhotosFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PagerPhotosFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(PagerPhotosFragment_.SOURCE_ID_ARG, sourceId);
            return this;
        }

        public PagerPhotosFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(PagerPhotosFragment_.OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public PagerPhotosFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(PagerPhotosFragment_.TOP_IMAGE_ARG, topImage);
            return this;
        }

        public PagerPhotosFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(PagerPhotosFragment_.MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public PagerPhotosFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(PagerPhotosFragment_.IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public PagerPhotosFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(PagerPhotosFragment_.ANALYTICS_ARG, analytics);
            return this;
        }

        public PagerPhotosFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(PagerPhotosFragment_.THEME_ID_ARG, themeId);
            return this;
        }

        public PagerPhotosFragment_.FragmentBuilder_ position(int position) {
            args.putInt(PagerPhotosFragment_.POSITION_ARG, position);
            return this;
        }

        /**
         * The list is stored as a parcelable array list, matching the getParcelableArrayList read
         * in injectFragmentArguments_.
         */
        public PagerPhotosFragment_.FragmentBuilder_ photosList(ArrayList<Photo> photosList) {
            args.putParcelableArrayList(PagerPhotosFragment_.PHOTOS_LIST_ARG, photosList);
            return this;
        }

    }

}
