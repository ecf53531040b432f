package fr.zenberel.skiplus.modules.trackingcore.core.model;

import java.io.Serializable;

/**
 * A challenge: a set of badges to win (nbBadges of them, all of its badges when 0), possibly inside a
 * parent challenge; its pictures are paths under the Ski+ web service.
 */
public class Challenge implements Serializable {

    private int id;
    private int parentId;
    private String name;
    private String imageRect;
    private String backgroundRect;
    private String backgroundColor;
    private int nbBadges;
    private int nbBadgeWon;
    private float percentage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageRect() {
        return imageRect;
    }

    public void setImageRect(String imageRect) {
        this.imageRect = imageRect;
    }

    public String getBackgroundRect() {
        return backgroundRect;
    }

    public void setBackgroundRect(String backgroundRect) {
        this.backgroundRect = backgroundRect;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getNbBadges() {
        return nbBadges;
    }

    public void setNbBadges(int nbBadges) {
        this.nbBadges = nbBadges;
    }

    public int getNbBadgeWon() {
        return nbBadgeWon;
    }

    public void setNbBadgeWon(int nbBadgeWon) {
        this.nbBadgeWon = nbBadgeWon;
    }

    /** Won badges against the badges to win, in %; over 100 when more were won */
    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }
}
