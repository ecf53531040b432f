/*
 * Last screen of the photo flow: it shows the image stored under the path argument and lets the
 * user keep, share or delete it. The file is loaded once the views are bound. Saving and sharing
 * run off the main thread, while the spinner and the closing are posted back to it.
 */
package fr.zenberel.modules.photos.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.photos.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.IOException;

@EFragment(R.layout.lp_photo_finish_fragment)
public class FinishFragment extends AbstractModuleFragment {

  @ViewById
  ImageView finalImage;

  @ViewById
  ImageView deletePic;

  @ViewById
  ImageView sharePic;

  @ViewById
  ProgressBar progress;

  @ViewById
  Button ok;

  @FragmentArg
  String path;

  Bitmap bitmap;

  @AfterViews
  void afterViews() {
    try {
      // If loading fails, bitmap stays null and the image view is left empty.
      bitmap = StorageUtil.getGalleryBitmap(path);
      finalImage.setImageBitmap(bitmap);
    } catch (IOException e) {
      Logger.warn("Couldn't load photo from %s", e, path);
    }
  }

  @Click
  void sharePicClicked(){
    saveAndSharePicture();
  }

  @Click
  void deletePicClicked(){
    // Discards the photo: its file is removed, then the screen closes.
    try {
      StorageUtil.deleteFile(path);
    } catch (IOException e) {
      Logger.warn("Couldn't delete photo %s", e, path);
    }
    finish();
  }

  @Click
  void okClicked(){
    save();
  }

  @Background
  void save(){
    updateLoading(true);
    // Each "false" in the path becomes "true" before the write, so the kept copy goes to a derived
    // name; for example pkg_1_2.0_3.0_false becomes pkg_1_2.0_3.0_true.
    path = path.replace("false", "true");
    try {
      StorageUtil.writeBitmap(bitmap, path);
      // finish() runs only after a successful write. On IOException the spinner is hidden and the
      // screen stays open.
      finish();
    } catch (IOException e) {
      Logger.warn("Couldn't save photo in %s", e, path);
      updateLoading(false);
    }
  }

  @Background
  void saveAndSharePicture() {
    updateLoading(true);
    try {
      // Sharing writes to the unchanged path. Any failure, including in the share itself, is only
      // logged, and the spinner is hidden and the screen closed either way.
      StorageUtil.writeBitmap(bitmap, path);
      ShareUtils.shareFile(getContext(), null, null, StorageUtil.getFilePathBitmap(path), "image/*");
    } catch (Exception e) {
      Logger.warn("Couldn't save photo in %s", e, path);
    }
    updateLoading(false);
    finish();
  }

  @UiThread
  void updateLoading(boolean loading) {
    // Shown while a write is running and hidden when it ends or fails.
    progress.setVisibility(loading ? View.VISIBLE : View.GONE);
  }

  @UiThread
  void finish() {
    removeFragment(3);
  }
}
