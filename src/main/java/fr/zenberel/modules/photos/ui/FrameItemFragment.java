package fr.zenberel.modules.photos.ui;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.photos.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * A page of the frames pager: the frame's image over the photo, nothing for the "no frame" page
 * (a null frameUrl).
 */
@EFragment(R.layout.lp_photo_frame_item_fragment)
public class FrameItemFragment extends Fragment {

    @FragmentArg
    String frameUrl;

    @ViewById
    ImageView frame;

    @AfterViews
    void afterViews() {
        if (frameUrl != null) {
            Picasso.get().load(frameUrl).into(frame);
        }
    }
}
