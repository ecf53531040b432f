package fr.zenberel.modules.mountainweather.ui.ext

import android.view.View

/**
 * Sets the View visibility to [View.VISIBLE] if it's true, [View.GONE] otherwise.
 */
fun View.show(show: Boolean = true) {
    visibility = if (show) View.VISIBLE else View.GONE
}

/**
 * Sets the View visibility to [View.GONE] if it's true, [View.VISIBLE] otherwise.
 */
fun View.hide(hide: Boolean = true) {
    // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    visibility = if (hide) View.GONE else View.VISIBLE
}
