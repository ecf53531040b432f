package fr.zenberel.modules.mountainweather.core.model

import fr.zenberel.modules.mountainweather.ui.WeatherUtils

/**
 * The state of the snow, by the server's id.
 */
enum class SnowQuality(val id: Int) {
    NOT_DEFINED(0), EMPTY(100), FRESH(101), SWEET(102), HARD(103), WET(104), SPRING(105);

    /** The quality's text (a string resource) */
    val text: Int
        get() = WeatherUtils.getQuality(id)

    companion object {
        /** @return the quality of [id], NOT_DEFINED for an unknown id */
        fun get(id: Int): SnowQuality = values().firstOrNull { it.id == id } ?: NOT_DEFINED
    }
}
