package fr.zenberel.modules.photos.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.core.model.Photo;

/**
 * The gallery's cells: a photo's thumbnail, marked when it is checked, or the "take a photo" cell
 * for a photo that is not set.
 */
public class PhotosListAdapter extends ArrayAdapter<Photo> {

    public PhotosListAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.lp_photo_list_item, parent, false);
        Photo photo = getItem(position);
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        view.findViewById(R.id.take_photo).setVisibility(photo.isSet() ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.checked).setVisibility(photo.isChecked() ? View.VISIBLE : View.GONE);
        if (photo.isSet()) {
            // A photo's file is rewritten under the same name when it is edited
            Picasso.get().load(photo.getFile()).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .resizeDimen(R.dimen.photos_cell_size, R.dimen.photos_cell_size).centerCrop().into(thumbnail);
        } else {
            Picasso.get().cancelRequest(thumbnail);
            thumbnail.setImageDrawable(null);
        }
        return view;
    }
}
