package fr.zenberel.modules.mountainweather.core.model

/**
 * A level of an avalanche risk scale (0 when unknown) and its icon.
 */
interface AvalancheRiskInterface {
    val level: Int
    val iconRes: Int
}
