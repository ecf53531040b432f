package fr.zenberel.modules.mountainweather.core.model

import java.io.Serializable

class Weather : Serializable {

    var forecasts: List<Forecasts>? = null
        private set

    var bulletin: Map<String, String>? = null
        private set

    /**
     * The road equipment state (0 to 5), -1 when not given.
     */
    var roadState: Int = -1
        private set

    /**
     * The pavement state (0 to 8), -1 when not given.
     */
    var pavementState: Int = -1
        private set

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
