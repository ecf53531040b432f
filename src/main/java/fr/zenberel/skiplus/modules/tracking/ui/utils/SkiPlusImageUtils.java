package fr.zenberel.skiplus.modules.tracking.ui.utils;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads the Ski+ pictures: a small version first, shown at once, then the full picture over it.
 */
public final class SkiPlusImageUtils {

    private static final int SMALL_SIZE = 64;

    private SkiPlusImageUtils() {
    }

    /**
     * @param centerInside the picture fits inside the view
     * @param centerCrop   the picture fills the view, cropped
     */
    public static void loadSmallThenBig(final String url, final ImageView target, final boolean centerInside, final boolean centerCrop) {
        RequestCreator small = Picasso.get().load(url).resize(SMALL_SIZE, SMALL_SIZE);
        (centerCrop ? small.centerCrop() : small.centerInside()).into(target, new Callback() {
            @Override
            public void onSuccess() {
                RequestCreator big = Picasso.get().load(url).noPlaceholder();
                (centerCrop ? big.fit().centerCrop() : centerInside ? big.fit().centerInside() : big).into(target);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
