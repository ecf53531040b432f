/*
 * Places each stored photo as a round thumbnail marker on a RunwayMapView, at the map point
 * closest to where the photo was taken. afterViews loads the photo list and starts the map with
 * mapData. When the map calls back, setupMarkers decodes each thumbnail off the main thread and
 * hands it to showBitmapToImageView on the UI thread. That method sets a click handler that opens
 * PagerPhotosFragment_ and, for photos with coordinates, calls displayPhoto to add the marker. The
 * photos list is shared by the loader and the click handlers.
 */
package fr.zenberel.modules.photos.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.LongSparseArray;

import com.squareup.picasso.Picasso;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.components.runwaymap.RunwayMapView;
import fr.zenberel.components.runwaymap.TileView;
import fr.zenberel.components.runwaymap.model.SlopePathPoint;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.PhotosManager;
import fr.zenberel.modules.photos.core.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

@EFragment
public class TiledMapFragment extends AbstractModuleFragment {

    @ViewById
    RunwayMapView map;
    @FragmentArg
    MapData mapData;
    private PhotosManager photosManager = new PhotosManager();
    /**
     * Photos keyed by id, rebuilt on each setupMarkers run; if an id repeats, only the last photo
     * with it is kept.
     */
    private LongSparseArray<Photo> pictures = new LongSparseArray<>();
    ArrayList<Photo> photos = new ArrayList<>();
    /**
     * Overwritten by every displayPhoto call, so only the latest closest point is held.
     */
    SlopePathPoint tiledMapPoint;

    @DimensionPixelSizeRes(R.dimen.map_marker_border_size)
    int mapMarkerBorderSize;

    @AfterViews
    void afterViews() {
        // Without mapData, neither the photos nor the map are loaded.
        if (mapData == null) {
            return;
        }

        // Retrieve photos
        photos = photosManager.retrievePhotos(getActivity());

        // The markers are placed once the map's ways are known. setupMarkers runs in the
        // background because Picasso's get() blocks while decoding.
        map.init(mapData, ready -> setupMarkers(photos));
    }

    @Background
    void setupMarkers(List<Photo> photos) {
        // Cleared first so a repeated run keeps no ids from an earlier list.
        pictures.clear();
        for (Photo photo : photos) {
            pictures.put(photo.getId(), photo);
            // Checked for each photo, so once the fragment is detached no more views are built,
            // though pictures is still filled.
            if (isAdded()) {
                ImageView image = new ImageView(getActivity());
                File file = photo.getFile();

                try {
                    // A failed load or decode throws; the catch logs it and moves on to the next
                    // photo, so one bad file doesn't stop the rest.
                    Bitmap bitmap = Picasso.get().load(file)
                            .resizeDimen(R.dimen.map_marker_size, R.dimen.map_marker_size)
                            .transform(PicassoUtil.roundTransformation(mapMarkerBorderSize, -1))
                            .get();

                    showBitmapToImageView(image, bitmap, photo);
                } catch (Exception e) {
                    Logger.warn("Couldn't load marker image '%s'", e, file);
                }
            }
        }
    }

    @UiThread
    protected void showBitmapToImageView(final ImageView image, final Bitmap bitmap, final Photo photo) {
        // Checked again because the fragment may have been detached between decoding and this
        // UI-thread run.
        if (isAdded()) {
            image.setImageBitmap(bitmap);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the pager on the whole photos list, starting at this photo's index as
                    // found by indexOf.
                    startFragment(PagerPhotosFragment_.builder()
                            .position(photos.indexOf(photo))
                            .photosList(photos));
                }
            });

            // A latitude or longitude of exactly 0 counts as no location, so such photos get a
            // click handler but no marker.
            if (photo.getLatitude() != 0 && photo.getLongitude() != 0) {
                displayPhoto(image, photo);
            }
        }
    }

    private void displayPhoto(ImageView image, Photo photo) {
        // With no station slope, no closest point is looked up and no marker is added.
        if (map.getStationSlope() != null) {
            tiledMapPoint = map.getClosestPointFromLocation(photo.getLatitude(), photo.getLongitude());

            // The photo must be less than 300, in getDistance's units, from its closest path
            // point; a distance of 299 places a marker and 300 does not.
            if (tiledMapPoint != null &&
                    map.getDistance(tiledMapPoint, photo.getLatitude(), photo.getLongitude()) < 300) {

                map.addMarker(image, tiledMapPoint.getPosition().x, tiledMapPoint.getPosition().y, TileView.MarkerType.OTHER);
            }
        }

    }

}
