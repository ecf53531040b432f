package fr.zenberel.modules.mountainweather.core.model

/**
 * Pairs a label with its description for one road information entry.
 */
class RoadInfo(val label: String, val description: String)
