/*
 * Shows snow conditions for the zones in the Weather argument. afterViews keeps only today's zones
 * that have snow data, builds one checkable SnowZoneButton per zone, sizes the buttons after
 * layout and then calls showCurrentZone. showCurrentZone clears the two tile rows and fills them
 * for data[currentZone], choosing the US or non-US tile set from configuration.isUsStyle, and it
 * also updates the last-update label. data and buttons share one index, held in currentZone, so
 * afterViews must set data and buttons before any click or showCurrentZone call. WeatherTile wraps
 * one inflated cell view and fills it in one of five ways.
 */
package fr.zenberel.modules.mountainweather.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.annotations.InjectModuleConfiguration
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.AvalancheRiskInterface
import fr.zenberel.modules.mountainweather.core.model.SnowQuality
import fr.zenberel.modules.mountainweather.core.model.Weather
import fr.zenberel.modules.mountainweather.core.model.WeatherTransformer
import fr.zenberel.modules.mountainweather.core.model.Zone
import fr.zenberel.modules.mountainweather.ui.WeatherConfiguration
import fr.zenberel.modules.mountainweather.ui.WeatherHelper

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime

@EFragment(R.layout.lp_mountain_weather_mountain_weather_snow_layout)
open class ModuleMountainWeatherSnowFragment : AbstractModuleFragment() {

    /**
     * Zones that have snow data, in the same order as buttons, so a button index is also an index
     * into this list.
     */
    private lateinit var data: List<Zone>

    /**
     * Selected index into data and buttons; starting at 0 checks the first button and shows the
     * first zone.
     */
    private var currentZone: Int = 0

    // Injects
    @ViewById(R.id.scrollView)
    protected lateinit var scrollView: HorizontalScrollView

    @ViewById(R.id.buttonContainer)
    protected lateinit var buttonContainer: LinearLayout

    @ViewById(R.id.top_row)
    protected lateinit var topRow: ViewGroup

    @ViewById(R.id.bottom_row)
    protected lateinit var bottomRow: ViewGroup

    @ViewById(R.id.horizontalBar)
    protected lateinit var horizontalBar: View

    @ViewById(R.id.lastUpdate)
    internal lateinit var lastUpdate: AppCompatTextView

    @FragmentArg
    protected lateinit var weather: Weather

    @InjectModuleConfiguration
    protected lateinit var configuration: WeatherConfiguration

    @Bean
    protected lateinit var weatherHelper: WeatherHelper

    private lateinit var buttons: ArrayList<SnowZoneButton>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateViewWithTheme(inflater, container, R.layout.lp_mountain_weather_mountain_weather_snow_layout)
    }

    @AfterViews
    fun afterViews() {
        // A scroll bar size of 0 gives the horizontal scroll bar no thickness, so it is not drawn.
        scrollView.setScrollBarSize(0)
        buttons = ArrayList<SnowZoneButton>()
        // Only the zones with snow data get a button, and showCurrentZone reads them by button index.
        data = WeatherTransformer.getTodayWeather(weather, configuration.isUsStyle).filter {
            it.currentForecast?.containsSnowData() ?: false
        }
        val zonesWithSnow = data
        val zoneWithSnowCount = zonesWithSnow.size
        // With no snowy zones, no buttons are built and showCurrentZone is never called, so both
        // rows stay as the layout inflated them.
        if (zoneWithSnowCount == 0) {
            return
        }

        var i = 0
        for (zone in zonesWithSnow) {
            val button = SnowZoneButton_.build(context)
            button.setChecked(i == currentZone)
            button.setZone(zone)

            // Copies i into a val for the listener to capture, because a lambda that captured the
            // var i itself would see its final value, the zone count, on every click.
            val index = i
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // This loop variable shadows the outer button, and comparing it with the
                    // clicked view leaves exactly one button checked.
                    for (button in buttons) {
                        button.setChecked(button == view)
                    }

                    currentZone = index
                    showCurrentZone()
                }
            })

            buttons.add(button)
            buttonContainer.addView(button)
            i += 1
        }

        // Posting waits until layout has run, because scrollView.width is still 0 while afterViews
        // is running.
        buttonContainer.post(Runnable {
            val width = scrollView.width.toFloat()
            var buttonWidth: Int
            // One to three zones share the full width, while more zones each get width / 3.5. For
            // example, at 1080 px, 2 zones give 540 each and 5 zones give rint(308.57) = 309 each.
            // The count is never below 1 here because of the early return.
            if (1 > zoneWithSnowCount || 3 < zoneWithSnowCount) {
                buttonWidth = Math.rint((width / 3.5f).toDouble()).toFloat().toInt()

            } else {
                buttonWidth = Math.rint((width / zoneWithSnowCount).toDouble()).toFloat().toInt()
            }
            for (button in buttons) {
                button.layoutParams = LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            }

        })

        // Runs at once, before the posted sizing, so the tiles do not wait for the button widths.
        showCurrentZone()
    }

    private fun addTile(row: ViewGroup, tile: WeatherTile) {
        // Inflating with row as root attaches a vertical separator before every tile except the
        // first in that row.
        if (row.childCount > 0) LayoutInflater.from(row.context).inflate(R.layout.lp_mountain_weather_mountain_weather_snow_vertical_bar, row)
        row.addView(tile.view)
    }

    private fun showCurrentZone() {

        // Guards the index below when data is empty, because this is the only caller-independent
        // check.
        if (data.isEmpty()) return
        val currentForecast = data[currentZone].currentForecast
        // A null forecast leaves the previous tiles and last-update text in place.
        if (currentForecast != null) {
            topRow.removeAllViews()
            bottomRow.removeAllViews()
            // US style puts the 24 h and 48 h snowfall in the top row and the optional 7-day
            // snowfall and the total height in the bottom row. Otherwise the top row holds the
            // total height and the last snowfall with its date, and the bottom row holds the
            // quality if defined and the avalanche risk if its level is above 0.
            if (configuration.isUsStyle) {
                var tile: WeatherTile = getTile(topRow)
                tile.setLastSnowFallUS(currentForecast.snowFresh, R.string.mountain_weather_last_24)
                addTile(topRow, tile)

                tile = getTile(topRow)
                tile.setLastSnowFallUS(currentForecast.snowLast48, R.string.mountain_weather_last_48)
                addTile(topRow, tile)

                if (currentForecast.snowLast7Days != null) {
                    tile = getTile(bottomRow)
                    tile.setLastSnowFallUS(currentForecast.snowLast7Days, R.string.mountain_weather_last_7_days)
                    addTile(bottomRow, tile)
                }

                tile = getTile(bottomRow)
                tile.setSnowHeight(currentForecast.snowTotal)
                addTile(bottomRow, tile)
            } else {
                var tile: WeatherTile = getTile(topRow)
                tile.setSnowHeight(currentForecast.snowTotal)
                addTile(topRow, tile)

                tile = getTile(topRow)
                tile.setLastSnowFall(currentForecast.snowFresh, currentForecast.lastSnowFall)
                addTile(topRow, tile)

                if (currentForecast.snowQuality != SnowQuality.NOT_DEFINED) {
                    tile = getTile(bottomRow)
                    tile.setSnowQuality(currentForecast.snowQuality)
                    addTile(bottomRow, tile)
                }
                if (currentForecast.avalancheRisk.level > 0) {
                    tile = getTile(bottomRow)
                    tile.setAvalanche(currentForecast.avalancheRisk)
                    addTile(bottomRow, tile)
                }
            }

            // The bar between the rows is hidden only when the bottom row is empty, and only the
            // non-US branch can leave it empty.
            horizontalBar.visibility = if (bottomRow.childCount > 0) View.VISIBLE else View.GONE

            val lastUpdateTime = data[currentZone].lastUpdate
            if (lastUpdateTime != null) {
                lastUpdate.text = getString(R.string.mountain_weather_dashboard_info,
                        DateUtils.formatShortDateTime(lastUpdateTime))
                lastUpdate.visibility = View.VISIBLE
            } else {
                lastUpdate.visibility = View.GONE
            }
        }
    }

    /**
     * attachToRoot is false, so root only supplies layout params, and addTile attaches the view
     * later after any separator.
     */
    fun getTile(root: ViewGroup): WeatherTile {
        val view = LayoutInflater.from(context).inflate(R.layout.lp_mountain_weather_mountain_weather_snow_cell, root, false)
        return WeatherTile(view)
    }


    /**
     * Inner, so the setters can use the fragment's weatherHelper for snow formatting and units.
     */
    inner class WeatherTile(val view: View) {

        var icon: AppCompatImageView

        var title: AppCompatTextView

        var subTitle: AppCompatTextView

        private var avalancheIcon: AppCompatImageView

        var value: AppCompatTextView

        private var unit: AppCompatTextView

        /**
         * Each unchecked cast throws if the cell layout lacks the id or declares another view
         * type.
         */
        init {
            icon = view.findViewById(R.id.icon) as AppCompatImageView
            title = view.findViewById(R.id.title) as AppCompatTextView
            subTitle = view.findViewById(R.id.subTitle) as AppCompatTextView
            avalancheIcon = view.findViewById(R.id.avalancheIcon) as AppCompatImageView
            value = view.findViewById(R.id.value) as AppCompatTextView
            unit = view.findViewById(R.id.unit) as AppCompatTextView
        }

        /**
         * Like the other setters, this one assigns the icon, title, subtitle, avalanche-icon
         * visibility, value and unit, so no earlier content of the cell shows through.
         */
        fun setSnowHeight(height: Float?) {
            icon.setImageResource(R.drawable.lp_mountain_weather_snow_height)
            title.setText(R.string.lp_mountain_weather_total_height)
            subTitle.text = ""
            avalancheIcon.visibility = View.GONE

            value.text = weatherHelper.getFormattedSnowHeight(height, false)
            unit.text = weatherHelper.getSnowHeightUnit()
        }

        fun setLastSnowFall(height: Float?, lastSnowFall: DateTime?) {
            icon.setImageResource(R.drawable.lp_mountain_weather_snow_flake)
            title.setText(R.string.lp_mountain_weather_last_snowfall)
            // The subtitle carries the date of the last snowfall as a short date, and the value
            // carries the fresh-snow height.
            subTitle.text = DateUtils.formatShortDate(lastSnowFall)
            avalancheIcon.visibility = View.GONE

            value.text = weatherHelper.getFormattedSnowHeight(height, false)
            unit.text = weatherHelper.getSnowHeightUnit()
        }

        /**
         * titleRes chooses the period label, so one setter serves the 24 h, 48 h and 7-day tiles.
         */
        fun setLastSnowFallUS(height: Float?, titleRes: Int) {
            icon.setImageResource(R.drawable.lp_mountain_weather_snow_flake)
            title.setText(titleRes)
            subTitle.text = ""
            avalancheIcon.visibility = View.GONE

            value.text = weatherHelper.getFormattedSnowHeight(height, false)
            unit.text = weatherHelper.getSnowHeightUnit()
        }

        fun setSnowQuality(quality: SnowQuality) {
            icon.setImageResource(R.drawable.lp_mountain_weather_snow_quality)
            title.setText(R.string.lp_mountain_weather_snow_state)
            subTitle.text = ""
            avalancheIcon.visibility = View.GONE

            // showCurrentZone skips NOT_DEFINED before calling this, but the setter still shows
            // "-" for it.
            if (quality == SnowQuality.NOT_DEFINED) {
                value.text = "-"
            } else {
                value.setText(quality.text)
            }
            unit.text = ""
        }

        fun setAvalanche(risk: AvalancheRiskInterface) {
            icon.setImageResource(R.drawable.lp_mountain_weather_snow_avalanche_risk)
            title.setText(R.string.mountain_weather_avalanche_risk)
            subTitle.text = ""
            // The level-specific icon appears only for a positive level; otherwise it stays
            // hidden.
            if (risk.level > 0) {
                avalancheIcon.setImageResource(risk.iconRes)
                avalancheIcon.visibility = View.VISIBLE
            } else {
                avalancheIcon.visibility = View.GONE
            }

            // The value and unit read as a score out of five; for example, level 3 gives "3" and
            // "/5".
            value.text = risk.level.toString()
            unit.text = "/5"
        }
    }

}
