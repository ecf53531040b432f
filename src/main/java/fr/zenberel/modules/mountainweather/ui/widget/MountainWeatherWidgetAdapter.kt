/*
 * Feeds a flipping widget's recycler with one entry per zone from today's mountain weather.
 * Construction starts a weather fetch for the widget's source, with this adapter as the callback.
 * On success the data is turned into zones, the list is replaced and loading ends; on failure
 * loading ends and the list stays unchanged. Each item's view type is the layout id chosen for its
 * season and data, and onCreateViewHolder passes that id straight to the view holder as its
 * layout.
 */
package fr.zenberel.modules.mountainweather.ui.widget

import android.view.ViewGroup

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.widget.BaseWidgetRecyclerAdapter
import fr.zenberel.modules.common.widget.FlippingWidgetView
import fr.zenberel.modules.common.widget.WidgetHolder
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager
import fr.zenberel.modules.mountainweather.core.model.Weather
import fr.zenberel.modules.mountainweather.core.model.WeatherTransformer
import fr.zenberel.modules.mountainweather.core.model.Zone
import fr.zenberel.modules.mountainweather.ui.WeatherConfiguration

class MountainWeatherWidgetAdapter(flippingWidgetView: FlippingWidgetView,
                                   widgetHolder: WidgetHolder,
                                   val configuration: WeatherConfiguration) :
        BaseWidgetRecyclerAdapter<Zone, MountainWeatherWidgetView>(flippingWidgetView, widgetHolder),
        ApiCache.Callback<Weather> {

    init {

        val manager = MountainWeatherManager()
        manager.sourceId = widgetHolder.source.id
        manager.getWeather(CacheStrategy.ASYNC_IF_NEEDED, this)
    }

    override fun onDataRetrieved(data: Weather, wasInCache: Boolean, ex: Exception?) {
        val zones = WeatherTransformer.getTodayWeather(data, configuration.isUsStyle)
        replaceAll(zones)

        setLoadingState(false)
    }

    override fun onDataNotRetrieved(ex: Exception?) {
        setLoadingState(false)
    }

    override fun getItemViewType(position: Int): Int {
        val zone = getItem(position)
        // Summer always maps to the SUMMER layout. In winter the suffix depends on which data the
        // current forecast holds: snow data without weather data gives
        // MOUNTAIN_WEATHER_WINTER_SNOW, and a null current forecast fails every check and gives
        // WINTER_EMPTY.
        val suffix = when {
            configuration.isSummer -> "SUMMER"
            else -> {
                when {
                    zone.currentForecast?.containsSnowData() == true && zone.currentForecast?.containsWeatherData() == true -> "WINTER"
                    zone.currentForecast?.containsSnowData() == true -> "WINTER_SNOW"
                    zone.currentForecast?.containsWeatherData() == true -> "WINTER_WEATHER"
                    else -> "WINTER_EMPTY"
                }
            }
        }
        // When no layout is configured under that key, the type falls back to 0, which then
        // reaches onCreateViewHolder as the layout id.
        return Config.getInstance().uiLayouts.getLayout("MOUNTAIN_WEATHER_$suffix")?.layoutId ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MountainWeatherWidgetView {
        return MountainWeatherWidgetView(parent, viewType)
    }

    override fun onBindViewHolder(holder: MountainWeatherWidgetView, position: Int) {
        getItem(position)?.let { item -> holder.setWeather(item) }
    }
}
