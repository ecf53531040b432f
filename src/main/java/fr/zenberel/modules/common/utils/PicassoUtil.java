/*
 * Supplies a Picasso transformation that crops an image to its centre square and draws it as a
 * disc inside a ring of a border colour.
 */
package fr.zenberel.modules.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public final class PicassoUtil {

    private PicassoUtil() {
    }

    /**
     * @return a transformation cutting the image's centre square into a disc ringed with
     * {@code borderSize} pixels of {@code borderColor}
     */
    public static Transformation roundTransformation(final int borderSize, final int borderColor) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int size = Math.min(source.getWidth(), source.getHeight());
                // The square's side is the shorter edge: a 200×100 source gives a 100-pixel square
                // starting at x = 50, y = 0.
                Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
                Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                float radius = size / 2f;
                Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
                border.setColor(borderColor);
                // The full-size circle in the border colour is drawn first; the image disc drawn
                // over it has a radius smaller by borderSize, leaving that ring visible.
                canvas.drawCircle(radius, radius, radius, border);
                Paint image = new Paint(Paint.ANTI_ALIAS_FLAG);
                image.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                canvas.drawCircle(radius, radius, radius - borderSize, image);
                // createBitmap may return the source itself when nothing is cropped, so the square
                // is recycled only when distinct, avoiding a second recycle of the source.
                if (square != source) {
                    square.recycle();
                }
                source.recycle();
                return result;
            }

            @Override
            public String key() {
                return "round(" + borderSize + "," + borderColor + ")";
            }
        };
    }
}
