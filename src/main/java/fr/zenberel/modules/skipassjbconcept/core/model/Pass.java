/*
 * Holds one pass as plain Serializable data: its client, station and domain, its name and prices,
 * the five catalogue ids it is priced by, and its linked products. Getters return the stored
 * objects themselves, so a caller who changes the list from getLinkedProducts changes the pass.
 * Nothing is computed or checked here, and each field keeps whatever its setter last received.
 */
package fr.zenberel.modules.skipassjbconcept.core.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A pass of a domain's catalogue for one skier's age and start date, with the ids the shop
 * prices it by.
 */
public class Pass implements Serializable {

    private int clientId;
    private int stationId;
    private String domain;
    private String name;
    private float price;
    /**
     * price and linkedProductPrice are separate values; nothing here combines them.
     */
    private float linkedProductPrice;
    private int productId;
    private int validityCategoryId;
    private int productCategoryId;
    private int consumerCategoryId;
    private int priceCategoryId;
    /**
     * The insurance is held apart from linkedProducts, as a LinkedProduct of its own; it and the
     * list are null until set.
     */
    private LinkedProduct insurance;
    /**
     * The field is declared as ArrayList, which is a Serializable class, so the list can be
     * written along with the pass.
     */
    private ArrayList<LinkedProduct> linkedProducts;

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getLinkedProductPrice() {
        return linkedProductPrice;
    }

    public void setLinkedProductPrice(float linkedProductPrice) {
        this.linkedProductPrice = linkedProductPrice;
    }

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

    public LinkedProduct getInsurance() {
        return insurance;
    }

    public void setInsurance(LinkedProduct insurance) {
        this.insurance = insurance;
    }

    public ArrayList<LinkedProduct> getLinkedProducts() {
        return linkedProducts;
    }

    /**
     * This stores the given list itself, not a copy, so later changes to that list show in the
     * pass.
     */
    public void setLinkedProducts(ArrayList<LinkedProduct> linkedProducts) {
        this.linkedProducts = linkedProducts;
    }
}
