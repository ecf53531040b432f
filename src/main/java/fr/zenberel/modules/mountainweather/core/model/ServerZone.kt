package fr.zenberel.modules.mountainweather.core.model

import org.joda.time.DateTime

import java.io.Serializable

/**
 * The server's weather of one area on one day. Temperatures in °C, heights in metres, wind in
 * km/h, snow in cm; condition ids 100 to 114, snow quality ids 100 to 105, avalanche risk 0 to 5.
 */
class ServerZone : Serializable {

    var name: String? = null
    var altitude: String? = null
    var updatedDate: DateTime? = null
    /** The name of the zone this area belongs to, on the days after the first */
    var reference: String? = null

    var exConditionId: Int? = null
    var exPmConditionId: Int? = null
    var temperature: Float? = null
    var pmTemperature: Float? = null
    var snowRainLimit: Float? = null
    var wind: Float? = null
    var windDirection: WindDirection? = null
    var uv: Int? = null

    var snowFresh: Float? = null
    var snowLast48: Float? = null
    var snowLast7Days: Float? = null
    var snowTotal: Float? = null
    var snowQualityId: Int? = null
    var lastSnowFall: DateTime? = null
    var riskValue: Int = 0
}
