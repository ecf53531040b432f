/*
 * A vertical LinearLayout that inflates its own child layout and shows one zone's name, altitude,
 * weather icon and temperature, with a distinct look while it is checked. Construction runs in
 * declaration order: primaryColor is resolved first, then the init block sets the orientation and
 * inflates the layout, and only then are the child view fields looked up. setZone fills the
 * children from either the zone's first forecast or its current forecast, and setChecked restyles
 * every child with one shared color.
 */
package fr.zenberel.modules.mountainweather.ui.fragment

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import fr.zenberel.modules.common.utils.ResourceUtil
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.Zone
import fr.zenberel.modules.mountainweather.ui.WeatherHelper
import fr.zenberel.modules.mountainweather.ui.WeatherUtils

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EViewGroup

@EViewGroup
open class ZoneButton : LinearLayout {

    /**
     * Injected by AndroidAnnotations rather than passed to a constructor; setZone reads it only
     * when a forecast is present, and reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Bean
    protected lateinit var weatherHelper: WeatherHelper

    /**
     * Resolved from a theme attribute once per view, before the init block runs, and reused by
     * setChecked for the checked state.
     */
    private val primaryColor = ResourceUtil.getColor(context!!, R.attr.zenberel_color_primary)

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // The layout must be inflated before the child views below are looked up
    init {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.lp_mountain_weather_button_zone, this, true)
    }

    private val name = findViewById(R.id.name) as AppCompatTextView
    private val altitude = findViewById(R.id.altitude) as AppCompatTextView
    private val temperature = findViewById(R.id.temperature) as AppCompatTextView
    private val icon = findViewById(R.id.icon) as AppCompatImageView
    private val arrow = findViewById(R.id.down_arrow) as AppCompatImageView

    fun setZone(zone: Zone, isForecast: Boolean) {
        run {
            name.text = zone.name
            altitude.text = zone.altitude

            // When the zone has no forecast of the chosen kind, the icon and temperature keep
            // whatever they showed before, because nothing here clears them.
            if (isForecast) {
                zone.forecasts.firstOrNull()?.let {
                    icon.setImageResource(WeatherUtils.getIconImg(it.condition))
                    temperature.text = weatherHelper.getFormattedTemperature(it.temperature)
                }
            } else {
                zone.currentForecast?.let {
                    icon.setImageResource(WeatherUtils.getIconImg(it.condition))
                    temperature.text = weatherHelper.getFormattedTemperature(it.temperature)
                }
            }
        }
    }

    fun setChecked(checked: Boolean) {
        val textColor = if (checked) primaryColor else 0xFF787878.toInt()
        name.setTextColor(textColor)
        altitude.setTextColor(textColor)
        temperature.setTextColor(textColor)
        icon.supportImageTintList = ColorStateList.valueOf(textColor)
        arrow.supportImageTintList = ColorStateList.valueOf(textColor)
        // INVISIBLE rather than GONE keeps the arrow's space, so the button's height stays the
        // same when the selection moves.
        arrow.visibility = if (checked) View.VISIBLE else View.INVISIBLE
        setBackgroundColor(if (checked) 0xFFFFFFFF.toInt() else 0xFFE6E6E6.toInt())
    }
}
