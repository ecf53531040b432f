/*
 * Lets the user pick a frame for a photo just taken and saves the result. afterViews derives
 * picName from the pic argument, shows the photo and asks PhotosManager for frames.
 * onDataRetrieved fills a pager whose page 0 has no frame and whose page n shows frame n-1; page
 * changes update currentFrame. OK runs save in the background, which overlays the chosen frame,
 * writes the image under picName and opens FinishFragment on that name.
 */
package fr.zenberel.modules.photos.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.BitmapUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.PhotosManager;
import fr.zenberel.modules.photos.core.model.PhotoFrame;
import fr.zenberel.modules.photos.ui.adapter.FrameAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.lp_photo_frames_fragment)
public class FramesFragment extends AbstractModuleFragment implements ApiCache.Callback<List<PhotoFrame>> {

  @FragmentArg
  String pic;

  @ViewById
  ProgressBar progress;

  @ViewById
  ImageView photoTaken;

  @ViewById
  TextView tuto;

  @ViewById
  ViewPager pager;

  private PhotosManager photosManager = new PhotosManager();

  private Bitmap bitmap;

  /**
   * Index of the pager page, where 0 means no frame. Only onPageSelected sets it.
   */
  private int currentFrame = 0;

  private String picName;

  /**
   * Frame URLs in pager order, one behind the page indexes.
   */
  private ArrayList<String> frames = new ArrayList<>();

  @AfterViews
  void afterViews() {
    Logger.info("Took picture %s", pic);
    // The source id is set before getConfiguration, which reads it.
    photosManager.setSourceId(sourceId);

    // pic must contain the package name and ".jpg", or substring throws. Example: for package pkg,
    // /dir/pkg_5_1.0_2.0_false.jpg gives picName pkg_5_1.0_2.0_false.
    picName = pic.substring(pic.indexOf(getActivity().getPackageName()),
        pic.indexOf(".jpg"));
    try {
      bitmap = StorageUtil.getGalleryBitmap(picName);
      photoTaken.setImageBitmap(bitmap);
    } catch (Throwable e) {
      Logger.warn("Couldn't load picture with name %s", e, picName);
    }
    // The result comes back through onDataRetrieved or onDataNotRetrieved on this fragment.
    photosManager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, this);
  }

  @Click
  void okClicked() {
    save(bitmap);
  }

  @Background
  void save(Bitmap bitmap) {
    // The parameter hides the field. With no loaded photo, nothing is saved and no spinner shows.
    if (bitmap == null) {
      return;
    }

    updateLoading(true);
    final Bitmap photo = bitmap;

    // Page 0 is the "no frame" page, frames start at page 1
    if (currentFrame != 0) {
      // Example: page 2 selects frames.get(1), the second frame.
      String frame = frames.get(currentFrame-1);
      Bitmap overlay = null;
      try {
        // Picasso's get() loads synchronously, which works here because save runs off the main
        // thread. The copy gives an ARGB_8888 bitmap for the overlay.
        overlay = Picasso.get().load(frame).get().copy(Bitmap.Config.ARGB_8888, false);
        bitmap = BitmapUtils.overlay(bitmap, overlay);
      } catch (IOException e) {
        e.printStackTrace();
        // Nulling the bitmap skips the write; the spinner is hidden and the user told, so another
        // frame or OK can be tried.
        bitmap = null;
        updateLoading(false);
        showToast(getString(R.string.photos_frame_error), Toast.LENGTH_LONG);
      } finally {
        // The overlay is freed whether or not the merge succeeded. It is still null when loading
        // failed.
        BitmapUtils.recycleQuietly(overlay);
      }
    }

    if (bitmap != null) {
      try {
        StorageUtil.writeBitmap(bitmap, picName);
        // next() runs only after a successful write. On IOException it is skipped, the spinner is
        // still hidden below, and the screen stays.
        next();
      } catch (IOException e) {
        Logger.warn("Couldn't write overlayed image %s", e, picName);
      } finally {
        // Only the framed copy is freed: the photo itself is still shown until the next screen.
        if (bitmap != photo) {
          BitmapUtils.recycleQuietly(bitmap);
        }
      }

      updateLoading(false);
    }
  }

  void next() {
    startFragment(FinishFragment_.builder().path(picName));
    // Clears the field, not save's parameter, so a later OK on this screen finds null and saves
    // nothing.
    bitmap = null;
  }

  @UiThread
  void updateLoading(boolean loading) {
    progress.setVisibility(loading ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onDataRetrieved(List<PhotoFrame> data, boolean fromCache,
      Exception exception) {
    List<Fragment> fragments = new ArrayList<>();
    // A recreated view loads the frames again: they replace the earlier ones.
    frames.clear();
    // The first page has a null URL: the no-frame choice that currentFrame 0 stands for.
    fragments.add(FrameItemFragment_.builder().frameUrl(null).build());
    for (PhotoFrame frame : data) {
      FrameItemFragment frag = FrameItemFragment_.builder().frameUrl(frame.getPicture()).build();
      frames.add(frame.getPicture());
      fragments.add(frag);
    }

    pager.setAdapter(new FrameAdapter(getChildFragmentManager(), fragments));
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // The tutorial hint is hidden on the first page change and stays hidden.
        tuto.setVisibility(View.GONE);
        currentFrame = position;
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
  }

  @Override
  public void onDataNotRetrieved(Exception exception) {

  }
}
