/*
 * Small view helpers: one adds a one-dp light gray line between RecyclerView rows, the other hides
 * the soft keyboard for a view.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public final class UiUtils {

    private UiUtils() {
    }

    /** Separates the rows of {@code recyclerView} with a thin gray line. */
    public static void addGrayDivider(RecyclerView recyclerView) {
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        // A plain ColorDrawable has no intrinsic height, so this override supplies the 1 dp that
        // DividerItemDecoration uses as the line's thickness.
        ColorDrawable line = new ColorDrawable(Color.LTGRAY) {
            @Override
            public int getIntrinsicHeight() {
                return DimensUtils.dipToPx(recyclerView.getContext(), 1);
            }
        };
        divider.setDrawable(line);
        recyclerView.addItemDecoration(divider);
    }

    /** Hides the keyboard shown for {@code view}, if any. */
    public static void hideKeyboard(View view) {
        // A null view is ignored, so callers may pass a focused view that might be missing.
        if (view != null) {
            InputMethodManager input = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
