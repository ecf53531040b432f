/*
 * Builds alert dialogs and shows them at once, returning the dialog already on screen.
 */
package fr.zenberel.modules.common.utils;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogUtils {

    private DialogUtils() {
    }

    /** Shows {@code message} with an OK button. */
    public static AlertDialog simpleDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static AlertDialog showErrorDialog(Context context, String message) {
        // A null title gives a dialog with no title, just the message and its OK button.
        return simpleDialog(context, null, message);
    }
}
