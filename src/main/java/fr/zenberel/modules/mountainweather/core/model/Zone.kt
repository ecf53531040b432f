package fr.zenberel.modules.mountainweather.core.model

import org.joda.time.DateTime

data class Zone(

        val name: String,
        val altitude: String,
        val lastUpdate: DateTime?
) {

    var forecasts : ArrayList<Forecast> = ArrayList()


    /**
     * Null when the list is empty or the first entry is already in the future. A null date counts
     * as past.
     */
    val currentForecast: Forecast? get() {

        // Last forecast before the first one that lies in the future
        var current: Forecast? = null
        // Stops at the first future date, so a correct result needs the forecasts in date order.
        for (forecast in forecasts) {
            if (forecast.date?.isAfterNow == true) {
                break
            }
            current = forecast
        }
        return current

    }
}
