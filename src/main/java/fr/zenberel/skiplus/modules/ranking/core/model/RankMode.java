package fr.zenberel.skiplus.modules.ranking.core.model;

/**
 * What the users are ranked by; the order is the order of the ranking screen's modes
 * (array sp_ranking_modes).
 */
public enum RankMode {
    MAX_POINTS,
    MAX_SPEED,
    MAX_ALTITUDE,
    MAX_LENGTH,
    MAX_HEIGHT_DIFFERENCE,
    MAX_DAILY_HEIGHT_DIFFERENCE,
    MAX_DOWN
}
