/*
 * Maps numeric codes from weather data to Android resource ids, avalanche risk enum values and a
 * wind colour for building the mountain weather screens. Every function is a stateless lookup.
 * Unknown codes mostly fall back to the first entry of their table, except in getQuality, which
 * returns 0, not a valid resource id.
 */
package fr.zenberel.modules.mountainweather.ui

import fr.zenberel.modules.common.utils.EnumUtils
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.AvalancheRiskEuropean
import fr.zenberel.modules.mountainweather.core.model.AvalancheRiskInterface
import fr.zenberel.modules.mountainweather.core.model.AvalancheRiskUSA

/**
 * Tools useful to build mountain weather info UI
 * */
object WeatherUtils {

    /**
     * Sky codes 100 to 114 fall into five background groups; 114 joins 104 and 105, and any other
     * code uses the same background as 100 to 103.
     */
    fun getImgSky(skyId: Int): Int {

        return when (skyId) {
            100, 101, 102, 103 -> R.drawable.lp_mountain_weather_bg_agreable
            104, 105, 114 -> R.drawable.lp_mountain_weather_bg_couvert
            106, 107, 108 -> R.drawable.lp_mountain_weather_bg_pluie
            109, 110, 111 -> R.drawable.lp_mountain_weather_bg_neige
            112, 113 -> R.drawable.lp_mountain_weather_bg_forts_orages
            else -> R.drawable.lp_mountain_weather_bg_agreable
        }
    }

    /**
     * Each sky code from 100 to 114 has its own icon; codes outside that range show icon 100.
     */
    fun getIconImg(skyId: Int): Int {

        return when (skyId) {
            100 -> R.drawable.lp_mountain_weather_icon_100
            101 -> R.drawable.lp_mountain_weather_icon_101
            102 -> R.drawable.lp_mountain_weather_icon_102
            103 -> R.drawable.lp_mountain_weather_icon_103
            104 -> R.drawable.lp_mountain_weather_icon_104
            105 -> R.drawable.lp_mountain_weather_icon_105
            106 -> R.drawable.lp_mountain_weather_icon_106
            107 -> R.drawable.lp_mountain_weather_icon_107
            108 -> R.drawable.lp_mountain_weather_icon_108
            109 -> R.drawable.lp_mountain_weather_icon_109
            110 -> R.drawable.lp_mountain_weather_icon_110
            111 -> R.drawable.lp_mountain_weather_icon_111
            112 -> R.drawable.lp_mountain_weather_icon_112
            113 -> R.drawable.lp_mountain_weather_icon_113
            114 -> R.drawable.lp_mountain_weather_icon_114
            else -> R.drawable.lp_mountain_weather_icon_100
        }

    }

    /**
     * Only quality codes 100 to 105 have a label; for example 106 returns 0, which getString would
     * reject.
     */
    fun getQuality(qualityId: Int): Int {
        return when (qualityId) {
            // snow qualities
            100 -> R.string.mountain_weather_snow_quality_empty
            101 -> R.string.mountain_weather_snow_quality_fresh
            102 -> R.string.mountain_weather_snow_quality_sweet
            103 -> R.string.mountain_weather_snow_quality_hard
            104 -> R.string.mountain_weather_snow_quality_wet
            105 -> R.string.mountain_weather_snow_quality_spring
            else -> 0
        }
    }

    /**
     * Road states 0 to 5 map to their labels, and any other value, negative ones included, reads
     * as state 0.
     */
    fun getRoadInfo(roadState: Int): Int {
        return when (roadState) {
            0 -> R.string.mountain_weather_road_state_0
            1 -> R.string.mountain_weather_road_state_1
            2 -> R.string.mountain_weather_road_state_2
            3 -> R.string.mountain_weather_road_state_3
            4 -> R.string.mountain_weather_road_state_4
            5 -> R.string.mountain_weather_road_state_5
            else -> R.string.mountain_weather_road_state_0
        }
    }

    /**
     * Pavement states run from 0 to 8, with the same fallback to state 0.
     */
    fun getPavementInfo(pavementState: Int): Int {
        return when (pavementState) {
            0 -> R.string.mountain_weather_pavement_state_0
            1 -> R.string.mountain_weather_pavement_state_1
            2 -> R.string.mountain_weather_pavement_state_2
            3 -> R.string.mountain_weather_pavement_state_3
            4 -> R.string.mountain_weather_pavement_state_4
            5 -> R.string.mountain_weather_pavement_state_5
            6 -> R.string.mountain_weather_pavement_state_6
            7 -> R.string.mountain_weather_pavement_state_7
            8 -> R.string.mountain_weather_pavement_state_8
            else -> R.string.mountain_weather_pavement_state_0
        }
    }

    /**
     * Turns the number into its string form, so 3 becomes the key "3", and looks it up in the US
     * or European table chosen by isUs, passing that table's UNKNOWN as the default.
     */
    fun getAvalancheRisk(riskValue: Int, isUs: Boolean) : AvalancheRiskInterface {

        return if (isUs) {
             EnumUtils.fromKey(AvalancheRiskUSA.values(), riskValue.toString(), AvalancheRiskUSA.UNKNOWN)
        }
        else {
            EnumUtils.fromKey(AvalancheRiskEuropean.values(), riskValue.toString(), AvalancheRiskEuropean.UNKNOWN)
        }
    }

    // Background color (ARGB) depending on the wind speed
    fun getWindBackground(speed: Float) :  Int {
        // Bounds are strict: 69 falls in the middle band, 70 in the top one and 39 in the bottom
        // one. The hex literals exceed Int range and are Long, so toInt() keeps their low 32 bits
        // as the signed ARGB Int.
        return when {
            speed > 69 -> 0xffdf171a.toInt()
            speed > 39 -> 0xffe98600.toInt()
            else -> 0xff5dba15.toInt()
        }
    }
}
