/*
 * Reads a weather screen's display settings from a Source once, at construction, into read-only
 * fields, then answers questions about them through small predicates. The today, forecast,
 * bulletin and road modes are compared with NONE, AM_PM or NATIVE ignoring case, while season and
 * snowfall type need an exact match. A field stays null when its key is missing, and a predicate
 * that uses !! on it then throws NullPointerException when called, not at construction.
 */
package fr.zenberel.modules.mountainweather.ui

import fr.zenberel.modules.common.config.Source

import java.io.Serializable

class WeatherConfiguration constructor(source: Source) : Serializable {
    private val today: String?

    private val forecast: String?

    private val bulletin: String?

    private val road : String?

    private val showSnowfall : Boolean

    private val lastSnowFall: String?

    private val season: String?

    private val area: String?

    val bulletinUrl: String?

    val roadUrl: String?

    init {
        today = source.getString("today")
        forecast = source.getString("forecast")
        bulletin = source.getString("bulletin")
        road = source.getString("road")
        showSnowfall = source.getBoolean("showSnowfall", true)!!
        bulletinUrl = source.getString("bulletinUrl")
        area = source.getString("area")
        roadUrl = source.getString("roadUrl")
        lastSnowFall = source.getString("snowfallType")
        season = source.getString("season")
    }

    /**
     * Any area other than EU, in any case, counts as US style: eu gives false, while US gives
     * true.
     */
    val isUsStyle: Boolean
        get() = "EU".equals(area!!, ignoreCase = true).not()

    val isSummer: Boolean
        get() = "SUMMER" == season

    fun showSnowfall(): Boolean {
        return showSnowfall;
    }


    /**
     * A road value of native makes both this and hasToShowRoad true; only none turns the road off.
     */
    fun roadInfoIsNative(): Boolean {
        return NATIVE.equals(road!!, ignoreCase = true);
    }

    fun hasToShowRoad(): Boolean {
        return NONE.equals(road!!, ignoreCase = true).not()
    }


    // BULLETIN

    fun bulletinIsNative(): Boolean {
        return NATIVE.equals(bulletin!!, ignoreCase = true);
    }

    fun hasToShowBulletin(): Boolean {
        return NONE.equals(bulletin!!, ignoreCase = true).not()
    }

    // FORECAST
    fun hasToShowForecasts(): Boolean {
        return NONE.equals(forecast!!, ignoreCase = true).not()
    }

    fun showFullDayForForecasts(): Boolean {
        return AM_PM.equals(forecast!!, ignoreCase = true);
    }

    // TODAY
    fun showFullDayForToday(): Boolean {
        return AM_PM.equals(today!!, ignoreCase = true);
    }

    fun hasToShowToday(): Boolean {
        return NONE.equals(today!!, ignoreCase = true).not()
    }

    fun lastStorm(): Boolean {
        return "LAST_STORM" == lastSnowFall
    }

    companion object {
        private val NONE = "NONE"
        private val AM_PM = "AM_PM"
        private val NATIVE = "NATIVE"
    }
}
