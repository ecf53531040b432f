/*
 * Resolves one attribute of the context's theme into a colour, pixel dimension, string or int.
 * Each method reads a one-element TypedArray at index 0 and recycles it in a finally block, so the
 * array is released even when the read throws.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AttrRes;

/**
 * Reads the values of theme attributes.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static int getColor(Context context, @AttrRes int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            // An attribute the theme does not define yields 0, which is transparent.
            return values.getColor(0, 0);
        } finally {
            values.recycle();
        }
    }

    /**
     * @return the dimension in pixels
     */
    public static float getDimension(Context context, @AttrRes int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            return values.getDimension(0, 0);
        } finally {
            values.recycle();
        }
    }

    public static String getString(Context context, @AttrRes int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            // Unlike the other readers there is no default: an undefined attribute yields null.
            return values.getString(0);
        } finally {
            values.recycle();
        }
    }

    public static int getInt(Context context, @AttrRes int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            return values.getInt(0, 0);
        } finally {
            values.recycle();
        }
    }
}
