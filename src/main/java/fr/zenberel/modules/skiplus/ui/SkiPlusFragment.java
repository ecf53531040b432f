package fr.zenberel.modules.skiplus.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.FragmentBuilder;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.skiplus.R;
import fr.zenberel.skiplus.modules.activity.ui.adapter.ActivityRecyclerAdapter;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ActivityFragment_;
import fr.zenberel.skiplus.modules.activity.ui.fragment.MoviesFragment_;
import fr.zenberel.skiplus.modules.activity.ui.fragment.PhotosFragment_;
import fr.zenberel.skiplus.modules.core.SkiPlusData;
import fr.zenberel.skiplus.modules.core.core.model.Mode;
import fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment_;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_;

/**
 * The Ski+ module's screen: what its mode shows (the friends, the ski pass's photos or videos, else
 * the activity list of the visible categories), under the source's title. A signed-in user is asked
 * for the location, which the tracking needs; the tracking starts once it is allowed.
 */
public class SkiPlusFragment extends AbstractModuleFragment {

    protected Mode mode;
    protected ActivityRecyclerAdapter.Category[] visibleCategories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateViewWithTheme(inflater, container, R.layout.skiplus_fragment);
    }

    void afterViews() {
        if (getChildFragmentManager().findFragmentById(R.id.skiPlusContent) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.skiPlusContent, content().build()).commit();
            // the tracking of a signed-in user needs the location
            if (UserHelper.getCurrentUserId(getContext()) != 0 && !checkLocationPermission()) {
                requestLocationPermission();
            }
        }
    }

    @Override
    protected void onRequestLocationPermissionResult(boolean granted) {
        if (granted) {
            TrackingService_.intent(requireContext().getApplicationContext()).start();
        }
    }

    private FragmentBuilder<?, ? extends Fragment> content() {
        switch (mode) {
            case FRIENDS:
                return MyFriendsFragment_.builder().mapData(SkiPlusData.mapData);
            case PHOTO:
                return PhotosFragment_.builder();
            case VIDEO:
                return MoviesFragment_.builder();
            default:
                return ActivityFragment_.builder().visibleCategories(visibleCategories);
        }
    }
}
