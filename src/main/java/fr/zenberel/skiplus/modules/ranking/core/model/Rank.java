/*
 * Carries one line of a ranking as plain getters and setters; Ranking extends it for the user's
 * own line and is what the ranking call answers. The int fields start at 0 and the float fields at
 * 0.0, so a value the answer leaves out reads as zero, while the two name fields stay null.
 */
package fr.zenberel.skiplus.modules.ranking.core.model;

/**
 * One user's line of a ranking: the rank and the user's values (lengths and heights in metres).
 */
public class Rank {

    /**
     * Ranking's own line uses 0 here for an unranked user, so code that shows a rank must not
     * treat 0 as a position.
     */
    private int rank;
    private String firstname;
    private String name;
    private int maxPoints;
    /**
     * Stored as a float like the other max values; only maxPoints and maxDesc hold whole numbers.
     */
    private float maxSpd;
    private float maxAlt;
    private float maxLength;
    private float maxDenivele;
    private float maxDeniveleJour;
    private int maxDesc;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    public float getMaxSpd() {
        return maxSpd;
    }

    public void setMaxSpd(float maxSpd) {
        this.maxSpd = maxSpd;
    }

    public float getMaxAlt() {
        return maxAlt;
    }

    public void setMaxAlt(float maxAlt) {
        this.maxAlt = maxAlt;
    }

    public float getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(float maxLength) {
        this.maxLength = maxLength;
    }

    public float getMaxDenivele() {
        return maxDenivele;
    }

    public void setMaxDenivele(float maxDenivele) {
        this.maxDenivele = maxDenivele;
    }

    public float getMaxDeniveleJour() {
        return maxDeniveleJour;
    }

    public void setMaxDeniveleJour(float maxDeniveleJour) {
        this.maxDeniveleJour = maxDeniveleJour;
    }

    public int getMaxDesc() {
        return maxDesc;
    }

    public void setMaxDesc(int maxDesc) {
        this.maxDesc = maxDesc;
    }
}
