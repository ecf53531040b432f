/*
 * Simple XML reads a product element into its id, name, category and two lists. The getters hand
 * out the parsed ArrayLists themselves, so a caller that changes a list changes this object.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A pass of the catalogue: its prices and the products added to it.
 */
@Root(name = "product")
public class ProductDTO {

    @Element
    private int productId;

    @Element
    private NameDTO name;

    @Element
    private ProductCategory productCategory;

    @ElementList
    private ArrayList<ProductPriceDTO> productPrices;

    @ElementList
    private ArrayList<AdditionalProductDTO> additionalProducts;

    public int getProductId() {
        return productId;
    }

    public NameDTO getName() {
        return name;
    }

    public ProductCategory getProductCategory() {
        return productCategory;
    }

    public List<ProductPriceDTO> getProductPrices() {
        return productPrices;
    }

    public List<AdditionalProductDTO> getAdditionalProducts() {
        return additionalProducts;
    }
}
