/*
 * Wires MapFragment into the fragment lifecycle. onCreate first installs its own
 * OnViewChangedNotifier, then init_ reads the pin dimensions from resources, copies the fragment
 * arguments into fields and fetches the LocationManager, all before the base onCreate runs. After
 * onViewCreated, onViewChanged binds buttonsContainer and the userLocation click. viewDestroyed_
 * tracks whether a view currently exists. The UI-touching overrides run directly on the main
 * thread, or post themselves to it from another thread, and drop the call once the view is gone.
 * FragmentBuilder_ writes the same argument keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapFragment_
    extends MapFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys. injectFragmentArguments_ and FragmentBuilder_ spell out the same literal
     * strings instead of using these constants, so a renamed key has to be changed in all three
     * places.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String FRIENDS_ARG = "friends";
    public static final String FRIEND_ARG = "friend";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    /**
     * Holds the view returned by the base onCreateView; it is null before that call and after
     * onDestroyView, and internalFindViewById returns null in those periods.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true so calls made before onCreateView are dropped; volatile so a value written on
     * the main thread is seen by other threads.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that registerOnViewChangedListener in init_
        // attaches to it; the previous notifier is put back after the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate, so the resource sizes, argument fields and
        // locationManager are already set when the base class sets itself up.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is stored before viewDestroyed_ is cleared, so no queued task can pass the flag
        // check while contentView_ is still null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The references are cleared only after the base teardown, so the base class still sees
        // them while it runs; setting viewDestroyed_ turns every task still queued on the main
        // thread into a no-op.
        super.onDestroyView();
        contentView_ = null;
        buttonsContainer = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Reads through getActivity(), so the fragment has to be attached to an activity when
        // onCreate runs.
        Resources res_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        textSize = res_.getDimensionPixelSize(R.dimen.skiplus_friend_pin_text_size);
        textPadding = res_.getDimensionPixelSize(R.dimen.skiplus_friend_pin_text_padding);
        textBoxHeight = res_.getDimensionPixelSize(R.dimen.skiplus_friend_pin_textbox_height);
        profilePictureSize = res_.getDimensionPixelSize(R.dimen.skiplus_friend_pin_profile_picture_size);
        textBoxMarginTop = res_.getDimensionPixelSize(R.dimen.skiplus_friend_pin_textbox_margin_top);
        textBoxRoundCorner = res_.getDimensionPixelSize(R.dimen.skiplus_friend_pin_textbox_round_corder);
        strokeSize = res_.getDimensionPixelSize(R.dimen.skiplus_friend_pin_stroke_size);
        injectFragmentArguments_();
        // Fills the locationManager field that the base map fragment declares.
        locationManager =((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated, so the lookups in onViewChanged search a view that
        // already exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MapFragment_.FragmentBuilder_ builder() {
        return new MapFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // buttonsContainer is null when the layout has no view with that id; the userLocation
        // click is wired only when that view is found.
        buttonsContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.buttonsContainer));
        View view_userLocation = hasViews.internalFindViewById(R.id.userLocation);
        if (view_userLocation!= null) {
            view_userLocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapFragment_.this.userLocationClicked();
                }

            }
            );
        }
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle, or a missing key, leaves the field at its current value; nothing is
        // reset to a default.
        if (args_!= null) {
            if (args_.containsKey("sourceIdArg")) {
                sourceId = args_.getLong("sourceIdArg");
            }
            if (args_.containsKey("moduleTitleArg")) {
                overrideTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("moduleTopImage")) {
                topImage = args_.getString("moduleTopImage");
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = args_.getParcelable("moduleFragmentArg");
            }
            if (args_.containsKey("customizable")) {
                isCustomizable = args_.getBoolean("customizable");
            }
            if (args_.containsKey("analytics")) {
                analytics = args_.getString("analytics");
            }
            if (args_.containsKey("themeId")) {
                themeId = args_.getInt("themeId");
            }
            // Both friends and friend are optional; displayFriends uses friend only when friends
            // ends up null.
            if (args_.containsKey("friends")) {
                friends = args_.getParcelableArrayList("friends");
            }
            if (args_.containsKey("friend")) {
                friend = ((Friend) args_.getParcelable("friend"));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once, and only while a view exists. From any other
        // thread it is posted with delay 0 and an empty id, and viewDestroyed_ is checked again
        // when the task runs, since the view may be destroyed before then. The four overrides
        // below follow the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MapFragment_.super.setLoadingState(active);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String localizedText, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(localizedText, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MapFragment_.super.showToast(localizedText, duration);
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
                        MapFragment_.super.redirectDataModel(item, position, action);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void animateCamera(final CameraUpdate cu) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.animateCamera(cu);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MapFragment_.super.animateCamera(cu);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void onMapReady(final GoogleMap googleMap) {
        // Only checks viewDestroyed_ and does not switch threads; when the view is already gone
        // the ready map is ignored and no friends are drawn.
        if (!viewDestroyed_) {
            super.onMapReady(googleMap);
        }
    }

    @Override
    protected void onProfilePictureLoaded(final Marker marker, final Bitmap bitmap) {
        // Marker icons may only be changed on the main thread, so a picture delivered from another
        // thread is posted there first.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onProfilePictureLoaded(marker, bitmap);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MapFragment_.super.onProfilePictureLoaded(marker, bitmap);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Collects the arguments in a Bundle; build() attaches that bundle to a new MapFragment_,
     * which reads it back in init_ during onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MapFragment_.FragmentBuilder_, MapFragment>
    {


        @Override
        public MapFragment build() {
            MapFragment_ fragment_ = new MapFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MapFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public MapFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public MapFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public MapFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public MapFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public MapFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public MapFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

        /**
         * A null list is stored under the key, so containsKey still holds; the fragment then reads
         * friends back as null and falls back to friend.
         */
        public MapFragment_.FragmentBuilder_ friends(ArrayList<Friend> friends) {
            args.putParcelableArrayList("friends", friends);
            return this;
        }

        public MapFragment_.FragmentBuilder_ friend(Friend friend) {
            args.putParcelable("friend", friend);
            return this;
        }

    }

}
