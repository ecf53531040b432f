/*
 * Simple XML reads the three required integers of a validityCategory element. Following the class
 * comment, typageDuree 2 with typageQte 3 means three days.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * How long a price lasts: typageDuree 2 counts days, typageQte of them.
 */
@Root(name = "validityCategory")
public class ValidityCategoryDTO {

    @Element
    private int validityCategoryId;

    @Element
    private int validityCategoryTypageDuree;

    /**
     * Counted in the unit chosen by typageDuree, so it means nothing read alone.
     */
    @Element
    private int validityCategoryTypageQte;

    public int getValidityCategoryId() {
        return validityCategoryId;
    }

    public int getValidityCategoryTypageDuree() {
        return validityCategoryTypageDuree;
    }

    public int getValidityCategoryTypageQte() {
        return validityCategoryTypageQte;
    }
}
