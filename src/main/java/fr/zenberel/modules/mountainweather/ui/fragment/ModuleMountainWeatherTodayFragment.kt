/*
 * Shows today's mountain weather by zone: the Weather argument is turned into a list of Zone
 * objects, and one button is built per zone inside a horizontal scroll strip. The selected zone's
 * forecasts are passed to the recycler adapter. The index currentZone is shared by the click
 * handlers and showCurrentZone. The first showCurrentZone call runs from a posted block, so view
 * sizes are known by then.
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
import fr.zenberel.modules.mountainweather.ui.adapter.WeatherAdapter

import java.util.ArrayList

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.androidannotations.annotations.ViewById

@EFragment
open class ModuleMountainWeatherTodayFragment : AbstractModuleFragment() {

    @FragmentArg
    protected lateinit var weather: Weather

    @FragmentArg
    protected lateinit var configuration: WeatherConfiguration

    @ViewById(R.id.recyclerView)
    internal lateinit var recyclerView: RecyclerView

    @ViewById(R.id.scrollView)
    internal lateinit var scrollView: HorizontalScrollView

    @Bean
    protected lateinit var adapter: WeatherAdapter

    @ViewById(R.id.buttonContainer)
    internal lateinit var buttonContainer: LinearLayout

    @ViewById(R.id.last_update)
    internal lateinit var lastUpdate: AppCompatTextView

    private lateinit var buttons: ArrayList<ZoneButton>
    /**
     * Index into both data and buttons; starting at 0 makes the first zone checked when the
     * buttons are built.
     */
    private var currentZone = 0
    /**
     * Filled in afterViews and read by showCurrentZone, so afterViews must run before any click or
     * posted block.
     */
    private lateinit var data: List<Zone>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateViewWithTheme(inflater, container, R.layout.lp_mountain_weather_mountain_weather_layout)
    }

    @AfterViews
    fun afterViews() {
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        buttons = ArrayList()

        data = WeatherTransformer.getTodayWeather(weather, configuration.isUsStyle)
        val numberOfZones = data.size
        for (i in 0 until numberOfZones) {
            // A button is built only when the list has no entry at index i; either way the button
            // at i then receives zone i.
            if (buttons.size <= i) {
                val zoneButton = ZoneButton_.build(context)
                zoneButton.setChecked(i == currentZone)
                // Checks only the clicked button, unchecks all others, and takes the clicked
                // button's list position as the new current zone.
                zoneButton.setOnClickListener { view ->
                    for (btn in buttons) {
                        btn.setChecked(btn == view)
                    }
                    currentZone = buttons.indexOf(view)
                    showCurrentZone()
                }
                buttons.add(zoneButton)
                buttonContainer.addView(zoneButton)
            }
            val button = buttons.get(i)
            button.setZone(data[i], false)
        }

        // Runs after layout, when scrollView has a measured width; before layout that width can
        // still be 0.
        buttonContainer.post {
            // Up to three zones share the full width; with more, 3.5 buttons fit in the visible area
            val visibleButtons = 3.5f
            val width = scrollView.width.toFloat()
            // For example, a width of 1080 px gives 360 px each for 3 zones and rint(308.57) = 309
            // px each for 5. With 0 zones there are no buttons to size.
            val roundedWidth = if (numberOfZones < 0 || 3 < numberOfZones)
                Math.rint(width.toDouble() / visibleButtons)
            else
                Math.rint(width.toDouble() / numberOfZones.toDouble())
            val buttonWidth = roundedWidth.toFloat().toInt()
            for (i in buttons.indices) {
                buttons[i].layoutParams = LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            }
            // Called here because showCurrentZone derives cell sizes from recyclerView's measured
            // size.
            showCurrentZone()
        }
    }

    private fun showCurrentZone() {
        // Guards data[currentZone] against an empty zone list.
        if (data.isEmpty()) {
            return
        }
        val rows = 2
        // Two rows and three cells per row: a list 600 px high and 1080 px wide gives items 300 px
        // high and cells 360 px wide.
        val itemHeight = Math.rint(recyclerView.height.toFloat() / rows.toDouble()).toFloat().toInt()
        val cellWidth = Math.rint(recyclerView.width.toFloat() / 3f.toDouble()).toFloat().toInt()
        adapter.itemHeight = itemHeight
        adapter.cellWidth = cellWidth
        adapter.setData(data[currentZone].forecasts)

        val lastUpdate = data[currentZone].lastUpdate
        // Without a last update time, the label is removed from the layout rather than left
        // showing another zone's date.
        if (lastUpdate != null) {
            this.lastUpdate.text = getString(R.string.mountain_weather_dashboard_info, DateUtils.formatShortDateTime(lastUpdate))
            this.lastUpdate.visibility = View.VISIBLE
        } else {
            this.lastUpdate.visibility = View.GONE
        }
    }
}
