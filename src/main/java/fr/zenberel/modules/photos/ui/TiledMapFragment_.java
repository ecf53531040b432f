/*
 * Extends TiledMapFragment to fill its fields and to route some of its calls by thread, using
 * AndroidAnnotations' runtime classes. In onCreate it registers with its own
 * OnViewChangedNotifier, reads the marker border size and copies the arguments Bundle into the
 * superclass fields. onCreateView keeps the content view, and onViewCreated then makes
 * onViewChanged bind map and call afterViews. Four UI methods run on the main thread and are
 * dropped while viewDestroyed_ is set, and setupMarkers runs on a background thread.
 * FragmentBuilder_ writes the same argument keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.photos.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.components.runwaymap.RunwayMapView;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.model.Photo;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of TiledMapFragment that binds the map, reads the marker border size, copies arguments
 * into fields and moves the marker work onto the right threads. Create instances with builder().
 */
public final class TiledMapFragment_ extends TiledMapFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These Bundle keys are shared by FragmentBuilder_ and injectFragmentArguments_. Some keys
     * differ from the field names (overrideTitle is stored under moduleTitleArg), so a value
     * arrives only because both sides use the same constant.
     */
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String THEME_ID_ARG = "themeId";
    public static final String MAP_DATA_ARG = "mapData";
    /**
     * This is the root view from onCreateView; it is null before that call and after
     * onDestroyView, and internalFindViewById searches only inside it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True whenever no view exists; the wrapped UI calls below are dropped while it is set.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This makes this fragment's notifier the current one while init_ runs, so
        // registerOnViewChangedListener(this) registers with onViewChangedNotifier_. The previous
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so the arguments and mapMarkerBorderSize are already in the fields
        // when the superclass's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            // When there is no view yet, or the view is destroyed, lookups return null instead of
            // throwing.
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass may supply its own view; lp_photo_tiled_map is inflated only when it
        // returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_photo_tiled_map, container, false);
        }
        // From here on the wrapped UI calls run.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // map is cleared along with the view. The flag set next makes UI tasks that are already
        // queued do nothing when they run.
        map = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, which holds when onCreate runs on an attached
        // fragment.
        Resources res_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimensionPixelSize turns the dimension into whole pixels, rounded.
        mapMarkerBorderSize = res_.getDimensionPixelSize(R.dimen.map_marker_border_size);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires onViewChanged on this fragment. onCreateView has already set contentView_, so
        // the map lookup there searches the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TiledMapFragment_.FragmentBuilder_ builder() {
        return new TiledMapFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // map is null if the layout holds no view with the id map. afterViews runs only after map
        // is assigned, once for each created view.
        map = ((RunwayMapView) hasViews.internalFindViewById(R.id.map));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A key is read only when it is present, so a missing argument leaves its field at its
        // current value. For example, builder().sourceId(12).build() gives sourceId 12 and leaves
        // topImage untouched.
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
            if (args_.containsKey(MAP_DATA_ARG)) {
                mapData = ((MapData) args_.getSerializable(MAP_DATA_ARG));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once; from any other thread it is posted to the main
        // thread with no delay. viewDestroyed_ is checked when the call would run, so a task
        // posted before onDestroyView and run after it is dropped. The other wrapped UI methods
        // below follow the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The flag is checked again inside the task because the view may be destroyed
                    // between posting and running.
                    if (!viewDestroyed_) {
                        TiledMapFragment_.super.setLoadingState(active);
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
                        TiledMapFragment_.super.showToast(message, duration);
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
                        TiledMapFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void showBitmapToImageView(final ImageView image, final Bitmap bitmap, final Photo photo) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showBitmapToImageView(image, bitmap, photo);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        TiledMapFragment_.super.showBitmapToImageView(image, bitmap, photo);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    void setupMarkers(final List<Photo> photos) {
        // Even a call from the main thread returns at once. The superclass's setupMarkers runs
        // later on a background thread, so its effect may not yet be visible when this method
        // returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TiledMapFragment_.super.setupMarkers(photos);
                } catch (Throwable e) {
                    // Any throwable, errors included, is handed to the default uncaught exception
                    // handler, with the background thread as its origin.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * This builder collects the arguments in the inherited args Bundle. Each setter returns the
     * builder for chaining, and setting the same value twice keeps the last one.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TiledMapFragment_.FragmentBuilder_, TiledMapFragment>
    {


        @Override
        public TiledMapFragment build() {
            TiledMapFragment_ fragment_ = new TiledMapFragment_();
            // The Bundle becomes the fragment's arguments, so the fragment manager keeps it when
            // it recreates the fragment, and injectFragmentArguments_ reads it again in each
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public TiledMapFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public TiledMapFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public TiledMapFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public TiledMapFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public TiledMapFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public TiledMapFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public TiledMapFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public TiledMapFragment_.FragmentBuilder_ mapData(MapData mapData) {
            // MapData is stored as a Serializable and cast back when it is read.
            args.putSerializable(MAP_DATA_ARG, mapData);
            return this;
        }

    }

}
