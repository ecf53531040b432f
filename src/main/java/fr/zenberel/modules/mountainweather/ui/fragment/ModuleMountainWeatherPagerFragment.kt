/*
 * Loads mountain weather for the module's source and shows it as pages of a ViewPager tied to a
 * TabLayout. afterViews shows the loader, starts a fetch through MountainWeatherManager with this
 * fragment as callback, and wires the tabs to the pager. The pager adapter is only created when
 * data arrives, so the pages stay empty until onDataRetrieved runs; both result callbacks hide the
 * loader.
 */
package fr.zenberel.modules.mountainweather.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager
import fr.zenberel.modules.mountainweather.core.model.Weather
import fr.zenberel.modules.mountainweather.ui.WeatherConfiguration
import fr.zenberel.modules.mountainweather.ui.adapter.ModuleMountainWeatherPagerAdapter
import fr.zenberel.modules.mountainweather.ui.ext.show
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.androidannotations.annotations.ViewById

@EFragment
open class ModuleMountainWeatherPagerFragment :
        AbstractModuleFragment(),
        ApiCache.Callback<Weather>,
        SwipeRefreshLayout.OnRefreshListener {

    @FragmentArg
    protected lateinit var configuration: WeatherConfiguration

    @ViewById
    internal lateinit var tab: TabLayout

    @ViewById
    internal lateinit var pager: ViewPager

    internal lateinit var mountainWeatherManager: MountainWeatherManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateViewWithTheme(inflater, container, R.layout.lp_mountain_weather_pager_fragment)
    }

    @AfterViews
    fun afterViews() {
        // Display loader
        loadingState = true

        // Load datas
        mountainWeatherManager = MountainWeatherManager()
        mountainWeatherManager.setSourceId(sourceId)
        mountainWeatherManager.getWeather(CacheStrategy.ASYNC_IF_NEEDED, this)

        tab.setupWithViewPager(pager)
        // Selecting a tab moves the pager to the same position; unselecting and reselecting need
        // no action.
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                pager.setCurrentItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    override fun onDataRetrieved(data: Weather, wasInCache: Boolean, e: Exception?) {
        loadingState = false
        // Without an attached context no adapter is built, and this check is what keeps the
        // context!! below from throwing.
        if (context != null) {
            // Instanciate Pager adapter and set datas
            val adapter = ModuleMountainWeatherPagerAdapter(context!!, childFragmentManager, configuration, data)
            // Tabs are hidden when the adapter has one page or none, and shown from two pages up.
            tab.show(adapter.count > 1)
            pager.adapter = adapter
        }
    }

    override fun onDataNotRetrieved(e: Exception?) {
        // On failure only the loader is cleared; the pager keeps whatever adapter it had, none if
        // this was the first load.
        loadingState = false
    }

    override fun onRefresh() {
    }
}
