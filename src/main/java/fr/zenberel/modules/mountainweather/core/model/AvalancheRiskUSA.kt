/*
 * Maps the North American scale's levels, plus 0 for unknown, to the same five drawables the
 * European scale uses; each value is keyed by its level as text.
 */
package fr.zenberel.modules.mountainweather.core.model

import fr.zenberel.modules.common.utils.KeyEnum
import fr.zenberel.modules.mountainweather.R

/**
 * The North American avalanche danger scale; the key is the level.
 */
enum class AvalancheRiskUSA(override val level: Int, override val iconRes: Int) : AvalancheRiskInterface, KeyEnum {
    /**
     * Resource id 0 names no drawable, so the unknown level has no icon.
     */
    UNKNOWN(0, 0),
    LOW(1, R.drawable.lp_mountain_weather_avalanche_risk_1),
    MODERATE(2, R.drawable.lp_mountain_weather_avalanche_risk_2),
    CONSIDERABLE(3, R.drawable.lp_mountain_weather_avalanche_risk_3),
    HIGH(4, R.drawable.lp_mountain_weather_avalanche_risk_4),
    EXTREME(5, R.drawable.lp_mountain_weather_avalanche_risk_5);

    /**
     * For example, EXTREME gives the key "5".
     */
    override fun getKey(): String = level.toString()
}
