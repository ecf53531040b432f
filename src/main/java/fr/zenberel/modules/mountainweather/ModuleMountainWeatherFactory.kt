/*
 * Plugs the mountain weather module into the shared module factory: it reports the module type and
 * builds both the module's pager fragment and its dynamic widget view. Each builder wraps the
 * given Source in a fresh WeatherConfiguration, so the fragment and the widget read the same
 * source data through separate configuration objects.
 */
package fr.zenberel.modules.mountainweather

import android.content.Context
import android.view.ViewGroup

import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.BaseModuleFactory
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.widget.BaseWidgetView
import fr.zenberel.modules.common.widget.FlippingWidgetView
import fr.zenberel.modules.common.widget.WidgetHolder
import fr.zenberel.modules.mountainweather.ui.WeatherConfiguration
import fr.zenberel.modules.mountainweather.ui.fragment.ModuleMountainWeatherPagerFragment_
import fr.zenberel.modules.mountainweather.ui.widget.MountainWeatherWidgetAdapter

import org.androidannotations.api.builder.FragmentBuilder

class ModuleMountainWeatherFactory : BaseModuleFactory() {

    override fun getType(): ModuleType {
        return ModuleType.MOUNTAIN_WEATHER
    }

    override fun buildFragmentBuilder(context: Context, source: Source): FragmentBuilder<*, out AbstractModuleFragment> {
        val configuration = WeatherConfiguration(source)
        return ModuleMountainWeatherPagerFragment_.builder().configuration(configuration)
    }

    override fun buildDynamicWidgetView(widgetHolder: WidgetHolder, parent: ViewGroup): BaseWidgetView {
        // The flipping view is created first because the adapter needs it, and the adapter is then
        // attached to that same view, so the view and its adapter refer to each other.
        val base = FlippingWidgetView(parent, widgetHolder)
        val source = widgetHolder.source
        val configuration = WeatherConfiguration(source)
        return base.setAdapter(MountainWeatherWidgetAdapter(base, widgetHolder, configuration))
    }
}
