/*
 * Shows the module's photos in a grid, lets the user check some to delete or share, and starts the
 * camera screen for a new photo. A subclass sets the views and the location manager, calls
 * afterInject during creation and calls afterViews once the views are bound. afterViews and
 * onResume both go through loadPhotos, which needs the storage permission and otherwise waits for
 * onRequestPermissionsResult. The photos list is the shared state: onDataLoaded copies it into the
 * adapter behind an extra blank entry, and the click, long-click, delete and share handlers read
 * and flip the checked flag on its items. checkWhatViewIsShowable swaps the new-photo button and
 * the bottom bar whenever the selection turns empty or non-empty.
 */
package fr.zenberel.modules.photos.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.skiplus.modules.core.location.LocationManager;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate.UIState;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.PhotosManager;
import fr.zenberel.modules.photos.core.model.Photo;
import fr.zenberel.modules.photos.ui.adapter.PhotosListAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotosListFragment extends AbstractModuleFragment {
    private static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    private static final String PERMISSION_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PERMISSION_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Distinct request codes let onRequestPermissionsResult tell the storage request, which
     * reloads photos, from the camera request, which retries takePhoto.
     */
    private static final int REQUEST_PERMISSION_STORAGE_CODE = 4259;
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 5963;

    /**
     * Used both as the animation length in milliseconds and as the vertical slide distance in
     * pixels in setAnimationIn and setAnimationOut.
     */
    private static final int ANIMATION_DURATION = 200;

    View takePhotoButton, newPhotoButton, bottomBar;

    ProgressBar progress;

    View permissionsLayout;

    View emptyLayout;

    Button authorizeButton;

    GridView photosGridView;

    /**
     * Absolute path of the last created image file with a "file:" prefix, set in createImageFile.
     */
    String mCurrentPhotoPath;

    /** List of photos */
    ArrayList<Photo> photos;

    private PhotosListAdapter adapter;
    private PhotosManager photosManager = new PhotosManager();
    private UIStateDelegate stateDelegate;

    /**
     * Last known location, read in takePhoto just before the file name is built; null when none is
     * known, which makes getPicName write 0 for both coordinates.
     */
    Location location;

    LocationManager locationManager;

    MapData mapData;

    @Override
    public void onResume() {
        super.onResume();
        // Reload photos when the storage permission is granted
        if (checkPermissions(PERMISSION_STORAGE))
            loadPhotos();
    }

    /**
     * Runs during onCreate, after fragment arguments are injected and before any view exists, so
     * only non-view state is set here; sourceId already holds its argument value when it is passed
     * to the manager.
     */
    void afterInject() {
        adapter = new PhotosListAdapter(getContext());
        photosManager.setSourceId(sourceId);
        // Connected while the gallery shows, so a photo gets the last known location
        locationManager.connectLocationClient();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With a runway map, the photos can be seen on it
        if (mapData != null) {
            menu.add(Menu.NONE, R.id.photos_map, Menu.NONE, R.string.photos_map).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.photos_map) {
            // Opens the map with the same title and map data; the item exists only when mapData is
            // non-null.
            startFragment(TiledMapFragment_.builder().overrideTitle(topBarConfig.getTitle()).mapData(mapData));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void afterViews() {
        // Runs after the subclass has bound the views, so every view field used here is set.
        stateDelegate = new UIStateDelegate(progress, photosGridView, emptyLayout, null, permissionsLayout);

        photosGridView.setAdapter(adapter);

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                takePhoto();
            }
        });

        newPhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                takePhoto();
            }
        });

        authorizeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadPhotos();
            }
        });

        // When the view is rebuilt while the fragment instance survives, photos is still filled
        // and is shown again without reading storage.
        if (photos != null)
            onDataLoaded();
        else
            loadPhotos();
    }

    private void loadPhotos() {
        Logger.debug("loadPhotos");
        // Without the storage permission this only fires the request and returns;
        // onRequestPermissionsResult calls loadPhotos again on grant. The load itself is
        // synchronous, so LOADING is replaced within this same call.
        if (requestPermissions(PERMISSION_STORAGE)) {
            stateDelegate.setState(UIState.LOADING);
            photos = photosManager.retrievePhotos(getActivity());
            onDataLoaded();
        }
    }

    private void onDataLoaded() {
        Logger.debug("onDataLoaded");
        // An empty list shows the empty layout and leaves the grid as it was.
        if (photos.size() > 0) {
            Logger.debug("onDataLoaded 1");
            List<Photo> list = new ArrayList<>(photos);
            // A blank Photo is put in front of a copy, so grid position n matches photos index
            // n-1; photos itself never holds the blank entry.
            list.add(0, new Photo());

            adapter.clear();
            adapter.addAll(list);

            stateDelegate.setState(UIState.DATA);

            checkWhatViewIsShowable();
        } else {
            Logger.debug("onDataLoaded 2");
            stateDelegate.setState(UIState.EMPTY);
        }
    }

    /**
     * Once a selection exists, a plain click toggles instead of opening; with no selection a set
     * photo opens the pager at its index in photos, not its grid position, and an unset item
     * starts the camera.
     */
    protected void photosGridViewItemClicked(Photo photo) {
        if (isAtLeastOnePhotoChecked() && photo.isSet()) {
            photo.setChecked(!photo.isChecked());
            checkWhatViewIsShowable();
            adapter.notifyDataSetChanged();
        } else if (photo.isSet())
            startFragment(PagerPhotosFragment_.builder()
                    .position(photos.indexOf(photo))
                    .photosList(photos));
        else
            takePhoto();
    }

    /**
     * A long click only toggles set photos, which is how a selection starts; unset items are
     * ignored.
     */
    protected void photosGridViewItemLongClicked(Photo photo) {
        if (photo.isSet()) {
            photo.setChecked(!photo.isChecked());
            checkWhatViewIsShowable();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The visibility of newPhotoButton stands for the current mode: GONE means the bottom bar is
     * showing. Nothing animates when the mode already matches the selection, e.g. checking a
     * second photo while one is checked leaves both views as they are.
     */
    private void checkWhatViewIsShowable() {
        final boolean isOneChecked = isAtLeastOnePhotoChecked();

        if (newPhotoButton.getVisibility() == View.GONE && !isOneChecked) {
            setAnimationOut(bottomBar);
            setAnimationIn(newPhotoButton);
        } else if (newPhotoButton.getVisibility() != View.GONE && isOneChecked) {
            setAnimationOut(newPhotoButton);
            setAnimationIn(bottomBar);
        }
    }

    /**
     * Scans photos, not the adapter list, so the leading blank entry never counts.
     */
    private boolean isAtLeastOnePhotoChecked() {
        for (Photo photo : photos) {
            if (photo.isChecked()) return true;
        }

        return false;
    }

    private void setAnimationIn(final View target) {
        // Starts 200 pixels below its place and slides up; the view is made visible as the
        // animation starts so the slide can be seen.
        TranslateAnimation anim = new TranslateAnimation(0, 0, ANIMATION_DURATION, 0);
        anim.setDuration(ANIMATION_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                target.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        target.startAnimation(anim);
    }

    private void setAnimationOut(final View target) {
        // Slides 200 pixels down and hides the view only at the end, so it stays visible while
        // moving.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, ANIMATION_DURATION);
        anim.setDuration(ANIMATION_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                target.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        target.startAnimation(anim);
    }

    /** Delete the photos checked in the list */
    void ivDelete() {
        // Photos whose file was deleted
        List<Photo> deletedList = new ArrayList<>();

        // Deleting the files of the selected pictures
        for (Photo photo : photos)
            if (photo.isChecked()) {
                // Only the file name is passed, so StorageUtil resolves it in its own folder. A
                // photo whose file fails to delete stays in photos and stays checked.
                String name = photo.getFile().getName();
                try {
                    if (StorageUtil.deleteFile(name))
                        deletedList.add(photo);
                    else
                        Logger.warn("File '%s' not deleted", name);
                } catch (IOException e) {
                    Logger.warn("Couldn't delete file '%s'", e, name);
                }
            }

        // Then remove them from the internal list
        photos.removeAll(deletedList);
        // Rebuilding the adapter drops the deleted entries; the next call brings the new-photo
        // button back when the list is now empty, because onDataLoaded checks the bars only when
        // photos remain.
        onDataLoaded();
        checkWhatViewIsShowable();
    }

    /** Share the checked photos. */
    void ivShareClicked() {
        // Any exception, such as a missing file, skips the unchecking below, so the selection
        // stays as it was.
        try {
            List<File> files = new ArrayList<>();
            for (Photo photo : photos)
                if (photo.isChecked()) {
                    String name = photo.getFile().getName();
                    files.add(StorageUtil.getFilePathBitmap(name));
                }

            ShareUtils.shareFiles(getContext(), null, null, files, "image/*");

            // Unchecking everything ends the selection, so the next call swaps back to the
            // new-photo button.
            for (Photo photo : photos)
                photo.setChecked(false);

            checkWhatViewIsShowable();
        } catch (Exception e) {
            Logger.warn("Picture not found", e);
        }
    }

    // ###############################################
    // ### CAMERA
    // ###############################################

    public void takePhoto() {
        // Camera and both location permissions are asked together; while pending this returns, and
        // onRequestPermissionsResult retries takePhoto once the camera grant is given.
        if (requestPermissions(PERMISSION_CAMERA)) {
            // Read before createImageFile because getPicName puts its coordinates in the file
            // name.
            location = locationManager.getLastKnownLocation();
            File file = createImageFile();

            if (file != null) {
                // The picture screen gets only the name of the empty file created in the gallery
                // folder, plus this module's source id and title.
                startFragment(TakePictureFragment_.builder()
                        .sourceId(sourceId)
                        .overrideTitle(topBarConfig.getTitle())
                        .filename(file.getName()));
            }
        }
    }

    /** Generate the image filename that will receive the photo taken */
    private String getPicName() {
        final StringBuilder builder = new StringBuilder();

        // Locale.US keeps the digits ASCII whatever the device locale, since the text goes into a
        // file name.
        String date = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());

        builder.append(getActivity().getPackageName()).append("_");
        builder.append(date);

        if (location != null) {
            builder.append("_").append(location.getLatitude());
            builder.append("_").append(location.getLongitude());
        }
        else {
            builder.append("_").append("0");
            builder.append("_").append("0");
        }

        // The trailing underscore separates the prefix from the random digits File.createTempFile
        // adds before ".jpg"; e.g. latitude 45.5 and longitude 6.25 give a prefix ending
        // "_45.5_6.25_".
        builder.append("_");

        return builder.toString();
    }

    /** Create the image file */
    private File createImageFile() {
        File storageDir = StorageUtil.galleryFolder();
        boolean didItWork = true;

        // If mkdirs returns false, result stays null and takePhoto starts no camera screen.
        if (!storageDir.exists())
            didItWork = storageDir.mkdirs();

        File result = null;
        if (didItWork) {
            try {
                // createTempFile creates the empty file at once under a unique name, so two photos
                // taken in the same second get different files.
                result = File.createTempFile(getPicName(), ".jpg", storageDir);
            } catch (Exception e) {
                Logger.warn("create temp file error " + e.getMessage());
            }
            if (result != null) {
                mCurrentPhotoPath = "file:" + result.getAbsolutePath();
            }
        }

        return result;
    }

    // ###############################################
    // ### PERMISSIONS HANDLING
    // ###############################################

    /** Perform real permissions request depending on the requested permission */
    private boolean requestPermissions(String permission) {
        // Storage gets its own request; any other permission triggers the combined camera and
        // location request, which is why takePhoto passes only the camera permission. Returns
        // false while a request is pending.
        if (!checkPermissions(permission)) {
            if (permission.equals(PERMISSION_STORAGE))
                requestPermissions(new String[] { permission }, REQUEST_PERMISSION_STORAGE_CODE);
            else
                requestPermissions(new String[] {
                    PERMISSION_CAMERA, PERMISSION_COARSE_LOCATION, PERMISSION_FINE_LOCATION
                }, REQUEST_PERMISSION_CAMERA_CODE);

            return false;
        } else {
            Logger.debug("permissions granted");

            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_STORAGE_CODE) {
            // Only the first result is checked: for storage it is the only one, and for the camera
            // request it is the camera grant, since results follow the request order. Denied
            // storage shows the permissions layout, whose button calls loadPhotos to ask again; a
            // denied camera does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                loadPhotos();
            else
                stateDelegate.setState(UIState.PERMISSIONS);
        } else if (requestCode == REQUEST_PERMISSION_CAMERA_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            takePhoto();
    }
}
