/*
 * Draws one snow zone as a vertical column with name, altitude, current snow height and unit, and
 * marks selection with colours and a down arrow. setZone fills the texts through the injected
 * weatherHelper, so it needs that bean set first. setChecked only repaints the existing children.
 */
package fr.zenberel.modules.mountainweather.ui.fragment

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import fr.zenberel.modules.common.utils.ResourceUtil
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.Forecast
import fr.zenberel.modules.mountainweather.core.model.Zone
import fr.zenberel.modules.mountainweather.ui.WeatherHelper

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EViewGroup

@EViewGroup
open class SnowZoneButton : LinearLayout {

    /**
     * Resolved once from the theme when the view is created and used as the selected colour.
     */
    @ColorInt
    private val primaryColor: Int = ResourceUtil.getColor(context, R.attr.zenberel_color_primary)

    private val name: AppCompatTextView

    private val altitude: AppCompatTextView

    private val snowHeight: AppCompatTextView

    private val unit: AppCompatTextView

    private val arrow: AppCompatImageView

    @Bean
    protected lateinit var weatherHelper: WeatherHelper

    /**
     * Runs for every constructor; the layout is attached to this view, so the lookups below find
     * its own children.
     */
    init {
        setOrientation(VERTICAL)
        LayoutInflater.from(context).inflate(R.layout.lp_mountain_weather_button_snow_zone, this, true)
        name = findViewById(R.id.name)
        altitude = findViewById(R.id.altitude)
        snowHeight = findViewById(R.id.snow_height)
        unit = findViewById(R.id.unit)
        arrow = findViewById(R.id.down_arrow)
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    open fun setZone(zone: Zone) {
        name.text = zone.name
        altitude.text = zone.altitude
        val currentForecast: Forecast? = zone.currentForecast
        // Without a current forecast, snow height and unit keep their previous text.
        if (currentForecast != null) {
            snowHeight.text = weatherHelper.getFormattedSnowHeight(currentForecast.snowTotal, false)
            unit.text = weatherHelper.getSnowHeightUnit()
        }
    }

    fun setChecked(checked: Boolean) {
        val color = if (checked) primaryColor else 0xFF787878.toInt()
        name.setTextColor(color)
        altitude.setTextColor(color)
        snowHeight.setTextColor(color)
        unit.setTextColor(color)
        arrow.setSupportImageTintList(ColorStateList.valueOf(color))
        // INVISIBLE rather than GONE keeps the arrow's space, so the button's height does not
        // change with selection.
        arrow.visibility = if (checked) View.VISIBLE else View.INVISIBLE
        // A white background marks the selected button and light grey marks the others.
        val backgroundColor = if (checked) 0xFFFFFFFF.toInt() else 0xFFE6E6E6.toInt()
        setBackgroundColor(backgroundColor)
    }
}
