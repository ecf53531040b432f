/*
 * Shows a weather bulletin as a fixed list of titled text rows taken from the weather argument,
 * with nothing to load or refresh. afterViews reads the comment, today, tomorrow and week entries
 * of the bulletin, keeps only those that have text, hands them to the adapter and switches the UI
 * state straight to data.
 */
package fr.zenberel.modules.mountainweather.ui.fragment

import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment
import fr.zenberel.modules.common.ui.UIStateDelegate
import fr.zenberel.modules.common.utils.StringUtils
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.RoadInfo
import fr.zenberel.modules.mountainweather.core.model.Weather
import fr.zenberel.modules.mountainweather.ui.adapter.BulletinInfoAdapter
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg

@EFragment
open class ModuleMountainWeatherBulletinFragment : BaseRecyclerViewFragment() {

    @FragmentArg
    protected lateinit var weather: Weather

    private val adapter = BulletinInfoAdapter()

    @AfterViews
    override fun afterViews() {
        setEnabledSwipeRefreshLayout(false)
        val info = ArrayList<RoadInfo>()
        // A null bulletin leaves the list empty, yet the adapter still receives it and the state
        // still becomes DATA.
        weather.bulletin?.let {
            info.add(R.string.mountain_weather_comment_label, it["comment"])
            info.add(R.string.mountain_weather_today_label, it["today"])
            info.add(R.string.mountain_weather_tomorrow_label, it["tomorrow"])
            info.add(R.string.mountain_weather_week_label, it["week"])
        }

        adapter.replaceAll(info)
        recyclerView.adapter = adapter
        stateDelegate.state = UIStateDelegate.UIState.DATA
    }

    /**
     * Appends a row titled with the given string resource only when the value is non-null and has
     * length, so blank entries never produce an empty row.
     */
    private fun ArrayList<RoadInfo>.add(title: Int, value: String?) {
        if (value != null && StringUtils.hasLength(value)) {
            val title = getString(title)
            add(RoadInfo(title, value))
        }
    }

    override fun load(maxCache: Int) {
        // Nothing to load / refresh
    }
}
