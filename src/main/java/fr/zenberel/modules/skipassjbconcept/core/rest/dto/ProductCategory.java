package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The category of a product; its type tells insurance (1) and products left out of the price (4).
 */
@Root(name = "productCategory")
public class ProductCategory {

    @Element
    private int productCategoryId;

    @Element
    private int productCategoryType;

    public int getProductCategoryId() {
        return productCategoryId;
    }

    public int getProductCategoryType() {
        return productCategoryType;
    }
}
