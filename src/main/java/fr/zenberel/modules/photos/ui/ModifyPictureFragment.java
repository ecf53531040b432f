/*
 * Photo editor for the picture named by pictureName: it loads a scaled copy, applies colour
 * filters or pixel effects, and then saves over the file, shares a copy or deletes the file. The
 * screen has two stages tracked by optionsScreen, the effects footer and the share/delete footer,
 * and Next and Back move between them. The bitmap field is the working image: colour filters are
 * painted onto the ImageView and captured back into it, while pixel effects replace it directly.
 * Each filter button reloads the picture first so effects replace each other, whereas brightness
 * works on whatever bitmap currently holds. The view fields must be set before afterViews runs.
 */
package fr.zenberel.modules.photos.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.ui.utils.ImageFilters;

import java.io.IOException;

public class ModifyPictureFragment extends AbstractModuleFragment
{

    /**
     * Codes 3, 4 and 5 only match cases in applyDrawableEffect and 0 to 2 only in
     * applyBitmapEffect; a code passed to the other method matches nothing.
     */
    private static final int INVERT_EFFECT = 0;
    private static final int BRIGHTNESS_EFFECT = 1;
    private static final int SUNKISSED_EFFECT = 2;
    private static final int SEPIA_EFFECT = 3;
    private static final int BLACKANDWHITE_EFFECT = 4;
    private static final int NO_EFFECT = 5;

    /**
     * True while the effects footer is shown; displayFooterShareDelete always sets it to the
     * opposite of the share/delete footer's visibility.
     */
    private boolean optionsScreen = true;

    ImageView ivOriginal;

    ImageView ivInvert;

    ImageView ivSepia;

    ImageView ivBrightness;

    ImageView ivSunkissed;

    ImageView ivBW;

    SeekBar sbBrightness;

    ImageView ivCadre;

    ImageView ivDelete;

    ImageView ivShare;

    ImageView ivReset;

    RelativeLayout rlFooterOptions;

    RelativeLayout rlFooterDeleteShare;

    ImageView pictureTaken;

    TextView tvNext;

    HorizontalScrollView hvfiltersPhotos;

    LinearLayout llBrightness;

    ProgressBar loadingProgress;

    String pictureName;

    /**
     * Working image that the effects replace and that savePicture writes; null when loading
     * produced nothing.
     */
    Bitmap bitmap;

    void afterViews() {
        reinitPicture();
        initElements();
    }

    private void reinitPicture() {
        try {
            // Puts the seek bar at its centre; the listener subtracts 50, so with a max of 100 the
            // centre means brightness level 0.
            sbBrightness.setProgress(sbBrightness.getMax() / 2);
            // If this throws, bitmap keeps its previous image; if it returns null, bitmap becomes
            // null while the view keeps its old image, and applyBitmapEffect then does nothing.
            bitmap = StorageUtil.getSmallBitmap(pictureName, DeviceUtils.getDeviceWidth(getActivity()));

            // getSmallBitmap turns the picture upright already
            if (bitmap != null) {
                pictureTaken.setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            Logger.warn("Couldn't create thumbnail from %S", e, pictureName);
        }
    }

    private void initElements() {
        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Last progress reported; brightness is applied only when the thumb is released, e.g.
            // releasing at 80 calls applyBitmapEffect with level 30. Since bitmap is not reloaded,
            // successive drags add up.
            int progressChanged = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyBitmapEffect(BRIGHTNESS_EFFECT, progressChanged - 50);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progressChanged = progress;
            }
        });
    }

    void ivResetClicked() {
        reinitPicture();
    }

    void ivCadreClicked() {
        llBrightness.setVisibility(View.GONE);
        hvfiltersPhotos.setVisibility(View.VISIBLE);
    }

    void ivBrightnessClicked() {
        llBrightness.setVisibility(View.VISIBLE);
        hvfiltersPhotos.setVisibility(View.GONE);
    }

    void ivBWClicked() {
        // Reloading first makes each filter replace the previous one instead of stacking on it.
        reinitPicture();
        applyDrawableEffect(BLACKANDWHITE_EFFECT);
    }

    void ivSepiaClicked() {
        reinitPicture();
        applyDrawableEffect(SEPIA_EFFECT);
    }

    void ivOriginalClicked() {
        reinitPicture();
        applyDrawableEffect(NO_EFFECT);
    }

    void ivInvertClicked() {
        reinitPicture();
        applyBitmapEffect(INVERT_EFFECT, -1);
    }

    void ivSunkissedClicked() {
        reinitPicture();
        applyBitmapEffect(SUNKISSED_EFFECT, -1);
    }

    @Override
    public boolean onBackPressed() {
        // On the share/delete stage Back does not reach super; it swaps the footers and the
        // button's label back instead.
        if (optionsScreen) {
            return super.onBackPressed();
        } else {
            tvNext.setText(R.string.photos_next);
            displayFooterShareDelete(false);
            return true;
        }
    }

    void llNavBarNextClicked() {
        // On the share/delete stage the button (now labelled OK) saves the picture; on the effects
        // stage it moves to the share/delete stage.
        if (!optionsScreen) {
            savePicture(pictureName);
        } else {
            tvNext.setText(android.R.string.ok);
            displayFooterShareDelete(true);
        }
    }

    void ivDeleteClicked() {
        try {
            if (!StorageUtil.deleteFile(pictureName)) {
                Logger.warn("File '%s' wasn't deleted", pictureName);
            } else {
                // The file is gone, so the editor closes through removeFragment(2), as it does
                // after a save.
                removeFragment(2);
            }
        } catch (IOException e) {
            Logger.warn("Couldn't delete file '%s'", e, pictureName);
        }
    }

    void ivShareClicked() {
        try {
            // Writes the edited picture under "temp" and shares that file, so the gallery file is
            // left unchanged.
            saveAndSharePicture("temp");
        } catch (Exception e) {
            Logger.warn("Picture not found", e);
        }
    }

    void savePicture(String fileName) {
        updateLoading(true);

        try {
            // The edited picture replaces the one opened, under its gallery name (which holds
            // where it was taken).
            StorageUtil.writeBitmap(bitmap, fileName);
        } catch (Exception e) {
            Logger.warn("Picture '%s' couldn't be saved", e, fileName);
            // The editor stays open with its picture instead of closing as if it were saved.
            updateLoading(false);
            return;
        }

        updateLoading(false);
        // Recycled only after the write succeeded; the bitmap cannot be drawn afterwards, so the
        // fragment is removed right after.
        bitmap.recycle();
        removeFragment(2);
    }

    void saveAndSharePicture(String fileName) {
        updateLoading(true);
        try {
            StorageUtil.writeBitmap(bitmap, fileName);
            ShareUtils.shareFile(getContext(), null, null, StorageUtil.getFilePathBitmap(fileName), "image/*");
        } catch (Exception e) {
            Logger.warn("Coudln't save picture to %s", e, fileName);
        }
        updateLoading(false);
    }

    void updatePicture(Bitmap bitmap) {
        pictureTaken.setImageBitmap(bitmap);
    }

    void applyDrawableEffect(int effect) {
        updateLoading(true);
        try {

            // An unmatched code skips every case, but the drawing cache is still captured below.
            switch(effect) {
                case BLACKANDWHITE_EFFECT:
                    DrawableUtils.applyBlackAndWhiteColorFilter(pictureTaken.getDrawable());
                    break;

                case SEPIA_EFFECT:
                    DrawableUtils.applySepiaColorFilter(pictureTaken.getDrawable());
                    break;

                case NO_EFFECT:
                    DrawableUtils.applyNoColorFilter(pictureTaken.getDrawable());
                    break;
            }
            // A colour filter only changes how the drawable is drawn, so the view's rendered
            // drawing cache is captured to make the filter part of the bitmap that is later saved
            // or shared.
            pictureTaken.buildDrawingCache();
            bitmap = pictureTaken.getDrawingCache();

        } catch (Exception e) {
            Logger.warn("Error effect on picture", e);
        }
        updateLoading(false);
    }

    void applyBitmapEffect(int effect, int effectLevel) {
        // With no bitmap the method does nothing, not even show the loading indicator.
        if (bitmap != null) {
            updateLoading(true);

            try {
                switch (effect) {
                    case INVERT_EFFECT:
                        bitmap = ImageFilters.applyInvertEffect(bitmap);
                        break;

                    case BRIGHTNESS_EFFECT:
                        bitmap = ImageFilters.applyBrightnessEffect(bitmap, effectLevel);
                        break;

                    case SUNKISSED_EFFECT:
                        bitmap = ImageFilters.applyShadingFilter(bitmap, Color.YELLOW);
                        break;
                }
            } catch (Exception e) {
                Logger.warn("Error effect on picture", e);
            }
            // Runs even when the filter threw; bitmap is then still the image from before the
            // effect.
            updatePicture(bitmap);
            updateLoading(false);
        }
    }

    void updateLoading(boolean loading) {
        loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    void nextFragment() {
    }

    void displayFooterShareDelete(boolean display) {
        // Exactly one footer is visible at a time, and optionsScreen follows which one.
        rlFooterOptions.setVisibility(display ? View.GONE : View.VISIBLE);
        rlFooterDeleteShare.setVisibility(display ? View.VISIBLE : View.GONE);
        optionsScreen = !display;
    }
}
