/*
 * Lists up to two road rows, equipment and pavement state, built from integer codes passed as
 * fragment arguments, with nothing to load or refresh.
 */
package fr.zenberel.modules.mountainweather.ui.fragment

import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment
import fr.zenberel.modules.common.ui.UIStateDelegate
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.Weather
import fr.zenberel.modules.mountainweather.ui.WeatherUtils
import fr.zenberel.modules.mountainweather.ui.adapter.RoadInfoAdapter
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg

@EFragment
open class ModuleMountainWeatherRoadInfoFragment : BaseRecyclerViewFragment() {

    @FragmentArg
    protected lateinit var weather: Weather

    /**
     * -1 marks a missing code; any negative value, here or in pavementState, leaves its row out.
     */
    @FragmentArg
    @JvmField
    internal var roadState: Int = -1

    @FragmentArg
    @JvmField
    internal var pavementState: Int = -1

    private val adapter = RoadInfoAdapter()

    @AfterViews
    override fun afterViews() {
        // Cleared first so that running afterViews again does not add the rows a second time.
        adapter.clear()
        if (roadState >= 0) {
            // Each row pairs a title string resource with the text WeatherUtils derives from the
            // code.
            adapter.add(R.string.mountain_weather_equipment to WeatherUtils.getRoadInfo(roadState))
        }
        if (pavementState >= 0) {
            adapter.add(R.string.mountain_weather_pavement_state to WeatherUtils.getPavementInfo(pavementState))
        }
        recyclerView.adapter = adapter
        stateDelegate.state = UIStateDelegate.UIState.DATA
        setEnabledSwipeRefreshLayout(false)
    }

    override fun load(maxCache: Int) {
        // Nothing to load / refresh
    }
}
