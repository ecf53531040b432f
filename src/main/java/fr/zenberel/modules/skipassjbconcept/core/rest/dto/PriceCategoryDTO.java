/*
 * Simple XML reads the required priceCategoryId element; parsing fails when it is missing.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The price category of a price.
 */
@Root(name = "priceCategory")
public class PriceCategoryDTO {

    @Element
    private int priceCategoryId;

    public int getPriceCategoryId() {
        return priceCategoryId;
    }
}
