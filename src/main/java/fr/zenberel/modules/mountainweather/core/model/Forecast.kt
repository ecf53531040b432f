/*
 * Holds one half-day forecast for an area, with mostly nullable weather and snow values, and
 * computes a felt temperature and a morning flag once, at construction.
 */
package fr.zenberel.modules.mountainweather.core.model

import java.math.BigDecimal
import java.math.RoundingMode

import org.joda.time.DateTime

data class Forecast(
    val date: DateTime?,
    val condition: Int,
    val temperature: Float?,
    val snowRainLimit: Float?,
    val windSpeed: Float?,
    val windDirection: WindDirection?,
    val uvIndex: Int?,
    val snowFresh: Float?,
    val snowLast48: Float?,
    val snowLast7Days: Float?,
    val snowTotal: Float?,
    val snowQuality: SnowQuality,
    val lastSnowFall: DateTime?,
    val avalancheRisk: AvalancheRiskInterface
) {

    val isMorning: Boolean
    val feltTemperature: Float?

    init {
        this.feltTemperature = computeFeltTemperature()
        // A missing date counts as morning. Hours 0 to 12 are morning, so the 1:00 and 13:00 slots
        // built by WeatherTransformer fall on opposite sides.
        isMorning = date == null || date.hourOfDay < 13
    }

    private fun computeFeltTemperature(): Float? {
        var feltTemperature: Float? = null
        if (temperature != null && windSpeed != null) {
            // Wind above 4.8 uses the wind chill formula, rounded half-up to two decimals. For
            // example, temperature 0 with wind 10 gives 13.12 − 11.37 × 10^0.16 ≈ −3.31.
            if (temperature < 10 && windSpeed > 4.8f) {
                feltTemperature = BigDecimal(13.12f + (0.6215f * temperature +
                        (0.3965f * temperature - 11.37f) * Math.pow(windSpeed.toDouble(), 0.16))).setScale(2, RoundingMode.HALF_UP).toFloat()
            } else if (temperature < 10 && windSpeed <= 4.8f && windSpeed > 0) {
                // Light wind uses a linear correction. For example, temperature 0 with wind 4
                // gives −1.59 × 0.2 × 4 = −1.272, stored as −1.27. Zero wind, or a temperature of
                // 10 or more, leaves the value null.
                feltTemperature = BigDecimal((temperature + (0.1345f * temperature - 1.59f) * 0.2f * windSpeed).toDouble()).setScale(2, RoundingMode.HALF_UP).toFloat()
            }
        }
        return feltTemperature
    }

    fun containsSnowData()
            : Boolean = snowFresh != null || snowLast48 != null || snowLast7Days != null || snowTotal != null || snowQuality !=  SnowQuality.NOT_DEFINED || avalancheRisk.level > 0

    /**
     * A condition of 0 is what getForecast stores when no condition id is given, so it counts as
     * no weather data.
     */
    fun containsWeatherData()
            : Boolean = temperature != null || condition != 0
}
