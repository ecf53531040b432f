package fr.zenberel.modules.common.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawables drawn in another colour.
 */
public final class DrawableUtils {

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
}
