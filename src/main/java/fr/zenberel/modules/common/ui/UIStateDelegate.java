/*
 * Toggles a screen's state views so only the one matching the current UIState is visible and the
 * others are GONE. Null views are skipped, so a screen may leave out any state. The last state set
 * is kept for getState, which returns null until setState is first called.
 */
package fr.zenberel.modules.common.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import fr.zenberel.modules.common.utils.Logger;

/**
 * Shows one of a screen's state views: loading, data, empty, error or missing permissions
 * (any of them may be null).
 */
public class UIStateDelegate {

    public enum UIState {
        LOADING, DATA, EMPTY, ERROR, PERMISSIONS
    }

    private final View loading;
    private final View data;
    private final View empty;
    private final View error;
    private final View permissions;
    private UIState state;

    public UIStateDelegate(View loading, View data, View empty, View error, View permissions) {
        this.loading = loading;
        this.data = data;
        this.empty = empty;
        this.error = error;
        this.permissions = permissions;
    }

    public UIState getState() {
        return state;
    }

    /**
     * Every view is updated on each call, so the one shown before is hidden without being tracked;
     * a null state hides all of them.
     */
    public void setState(UIState state) {
        this.state = state;
        show(loading, state == UIState.LOADING);
        show(data, state == UIState.DATA);
        show(empty, state == UIState.EMPTY);
        show(error, state == UIState.ERROR);
        show(permissions, state == UIState.PERMISSIONS);
    }

    public void setEmptyText(String text) {
        // Has an effect only when the empty view is a TextView.
        if (empty instanceof TextView) {
            ((TextView) empty).setText(text);
        }
    }

    /**
     * Same TextView condition as the String overload.
     */
    public void setEmptyText(@StringRes int text) {
        if (empty instanceof TextView) {
            ((TextView) empty).setText(text);
        }
    }

    public void error() {
        setState(UIState.ERROR);
    }

    public void error(Exception exception) {
        Logger.warn("Shown as an error", exception);
        error();
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
