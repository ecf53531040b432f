/*
 * Lists the current ski pass's media of the kind getMediaType returns (photos here), one row per
 * item with its label and timestamp text. load first refreshes the pass's media on a background
 * task through ActivityFragment.updateSkiPassMedia. It then runs the base load on the main thread,
 * which calls back into getRows.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.core.SkiPlusManager;
import fr.zenberel.skiplus.modules.tracking.core.model.media.MediaObject;
import fr.zenberel.skiplus.modules.tracking.core.model.media.MediaType;
import fr.zenberel.skiplus.modules.tracking.core.model.rfid.SkiPassManager;

/**
 * The photos the resort's lifts took of the user's ski pass ({@link MoviesFragment}: its videos).
 */
public class PhotosFragment extends CellListFragment {

    protected MediaType getMediaType() {
        return MediaType.Photo;
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.fragment_activity_pictures);
    }

    /** Lists the media once the ski pass's media are downloaded, as the activity list does */
    @Override
    protected void load(int maxCache) {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        // The application context is captured so the background task does not keep the fragment's
        // activity.
        final Context context = requireContext().getApplicationContext();
        SkiPlusManager.execute(() -> {
            ActivityFragment.updateSkiPassMedia(context);
            // Posted to the main looper because the adapter and the state delegate are changed
            // there.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Skips the update once the view is gone, since PhotosFragment_ and
                // MoviesFragment_ null recyclerView in onDestroyView.
                if (recyclerView != null) {
                    super.load(maxCache);
                }
            });
        });
    }

    @Override
    protected List<String[]> getRows(Context context) {
        List<String[]> rows = new ArrayList<>();
        for (MediaObject media : SkiPassManager.getInstance(context).getCurrentSkiPassMedia(getMediaType())) {
            // A null timestamp text hides the value view for that row.
            rows.add(new String[]{media.getMediaLabel(), media.timeStampDesc()});
        }
        return rows;
    }
}
