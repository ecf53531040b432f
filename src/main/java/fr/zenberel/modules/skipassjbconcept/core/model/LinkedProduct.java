/*
 * Holds a product attached to a pass, with the catalogue ids it is priced under and its price,
 * through plain getters and setters. Pass holds these both as its insurance and in its
 * linkedProducts list, so this class must stay Serializable, or writing a Pass that contains one
 * would throw NotSerializableException.
 */
package fr.zenberel.modules.skipassjbconcept.core.model;

import java.io.Serializable;

/**
 * A product added to a pass: its insurance, or a mandatory product.
 */
public class LinkedProduct implements Serializable {

    /**
     * All ids are plain ints, 0 until set. They are the same five ids that Pass carries: product,
     * validity, product category, consumer category and price category.
     */
    private int productId;
    private int validityCategoryId;
    private int productCategoryId;
    private int consumerCategoryId;
    private int priceCategoryId;
    /**
     * productCategoryType is stored as given; nothing here checks its value.
     */
    private int productCategoryType;
    private float price;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getValidityCategoryId() {
        return validityCategoryId;
    }

    public void setValidityCategoryId(int validityCategoryId) {
        this.validityCategoryId = validityCategoryId;
    }

    public int getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(int productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public int getConsumerCategoryId() {
        return consumerCategoryId;
    }

    public void setConsumerCategoryId(int consumerCategoryId) {
        this.consumerCategoryId = consumerCategoryId;
    }

    public int getPriceCategoryId() {
        return priceCategoryId;
    }

    public void setPriceCategoryId(int priceCategoryId) {
        this.priceCategoryId = priceCategoryId;
    }

    public int getProductCategoryType() {
        return productCategoryType;
    }

    public void setProductCategoryType(int productCategoryType) {
        this.productCategoryType = productCategoryType;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
