/*
 * A widget item view that writes one zone's current conditions into whichever of its optional
 * child views are present. Every view field is nullable and touched only through safe calls, so a
 * layout variant without, for example, snow or risk views still binds. setWeather sets the zone
 * label, and then, only when a current forecast exists, it sets the icon, sky background,
 * temperature, three snow heights with their unit, and the avalanche risk.
 */
package fr.zenberel.modules.mountainweather.ui.widget

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import fr.zenberel.modules.common.widget.StaticWidgetView
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.Zone
import fr.zenberel.modules.mountainweather.ui.WeatherHelper
import fr.zenberel.modules.mountainweather.ui.WeatherHelper_
import fr.zenberel.modules.mountainweather.ui.WeatherUtils
import fr.zenberel.modules.mountainweather.ui.ext.show

class MountainWeatherWidgetView(parent: ViewGroup, layoutId: Int) : StaticWidgetView(parent, layoutId) {

    private var zone: TextView? = null

    private var weatherIcon: ImageView? = null

    private var weatherBackground: ImageView? = null

    private var temperature: TextView? = null
    private var snowTotalIcon: ImageView? = null
    private var snowTotalValue: TextView? = null
    private var snowTotalUnit: TextView? = null
    private var snowLast24Value: TextView? = null
    private var snowLast24Unit: TextView? = null
    private var snowLast48Value: TextView? = null
    private var snowLast48Unit: TextView? = null
    private var riskIcon: ImageView? = null
    private var riskValue: TextView? = null

    /**
     * Fetched once per view from the parent's context and used for all temperature and snow
     * formatting below.
     */
    private val weatherHelper: WeatherHelper = WeatherHelper_.getInstance_(parent.context)

    fun setWeather(area: Zone) {
        zone?.let {
            // A name of Summit with altitude 1800 m gives "Summit - 1800 m"; an empty altitude
            // gives just the name.
            it.text = when {
                area.altitude.isNotEmpty() -> "${area.name} - ${area.altitude}"
                else -> area.name
            }
        }
        // With no current forecast, every field below keeps its previous content, which matters
        // because recycled holders are rebound to other zones.
        area.currentForecast?.let { forecast ->
            weatherIcon?.setImageResource(WeatherUtils.getIconImg(forecast.condition))

            weatherBackground?.let {
                it.scaleType = ImageView.ScaleType.CENTER_CROP
                it.setImageResource(WeatherUtils.getImgSky(forecast.condition))
            }
            temperature?.let {
                it.text = weatherHelper.getFormattedTemperature(forecast.temperature)
            }

            snowTotalValue?.text = weatherHelper.getFormattedSnowHeight(forecast.snowTotal, false)
            snowTotalUnit?.text = weatherHelper.getSnowHeightUnit()
            snowTotalIcon?.let {
                it.setImageResource(R.drawable.lp_mountain_weather_snow_flake)
                // A null snowTotal counts as not positive, so the flake is shown only for a total
                // above zero.
                it.show(forecast.snowTotal?.let { total -> total > 0 } ?: false)
            }

            snowLast24Value?.text = weatherHelper.getFormattedSnowHeight(forecast.snowFresh, false)
            snowLast24Unit?.text = weatherHelper.getSnowHeightUnit()
            snowLast48Value?.text = weatherHelper.getFormattedSnowHeight(forecast.snowLast48, false)
            snowLast48Unit?.text = weatherHelper.getSnowHeightUnit()

            val risk = forecast.avalancheRisk
            // A level of 0 or less shows a dash and passes false to show for the icon; level 3
            // shows "3".
            riskValue?.text = if (risk.level > 0) risk.level.toString() else "-"
            riskIcon?.let {
                it.show(risk.level > 0)
                it.setImageResource(risk.iconRes)
            }
        }
    }
}
