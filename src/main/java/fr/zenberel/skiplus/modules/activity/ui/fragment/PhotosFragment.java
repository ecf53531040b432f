package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.skiplus.modules.activity.R;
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

    @Override
    protected List<String[]> getRows(Context context) {
        List<String[]> rows = new ArrayList<>();
        for (MediaObject media : SkiPassManager.getInstance(context).getCurrentSkiPassMedia(getMediaType())) {
            rows.add(new String[]{media.getMediaLabel(), media.timeStampDesc()});
        }
        return rows;
    }
}
