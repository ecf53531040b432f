package fr.zenberel.modules.mountainweather.core.model

/**
 * Where the wind comes from, with its bearing in degrees (the rotation of the wind arrow).
 */
enum class WindDirection(val angle: Float) {
    N(0f), NNE(22.5f), NE(45f), ENE(67.5f),
    E(90f), ESE(112.5f), SE(135f), SSE(157.5f),
    S(180f), SSW(202.5f), SW(225f), WSW(247.5f),
    W(270f), WNW(292.5f), NW(315f), NNW(337.5f)
}
