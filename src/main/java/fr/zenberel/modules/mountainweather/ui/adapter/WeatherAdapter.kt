/*
 * Shows a list of Forecast entries as fixed-height rows in a RecyclerView. Each row has a time
 * label, a condition icon and a temperature, plus optional UV, snow/rain limit, wind and
 * felt-temperature blocks. setData swaps the list and redraws every row. Before rows are built,
 * weatherHelper must be assigned (only subclasses can do this, since it is protected), and
 * cellWidth and itemHeight must be set, because view holders read them once at creation.
 */
package fr.zenberel.modules.mountainweather.ui.adapter

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.modules.common.SettingsManager
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.Forecast
import fr.zenberel.modules.mountainweather.ui.WeatherHelper
import fr.zenberel.modules.mountainweather.ui.WeatherUtils
import fr.zenberel.modules.mountainweather.ui.ext.hide
import fr.zenberel.modules.mountainweather.ui.ext.show

open class WeatherAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected lateinit var settingsManager: SettingsManager
    /**
     * Read in onBindViewHolder, so it must be assigned before the first bind, or lateinit access
     * throws.
     */
    protected lateinit var weatherHelper: WeatherHelper
    private var data = listOf<Forecast>()

    /**
     * Keeps the caller's list reference with no diffing, so every visible row is rebound.
     */
    fun setData(data: List<Forecast>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Read only when a view holder is built, so a later change does not resize rows that already
     * exist.
     */
    var cellWidth: Int = 0
    var itemHeight: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.lp_mountain_weather_item_weather, parent, false)
        // Each row gets exactly itemHeight pixels; with the default of 0 the rows collapse.
        v.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            itemHeight
        )
        return WeatherViewHolder(v)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates no other holder type.
        holder as WeatherViewHolder
        val forecast = data[position]

        // Counts how many of the three optional blocks (UV, snow limit, wind) are visible, from 0
        // to 3; the felt-temperature slot is chosen from this count.
        var lines = 0

        // Time
        val todayLabel = holder.time.context.getString(R.string.mountain_weather_today_label)
        // The label always begins with the today string; only the AM/PM part depends on the
        // forecast.
        val timeLabel = if (forecast.isMorning) {
            holder.time.context.getString(R.string.mountain_weather_time_label_am)
        } else {
            holder.time.context.getString(R.string.mountain_weather_time_label_pm)
        }

        holder.time.text = "$todayLabel - $timeLabel"

        // Weather
        holder.weatherIcon.setImageResource(
            WeatherUtils.getIconImg(forecast.condition)
        )
        holder.temperature.text = weatherHelper.getFormattedTemperature(forecast.temperature)

        // A null or zero UV index hides the whole UV container, not just its text.
        if (forecast.uvIndex != null && forecast.uvIndex > 0) {
            holder.uv.text = holder.uv.context.getString(R.string.mountain_weather_uv_value, forecast.uvIndex)
            (holder.uv.parent as ViewGroup).show()
            lines ++
        } else {
            (holder.uv.parent as ViewGroup).hide()
        }

        if (forecast.snowRainLimit != null && forecast.snowRainLimit > 0) {
            lines ++
            holder.snowAltitude.text = weatherHelper.getFormattedHeight(forecast.snowRainLimit)
            (holder.snowAltitude.parent as ViewGroup).show()
        } else {
            (holder.snowAltitude.parent as ViewGroup).hide()
        }

        // Unlike UV and snow, a wind speed of 0 is still shown; only null hides the block.
        if (forecast.windSpeed != null) {
            lines ++
            holder.wind.text = weatherHelper.getFormattedSpeed(forecast.windSpeed)
            // The arrow is tinted by speed and rotated to the direction angle. The rotation is
            // animated from whatever angle the recycled view last had.
            if (forecast.windDirection != null) {
                holder.windIcon.setSupportImageTintList(
                    ColorStateList.valueOf(
                        WeatherUtils.getWindBackground(forecast.windSpeed)
                    )
                )
                holder.windIcon.show()
                holder.windIcon.animate().rotation(forecast.windDirection.angle).start()
            } else {
                holder.windIcon.hide()
            }
            (holder.wind.parent as ViewGroup).show()
        } else {
            (holder.wind.parent as ViewGroup).hide()
        }

        if (forecast.feltTemperature != null) {
            val feltTemp = weatherHelper.getFormattedTemperature(forecast.feltTemperature)
            // With UV 3, snow limit 1800 and wind 20, lines is 3 and the top slot is used. If UV
            // is null, lines is 2 and the bottom slot is used instead.
            if (lines == 3) {
                holder.feltTemperatureTop.text = feltTemp
                (holder.feltTemperatureTop.parent as ViewGroup).show()
                (holder.feltTemperatureBottom.parent as ViewGroup).hide()
            } else {
                holder.feltTemperatureBottom.text = feltTemp
                (holder.feltTemperatureTop.parent as ViewGroup).hide()
                (holder.feltTemperatureBottom.parent as ViewGroup).show()
            }
        } else {
            (holder.feltTemperatureTop.parent as ViewGroup).hide()
            (holder.feltTemperatureBottom.parent as ViewGroup).hide()
        }

        // Hides the divider under the last row only.
        holder.divider.show(position < data.size - 1)
    }

    /**
     * Inner class so that init can read the adapter's cellWidth.
     */
    private inner class WeatherViewHolder(view: View): RecyclerView.ViewHolder(view) {

        val time: AppCompatTextView = itemView.findViewById(R.id.time)
        val weatherIcon: AppCompatImageView = itemView.findViewById(R.id.weather_icon)
        val temperature: AppCompatTextView = itemView.findViewById(R.id.temperature)
        val feltTemperatureTop: AppCompatTextView = itemView.findViewById(R.id.felt_temperature_top)
        val feltTemperatureBottom: AppCompatTextView = itemView.findViewById(R.id.felt_temperature_down)
        val uv: AppCompatTextView = itemView.findViewById(R.id.uv)
        val snowAltitude: AppCompatTextView = itemView.findViewById(R.id.snow_altitude)
        val wind: AppCompatTextView = itemView.findViewById(R.id.wind)
        val windIcon: AppCompatImageView = itemView.findViewById(R.id.wind_icon)
        val divider: View = itemView.findViewById(R.id.divider)

        init {
            // One LayoutParams instance is shared by several views, so each of them gets cellWidth
            // and vertical centring.
            val childParams = LinearLayout.LayoutParams(
                cellWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            childParams.gravity = Gravity.CENTER_VERTICAL

            (feltTemperatureTop.parent as ViewGroup).layoutParams = childParams
            (feltTemperatureBottom.parent as ViewGroup).layoutParams = childParams
            temperature.layoutParams = childParams
            (uv.parent as ViewGroup).layoutParams = childParams
            (snowAltitude.parent as ViewGroup).layoutParams = childParams
            (wind.parent as ViewGroup).layoutParams = childParams
            // The icon keeps its inflated LinearLayout params and only its width changes. The cast
            // requires the icon's parent in the layout to be a LinearLayout.
            val params = weatherIcon.layoutParams as LinearLayout.LayoutParams
            params.width = cellWidth
            weatherIcon.layoutParams = params
        }
    }
}
