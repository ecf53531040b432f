package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.content.Context;

import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.tracking.core.model.media.MediaType;

/**
 * The videos the resort's lifts took of the user's ski pass.
 */
public class MoviesFragment extends PhotosFragment {

    @Override
    protected MediaType getMediaType() {
        return MediaType.Video;
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.fragment_activity_movies);
    }
}
