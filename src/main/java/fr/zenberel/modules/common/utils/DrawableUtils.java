package fr.zenberel.modules.common.utils;

import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawables drawn in another colour, or through a colour filter.
 */
public final class DrawableUtils {

    private static final float STROKE_DP = 2;

    private DrawableUtils() {
    }

    /**
     * @return a copy of the drawable {@code drawableResId} tinted with {@code color}
     */
    public static Drawable getTintedDrawable(Resources resources, @DrawableRes int drawableResId, @ColorInt int color) {
        Drawable drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(resources, drawableResId, null).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /** Fills the shape {@code drawable} with {@code color}. */
    public static void setSolidShapeColorDrawable(Drawable drawable, @ColorInt int color) {
        ((GradientDrawable) drawable.mutate()).setColor(color);
    }

    /** Draws the outline of the shape {@code drawable} in {@code color}. */
    public static void setStrokeShapeColorDrawable(Drawable drawable, @ColorInt int color) {
        ((GradientDrawable) drawable.mutate()).setStroke(Math.round(STROKE_DP * Resources.getSystem().getDisplayMetrics().density), color);
    }

    public static void applyBlackAndWhiteColorFilter(Drawable drawable) {
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        drawable.setColorFilter(new ColorMatrixColorFilter(grey));
    }

    /**
     * Grey, then tinted brown.
     */
    public static void applySepiaColorFilter(Drawable drawable) {
        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.89f, 0.71f, 1f);
        sepia.postConcat(tint);
        drawable.setColorFilter(new ColorMatrixColorFilter(sepia));
    }

    public static void applyNoColorFilter(Drawable drawable) {
        drawable.clearColorFilter();
    }
}
