package fr.zenberel.modules.mountainweather.core.model

import org.joda.time.DateTime

import java.io.Serializable

/**
 * One day of the server's weather: its date and the weather of each area.
 */
class Forecasts : Serializable {

    var dateInfo: DateTime? = null

    var areas: List<ServerZone>? = null
}
