/*
 * Renders a list of half-day forecasts, one row per Forecast, in the order given to setData. Each
 * bind fills in the date, the morning or afternoon label, the condition icon and the temperature.
 * It then shows or hides the wind and snow-limit groups depending on which values are present.
 * Finally it styles the divider below the row by position and time of day. Value formatting goes
 * through weatherHelper, which has to be assigned before the first row is bound.
 */
package fr.zenberel.modules.mountainweather.ui.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import fr.zenberel.modules.common.SettingsManager
import fr.zenberel.modules.common.utils.DimensUtils
import fr.zenberel.modules.common.utils.ResourceUtil
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.Forecast
import fr.zenberel.modules.mountainweather.ui.WeatherHelper
import fr.zenberel.modules.mountainweather.ui.WeatherUtils
import fr.zenberel.modules.mountainweather.ui.ext.hide
import fr.zenberel.modules.mountainweather.ui.ext.show

import java.util.Locale

import org.joda.time.format.DateTimeFormat

open class ForecastAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Held by reference exactly as passed to setData, not copied.
     */
    private var data: List<Forecast> = mutableListOf()

    protected lateinit var settingsManager: SettingsManager
    protected lateinit var weatherHelper: WeatherHelper

    /**
     * Replaces the whole list and rebinds every row; no per-item change notifications are sent.
     */
    fun setData(data: List<Forecast>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ForecastViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.lp_mountain_weather_item_forecast, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    @Suppress("MagicNumber")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ForecastViewHolder).run {
            // The cast holds because onCreateViewHolder here only builds ForecastViewHolder.
            val forecast = data[position]

            forecast.date?.let {
                // "E d" prints the short day name and the day of month, e.g. Mon 5 becomes MON 5
                // in an English locale.
                date.text = DateTimeFormat.forPattern("E d").print(it).uppercase(Locale.getDefault())
            } ?: run {
                // Cleared explicitly so a recycled row never keeps the previous item's date.
                date.text = ""
            }
            time.setText(if (forecast.isMorning) R.string.mountain_weather_time_label_am else R.string.mountain_weather_time_label_pm)
            weatherIcon.setImageResource(WeatherUtils.getIconImg(forecast.condition))
            temperature.text = weatherHelper.getFormattedTemperature(forecast.temperature)

            wind.text = weatherHelper.getFormattedSpeed(forecast.windSpeed)
            // The speed text is set even when the speed is null, but the wind group is visible
            // only when a speed exists.
            forecast.windSpeed?.let {
                windAll.show()
            } ?: run {
                windAll.hide()
            }
            snow.text = weatherHelper.getFormattedHeight(forecast.snowRainLimit)
            // A limit of zero or below hides the snow group, just as a missing one does.
            forecast.snowRainLimit?.let {
                if (it > 0) {
                    snowAll.show()
                } else {
                    snowAll.hide()
                }
            } ?: run {
                snowAll.hide()
            }

            if (forecast.windDirection != null && forecast.windSpeed != null) {
                windIcon.supportImageTintList = ColorStateList.valueOf(
                    WeatherUtils.getWindBackground(forecast.windSpeed)
                )
                windIcon.visibility = View.VISIBLE
                // Animates from the view's current rotation, which on a recycled row is the
                // previous item's angle.
                windIcon.animate().rotation(forecast.windDirection.angle).start()
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                windIcon.visibility = View.INVISIBLE
            }

            divider.layoutParams.run {
                // Even positions get a 1dp divider and odd ones 2dp, e.g. rows 0 and 1 give 1dp
                // then 2dp; reassigning the params makes the view apply the new height.
                height = DimensUtils.dipToPx(divider.context, if (position % 2 == 0) 1 else 2)
                divider.layoutParams = this
            }
            // The last row's divider is hidden but still takes up space.
            divider.visibility = if (position < data.size - 1) View.VISIBLE else View.INVISIBLE
            divider.setBackgroundColor(if (forecast.isMorning) 0xffcccccc.toInt() else ResourceUtil.getColor(divider.context, R.attr.zenberel_color_primary))
        }
    }

    private class ForecastViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val date: AppCompatTextView = itemView.findViewById(R.id.date)
        val time: AppCompatTextView = itemView.findViewById(R.id.time)
        val weatherIcon: AppCompatImageView = itemView.findViewById(R.id.weather_icon)
        val temperature: AppCompatTextView = itemView.findViewById(R.id.temperature)
        val windAll: View = itemView.findViewById(R.id.windAll)
        val windIcon: AppCompatImageView = itemView.findViewById(R.id.wind_icon)
        val wind: AppCompatTextView = itemView.findViewById(R.id.wind)
        val snowAll: View = itemView.findViewById(R.id.snowAll)
        val snow: AppCompatTextView = itemView.findViewById(R.id.snow_altitude)
        val divider: View = itemView.findViewById(R.id.divider)
    }
}
