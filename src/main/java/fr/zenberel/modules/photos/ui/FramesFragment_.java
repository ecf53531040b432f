/*
 * Extends FramesFragment to wire up its views, its arguments and the thread each call runs on.
 * onCreate swaps in this fragment's own view-change notifier, registers the fragment with it and
 * copies the argument Bundle into inherited fields, all before the superclass runs. Once the view
 * exists, onViewChanged looks up the child views, attaches the ok click handler and then calls
 * afterViews. Most overridden calls are sent to the main thread and dropped once the view is
 * destroyed, while save is sent to a background executor. builder() returns a builder that writes
 * values under the same keys injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.photos.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.model.PhotoFrame;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FramesFragment_ extends FramesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys: each value here is the key the builder writes and injectFragmentArguments_
     * reads, and a constant's name need not match its value, e.g. MODULE_MESSAGE_ARG is
     * "moduleFragmentArg".
     */
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String THEME_ID_ARG = "themeId";
    public static final String PIC_ARG = "pic";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so any main-thread-dispatched call arriving before onCreateView or after
     * onDestroyView is silently skipped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier must be the current one while init_ registers this fragment, so
        // the later notifyViewChanged reaches it; the previous notifier is put back once
        // super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate so fields such as sourceId and pic already
        // hold their values when the superclass's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the onCreateView to onDestroyView window, so lookups then return null
        // rather than throwing.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; the photo-frames layout is only inflated when
        // super returns null, with attachToRoot false because the fragment manager adds the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_photo_frames_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are cleared so the destroyed hierarchy is not kept alive, and
        // viewDestroyed_ is set after them so dispatched calls stop from here on.
        contentView_ = null;
        pager = null;
        tuto = null;
        photoTaken = null;
        progress = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which init_ registered with the notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FramesFragment_.FragmentBuilder_ builder() {
        return new FramesFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null for that field; only the ok button is null-checked before use.
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        tuto = ((TextView) hasViews.internalFindViewById(R.id.tuto));
        photoTaken = ((ImageView) hasViews.internalFindViewById(R.id.photoTaken));
        progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        {
            View view = hasViews.internalFindViewById(R.id.ok);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        okClicked();
                    }

                }
                );
            }
        }
        // Runs last so afterViews sees every view field and the ok listener already in place.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Each key is checked with containsKey, so an absent key leaves the field's existing value
        // instead of overwriting it with the Bundle's default of 0, false or null; no Bundle at
        // all leaves every field untouched.
        if (args!= null) {
            if (args.containsKey("sourceIdArg")) {
                this.sourceId = args.getLong("sourceIdArg");
            }
            if (args.containsKey("moduleTitleArg")) {
                this.overrideTitle = args.getString("moduleTitleArg");
            }
            if (args.containsKey("moduleTopImage")) {
                this.topImage = args.getString("moduleTopImage");
            }
            if (args.containsKey("moduleFragmentArg")) {
                this.moduleMessage = args.getParcelable("moduleFragmentArg");
            }
            if (args.containsKey("customizable")) {
                this.isCustomizable = args.getBoolean("customizable");
            }
            if (args.containsKey("analytics")) {
                this.analytics = args.getString("analytics");
            }
            if (args.containsKey("themeId")) {
                this.themeId = args.getInt("themeId");
            }
            if (args.containsKey("pic")) {
                this.pic = args.getString("pic");
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Called on the main thread it runs at once; from any other thread it is posted to the UI
        // thread with no delay. The runnable checks viewDestroyed_ again because the view can be
        // destroyed between posting and running.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FramesFragment_.super.setLoadingState(active);
                    }
                }

            }
            , 0);
        }
    }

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
                        FramesFragment_.super.showToast(text, duration);
                    }
                }

            }
            , 0);
        }
    }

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
                        FramesFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    void next() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.next();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FramesFragment_.super.next();
                    }
                }

            }
            , 0);
        }
    }

    @Override
    void updateLoading(final boolean loading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.updateLoading(loading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FramesFragment_.super.updateLoading(loading);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Always posted, even when already on the main thread, so the result is handled in a later
     * pass of the main loop and dropped if the view has gone by then.
     */
    @Override
    public void onDataRetrieved(final List<PhotoFrame> data, final boolean wasInCache, final Exception e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    FramesFragment_.super.onDataRetrieved(data, wasInCache, e);
                }
            }

        }
        , 0);
    }

    @Override
    void save(final Bitmap bitmap) {
        // Runs the superclass save off the main thread; any throwable is passed to the default
        // uncaught-exception handler rather than vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FramesFragment_.super.save(bitmap);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Each setter stores its value in the inherited args Bundle and returns the builder for
     * chaining. For example builder().sourceId(42L).pic("p").build() yields a fragment whose
     * onCreate sets sourceId to 42 and pic to "p", leaving the other fields as they were.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FramesFragment_.FragmentBuilder_, FramesFragment>
    {


        @Override
        public FramesFragment build() {
            FramesFragment_ fragment_ = new FramesFragment_();
            // The Bundle is attached before the fragment is added anywhere, which is what lets
            // injectFragmentArguments_ find it in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FramesFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public FramesFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public FramesFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public FramesFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FramesFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public FramesFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public FramesFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

        public FramesFragment_.FragmentBuilder_ pic(String pic) {
            args.putString("pic", pic);
            return this;
        }

    }

}
