/*
 * Builds the tab pages of the mountain weather screen once, at construction, from the
 * configuration flags. The pages come in a fixed order: today, forecast, snow, bulletin, road.
 * Each enabled page is appended together with its title, so fragments and titles stay parallel
 * lists indexed by tab position. Bulletin and road pages are either native fragments fed with the
 * Weather or web views loading a configured URL.
 */
package fr.zenberel.modules.mountainweather.ui.adapter

import android.content.Context

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import fr.zenberel.modules.common.ui.WebViewFragment_
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.Weather
import fr.zenberel.modules.mountainweather.ui.WeatherConfiguration
import fr.zenberel.modules.mountainweather.ui.fragment.ModuleMountainWeatherBulletinFragment_
import fr.zenberel.modules.mountainweather.ui.fragment.ModuleMountainWeatherForecastFragment_
import fr.zenberel.modules.mountainweather.ui.fragment.ModuleMountainWeatherRoadInfoFragment_
import fr.zenberel.modules.mountainweather.ui.fragment.ModuleMountainWeatherSnowFragment_
import fr.zenberel.modules.mountainweather.ui.fragment.ModuleMountainWeatherTodayFragment_

/**
 * With this behavior only the currently shown page's fragment is resumed; the others stay at most
 * started.
 */
class ModuleMountainWeatherPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    configuration: WeatherConfiguration,
    weather: Weather
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments: MutableList<Fragment> = ArrayList()

    /**
     * Appending to both lists in one place keeps position i of fragments matching position i of
     * titles.
     */
    private fun add(fragment: Fragment, @StringRes title: Int) {
        fragments.add(fragment)
        titles.add(context.getString(title))
    }

    /**
     * Returns an instance already built in init instead of creating a new one.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Zero when the configuration enables no page.
     */
    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int) = titles[position]

    /**
     * Must stay above the init block: property initializers and init blocks run in source order,
     * so moving this below init would leave it null when add runs.
     */
    private val titles: MutableList<String> = ArrayList()

    init {
        if (configuration.hasToShowToday()) {
            val fragment = ModuleMountainWeatherTodayFragment_.builder()
                .configuration(configuration)
                .weather(weather)
                .build()

            add(fragment, R.string.mountain_weather_category_today)
        }
        if (configuration.hasToShowForecasts()) {
            val fragment = ModuleMountainWeatherForecastFragment_.builder()
                .configuration(configuration)
                .weather(weather)
                .build()
            add(fragment, R.string.mountain_weather_category_forecast)
        }

        if (configuration.showSnowfall()) {
            val fragment = ModuleMountainWeatherSnowFragment_.builder()
                .configuration(configuration)
                .weather(weather)
                .build()
            add(fragment, R.string.mountain_weather_snow)
        }
        if (configuration.hasToShowBulletin()) {
            // The bulletin tab shows the web page at bulletinUrl unless the configuration marks
            // the bulletin as native.
            val fragment = if (!configuration.bulletinIsNative()) {
                WebViewFragment_.builder()
                    .url(configuration.bulletinUrl)
                    .build()
            } else {
                ModuleMountainWeatherBulletinFragment_.builder()
                    .weather(weather)
                    .build()
            }

            add(fragment, R.string.mountain_weather_category_next_days)
        }
        if (configuration.hasToShowRoad()) {
            // The road tab makes the same choice, using roadUrl.
            val fragment = if (!configuration.roadInfoIsNative()) {
                WebViewFragment_.builder()
                    .url(configuration.roadUrl)
                    .build()
            } else {
                // The road fragment also receives the road and pavement states of the weather.
                ModuleMountainWeatherRoadInfoFragment_.builder()
                    .weather(weather)
                    .roadState(weather.roadState)
                    .pavementState(weather.pavementState)
                    .build()
            }

            add(fragment, R.string.mountain_weather_category_road)
        }
    }
}
