/*
 * Turns raw weather numbers into display strings in the user's chosen units, asking
 * settingsManager on every call whether temperature or distance units are metric. Both context and
 * settingsManager are lateinit and protected, so a subclass must set them before any method runs,
 * or Kotlin throws UninitializedPropertyAccessException. Null inputs give a dash with the unit
 * instead of a value.
 */
package fr.zenberel.modules.mountainweather.ui

import android.content.Context

import fr.zenberel.modules.common.SettingsManager
import fr.zenberel.modules.mountainweather.R

import java.util.Locale

import kotlin.math.roundToInt

open class WeatherHelper {

    protected open lateinit var context : Context

    protected open lateinit var settingsManager: SettingsManager

    open fun getSnowHeightUnit() : String {
        return  if (settingsManager.isDistanceUnitMetric ) "cm" else "in"
    }

    open fun getFormattedTemperature(temperature: Float?): String {

        if (temperature == null) {
            return if (settingsManager.isTemperatureUnitMetric ) "-°C" else "-°F";

        }

        return if (settingsManager.isTemperatureUnitMetric) {

            context.getString(R.string.mountain_weather_temp_celsius, temperature)
        } else {

            // Only the imperial path converts; the Celsius string formats the input unchanged, so
            // inputs are taken as Celsius.
            val fahrenheit = fr.zenberel.modules.common.utils.TemperatureUtils.fromCelsiusToFahrenheit(temperature)

            context.getString(R.string.mountain_weather_temp_fahrenheit, fahrenheit)
        }
    }

    open fun getFormattedSpeed(speed: Float?): String {

        if (speed == null) {

            return "- ".plus(fr.zenberel.modules.common.utils.DistanceUtils.getMeasureUnit(fr.zenberel.modules.common.utils.DistanceUtils.MEASURE_TYPE.SPEED, settingsManager.isDistanceUnitMetric))
        }

        return if (!settingsManager.isDistanceUnitMetric) {

            val speedMph = fr.zenberel.modules.common.utils.DistanceUtils.kmhToMph(speed)

            context.getString(R.string.mountain_weather_speed_mph, speedMph)
        } else {

            context.getString(R.string.mountain_weather_speed_kmh, speed)
        }
    }

    open fun getFormattedSnowHeight(snowHeight: Float?, appendUnit: Boolean): String {
        val result: String

        if (snowHeight == null) {
            result = "-"

        } else if (settingsManager.isDistanceUnitMetric) {

            result = snowHeight.roundToInt().toString()

        } else {

            // Converts centimetres to inches before rounding: 30 becomes 11.81, shown as 12.
            result = ((snowHeight * 0.393700787f).roundToInt()).toString()

        }

        return if (appendUnit) result + " " + getSnowHeightUnit() else result
    }

    open fun getFormattedHeight(height: Float?): String {
        // The metric unit comes from a string resource, while the imperial unit is always the
        // literal ft.
        var unit = context.getString(R.string.mountain_weather_m_unit)
        if (!settingsManager.isDistanceUnitMetric) {
            unit = "ft"
        }

        if (height == null) {
            return String.format(Locale.US, "- %s", unit)
        }

        val value: Float
        if (settingsManager.isDistanceUnitMetric) {
            value = height
        } else {
            value = fr.zenberel.modules.common.utils.DistanceUtils.metricToImperialDistance(height).toFloat()
        }

        // %.0f rounds to whole units under Locale.US, so 1234.6 prints as 1235 followed by the
        // unit.
        return String.format(Locale.US, "%.0f %s", value, unit)
    }
}
