/*
 * Shows the forecasts of one zone at a time, with a horizontal row of zone buttons to switch
 * between zones. afterViews turns the weather argument into a list of zones, builds one checkable
 * button per zone, sizes the buttons once the scroll view has been laid out and then displays the
 * current zone. Clicking a button updates currentZone, which showCurrentZone reads to fill the
 * adapter and the last-update label.
 */
package fr.zenberel.modules.mountainweather.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.Weather
import fr.zenberel.modules.mountainweather.core.model.WeatherTransformer
import fr.zenberel.modules.mountainweather.core.model.Zone
import fr.zenberel.modules.mountainweather.ui.WeatherConfiguration
import fr.zenberel.modules.mountainweather.ui.adapter.ForecastAdapter
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.androidannotations.annotations.ViewById
import kotlin.math.round as rint

@EFragment
open class ModuleMountainWeatherForecastFragment : AbstractModuleFragment() {

    @FragmentArg
    protected lateinit var weather: Weather

    @FragmentArg
    protected lateinit var configuration: WeatherConfiguration

    @ViewById
    internal lateinit var recyclerView: RecyclerView

    @ViewById
    internal lateinit var scrollView: HorizontalScrollView

    @ViewById
    internal lateinit var buttonContainer: LinearLayout

    @ViewById
    internal lateinit var lastUpdate: AppCompatTextView

    protected lateinit var adapter: ForecastAdapter

    private lateinit var data: List<Zone>
    private lateinit var buttons: ArrayList<ZoneButton>

    /**
     * Index into data of the zone on screen; it starts at 0 and only button clicks change it.
     */
    private var currentZone = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateViewWithTheme(inflater, container, R.layout.lp_mountain_weather_mountain_weather_layout)
    }

    @AfterViews
    fun afterViews() {
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

        buttons = ArrayList()
        // Zones are built according to configuration.isUsStyle, and the order of this list sets
        // both the button order and the indices held in currentZone.
        data = WeatherTransformer.getForecasts(weather, configuration.isUsStyle)

        val size = data.size
        for (i in 0 until size) {

            if (buttons.size <= i) {
                val button = ZoneButton_.build(context)
                button.setChecked(i == currentZone)
                // Checks only the clicked button and takes its position in buttons as the new zone
                // index, so buttons must stay in the same order as data.
                button.setOnClickListener { v ->
                    for (bt in buttons) {
                        bt.setChecked(bt == v)
                    }
                    currentZone = buttons.indexOf(v)
                    showCurrentZone()
                }
                buttons.add(button)
                buttonContainer.addView(button)
            }
            val button = buttons[i]
            button.setZone(data[i], true)
        }

        // Posted so that the scroll view width is read once the view has been laid out.
        buttonContainer.post {
            val width = 1f * scrollView.width
            // Up to three zones share the full width; with more, each gets width / 3.5 so a
            // partial button hints at scrolling. For a 1080 px view, 2 zones give 540 px and 5
            // zones give rint(308.57) = 309 px.
            val widthRound: Float = when {
                size < 0 || size > 3 -> rint(width / 3.5f)
                else -> rint(width / size)
            }
            val buttonWidth = widthRound.toInt()

            for (i in 0 until buttons.size) {
                buttons[i].layoutParams = LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            }
        }

        showCurrentZone()
    }

    private fun showCurrentZone() {
        // With no zones, the list and the label are left as they are instead of indexing an empty
        // list.
        if (data.isNotEmpty()) {
            // Show forecasts for selected zone
            adapter.setData(data[currentZone].forecasts)

            // Show last update info if displayed zone has available last update date
            val lastUpdatedDate = data[currentZone].lastUpdate
            if (lastUpdatedDate != null) {
                lastUpdate.text = getString(R.string.mountain_weather_dashboard_info, DateUtils.formatShortDateTime(lastUpdatedDate))
                lastUpdate.visibility = View.VISIBLE
            } else {
                lastUpdate.visibility = View.GONE
            }
        }
    }
}
