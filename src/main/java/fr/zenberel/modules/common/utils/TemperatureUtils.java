/*
 * Converts Celsius to Fahrenheit: 100 °C gives 212 °F.
 */
package fr.zenberel.modules.common.utils;

public final class TemperatureUtils {

    private TemperatureUtils() {
    }

    public static float fromCelsiusToFahrenheit(float celsius) {
        return celsius * 9f / 5f + 32f;
    }
}
