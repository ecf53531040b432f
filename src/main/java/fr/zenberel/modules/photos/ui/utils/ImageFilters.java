package fr.zenberel.modules.photos.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Effects computed pixel by pixel; each returns a new bitmap and keeps the pixels' alpha.
 */
public final class ImageFilters {

    private ImageFilters() {
    }

    /**
     * @return the negative of {@code source}
     */
    public static Bitmap applyInvertEffect(Bitmap source) {
        int[] pixels = pixels(source);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] ^ 0x00FFFFFF;
        }
        return bitmap(source, pixels);
    }

    /**
     * @param level added to each colour component (-255..255)
     */
    public static Bitmap applyBrightnessEffect(Bitmap source, int level) {
        int[] pixels = pixels(source);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            pixels[i] = Color.argb(Color.alpha(pixel), clamp(Color.red(pixel) + level), clamp(Color.green(pixel) + level),
                    clamp(Color.blue(pixel) + level));
        }
        return bitmap(source, pixels);
    }

    /**
     * @return {@code source} seen through {@code color}: each component at most the colour's
     * (a yellow shading takes the blue away)
     */
    public static Bitmap applyShadingFilter(Bitmap source, int color) {
        int[] pixels = pixels(source);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] & (color | 0xFF000000);
        }
        return bitmap(source, pixels);
    }

    private static int[] pixels(Bitmap source) {
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        return pixels;
    }

    private static Bitmap bitmap(Bitmap source, int[] pixels) {
        return Bitmap.createBitmap(pixels, source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int component) {
        return Math.max(0, Math.min(255, component));
    }
}
