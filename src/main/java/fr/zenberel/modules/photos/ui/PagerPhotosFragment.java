/*
 * Shows a list of photos full screen in a ViewPager, one ImageView per page, and opens on the page
 * given as argument. An edit action that is always visible opens ModifyPictureFragment_ on the
 * photo of the page now shown, passing its file name and the screen's title. The inner adapter
 * creates and removes pages as the pager asks, and each page loads its file again.
 */
package fr.zenberel.modules.photos.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.model.Photo;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * The photos full screen, one a page, from the one at position; the shown photo can be edited.
 */
@EFragment(R.layout.lp_photo_pager)
public class PagerPhotosFragment extends AbstractModuleFragment {

    @FragmentArg
    int position;

    @FragmentArg
    ArrayList<Photo> photosList;

    @ViewById
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never called, so the edit action
        // never appears.
        setHasOptionsMenu(true);
    }

    @AfterViews
    void afterViews() {
        viewPager.setAdapter(new PhotosPagerAdapter());
        // Passing false jumps straight to the page with no scroll animation; the pager clamps a
        // position that is out of range to the first or last page.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.photos_edit, Menu.NONE, R.string.photos_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.photos_edit) {
            // Example: with three photos and the third page shown, getCurrentItem() is 2, so the
            // builder gets the file name of photosList.get(2); returning true then consumes the
            // selection.
            startFragment(ModifyPictureFragment_.builder()
                    .overrideTitle(topBarConfig.getTitle())
                    .pictureName(photosList.get(viewPager.getCurrentItem()).getFile().getName()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PhotosPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photosList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // NO_CACHE skips Picasso's memory cache, so a photo file rewritten under the same name
            // after an edit shows its new content. fit() waits for the page's measured size, and
            // centerInside keeps the whole photo visible at its own ratio.
            Picasso.get().load(photosList.get(position).getFile()).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .fit().centerInside().into(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
