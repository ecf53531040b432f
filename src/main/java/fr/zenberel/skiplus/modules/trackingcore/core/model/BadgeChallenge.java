package fr.zenberel.skiplus.modules.trackingcore.core.model;

/**
 * The link of a badge to a challenge it counts for.
 */
public class BadgeChallenge {

    private final int badgeId;
    private final Challenge challenge;

    public BadgeChallenge(int badgeId, Challenge challenge) {
        this.badgeId = badgeId;
        this.challenge = challenge;
    }

    public int getBadgeId() {
        return badgeId;
    }

    public Challenge getChallenge() {
        return challenge;
    }
}
