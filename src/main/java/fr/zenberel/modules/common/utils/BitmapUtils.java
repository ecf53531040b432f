package fr.zenberel.modules.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * @return a new bitmap: {@code base} with {@code overlay} drawn over it, stretched to its size
     */
    public static Bitmap overlay(Bitmap base, Bitmap overlay) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(overlay, null, new Rect(0, 0, base.getWidth(), base.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Frees the pixels of {@code bitmap}, which may be null or already freed.
     */
    public static void recycleQuietly(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
