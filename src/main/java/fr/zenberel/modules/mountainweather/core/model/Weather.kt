package fr.zenberel.modules.mountainweather.core.model

import java.io.Serializable

class Weather : Serializable {

    var forecasts: List<Forecasts>? = null
        private set

    var bulletin: Map<String, String>? = null
        private set

    /**
     * Always -1.
     */
    val roadState: Int = -1

    /**
     * Always -1.
     */

    val pavementState: Int = -1

    /**
     * Zones come from the first forecast only. The result is null when the list is missing or
     * empty.
     */
    val zones: List<ServerZone>?
        get() {
            return if (forecasts == null || forecasts!!.isEmpty()) {
                null
            } else forecasts!![0].areas
        }
}
