/*
 * Turns a server Weather into lists of Zone, each holding Forecast entries for a morning slot and
 * an afternoon slot. Today's view reads only the first forecast entry. The upcoming view seeds
 * zones from the first entry's areas and fills them from every later entry, matching areas to
 * zones by reference. Both paths build their entries through getForecast.
 */
package fr.zenberel.modules.mountainweather.core.model

import fr.zenberel.modules.mountainweather.ui.WeatherUtils

import org.joda.time.DateTime

object WeatherTransformer {

    /**
     * Returns an empty list when weather, its forecasts or the first entry are missing. A null
     * areas list on the first entry throws at the !!.
     */
    fun getTodayWeather(weather: Weather?, isUS: Boolean): List<Zone> {
        weather?.forecasts?.let { forecasts ->
            if (forecasts.isNotEmpty()) {
                return forecasts[0].let { forecast ->
                    mutableListOf<Zone>().apply {

                        forecast.areas!!.forEach { area ->
                            Zone(area.name ?: "", area.altitude ?: "", area.updatedDate).also { zone ->
                                val date = forecast.dateInfo
                                // The same date is split at 1:00 and 13:00 so that
                                // Forecast.isMorning tells the two slots apart. The second slot
                                // uses the afternoon condition and temperature.
                                val dateInfoAM = date?.withTime(1, 0, 0, 0)
                                val dateInfoPM = date?.withTime(13, 0, 0, 0)

                                zone.forecasts.run {
                                    add(getForecast(dateInfoAM, area, area.exConditionId, area.temperature, isUS))
                                    add(getForecast(dateInfoPM, area, area.exPmConditionId, area.pmTemperature, isUS))
                                }
                            }.let { add(it) }
                        }
                    }
                }
            }
        }
        return emptyList()
    }

    fun getForecasts(weather: Weather?, isUS: Boolean): List<Zone> {
        weather?.forecasts?.let { forecasts ->
            if (forecasts.isNotEmpty()) {
                // With only one entry there are no later days, so the result is empty.
                if (forecasts.size <= 1)
                    return emptyList()
                else {
                    return forecasts[0].let { forecastNow ->

                        mutableListOf<Zone>().apply {
                            // Seeded zones get no forecasts here. A null area name throws, and
                            // zones that no later area matches are dropped by the final filter.
                            forecastNow.areas!!.forEach { area ->
                                add(Zone(area.name!!, area.altitude ?: "", area.updatedDate))
                            }
                            for (i in 1..forecasts.size - 1) {
                                val forecast = forecasts[i]
                                forecast.areas?.forEach { area ->
                                    var zone = this.firstOrNull { it.name == area.reference }
                                    zone = zone ?: Zone(area.reference!!, area.altitude ?: "", area.updatedDate).also { this.add(it) }

                                    val date = forecast.dateInfo
                                    val dateInfoAM = date?.withTime(1, 0, 0, 0)
                                    val dateInfoPM = date?.withTime(13, 0, 0, 0)

                                    zone.forecasts.run {
                                        add(getForecast(dateInfoAM, area, area.exConditionId, area.temperature, isUS))
                                        add(getForecast(dateInfoPM, area, area.exPmConditionId, area.pmTemperature, isUS))
                                    }
                                }
                            }
                        }.filter { it.forecasts.isNotEmpty() }
                    }
                }
            }
        }
        return emptyList()
    }


    /**
     * A missing condition id or snow quality id becomes 0. Every other area value passes through
     * unchanged, and the risk value is mapped using the US flag.
     */
    private fun getForecast(dateInfo: DateTime?, area: ServerZone, conditionId: Int?, temperature: Float?, isUS: Boolean): Forecast {
        return Forecast(dateInfo,
                conditionId ?: 0, temperature, area.snowRainLimit,
                area.wind, area.windDirection, area.uv,
                area.snowFresh, area.snowLast48, area.snowLast7Days,
                area.snowTotal, SnowQuality.get(area.snowQualityId ?: 0), area.lastSnowFall,
                WeatherUtils.getAvalancheRisk(area.riskValue, isUS))
    }
}
