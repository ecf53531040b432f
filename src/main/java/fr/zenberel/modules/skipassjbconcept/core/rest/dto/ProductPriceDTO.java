/*
 * Maps one productPrice element: the consumer, price and optional validity categories, a time
 * period, a quantity and an amount, each a child element that Simple XML reads through the
 * annotated fields.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "productPrice")
public class ProductPriceDTO {

    @Element
    private ConsumerCategoryDTO consumerCategory;

    @Element
    private PriceCategoryDTO priceCategory;

    /**
     * The only optional element here: when absent the field stays null, so callers of
     * getValidityCategory must handle null, while a missing one of the other elements fails the
     * read.
     */
    @Element(required = false)
    private ValidityCategoryDTO validityCategory;

    @Element
    private TimePeriodDTO timePeriod;

    @Element
    private int productPriceQuantity;

    /**
     * Kept as the raw element text, not a number, so any parsing or rounding is left to the code
     * that reads it.
     */
    @Element
    private String productPriceAmount;

    public ConsumerCategoryDTO getConsumerCategory() {
        return consumerCategory;
    }

    public void setConsumerCategory(ConsumerCategoryDTO consumerCategory) {
        this.consumerCategory = consumerCategory;
    }

    public PriceCategoryDTO getPriceCategory() {
        return priceCategory;
    }

    public void setPriceCategory(PriceCategoryDTO priceCategory) {
        this.priceCategory = priceCategory;
    }

    public ValidityCategoryDTO getValidityCategory() {
        return validityCategory;
    }

    public void setValidityCategory(ValidityCategoryDTO validityCategory) {
        this.validityCategory = validityCategory;
    }

    public TimePeriodDTO getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(TimePeriodDTO timePeriod) {
        this.timePeriod = timePeriod;
    }

    public int getProductPriceQuantity() {
        return productPriceQuantity;
    }

    public void setProductPriceQuantity(int productPriceQuantity) {
        this.productPriceQuantity = productPriceQuantity;
    }

    public String getProductPriceAmount() {
        return productPriceAmount;
    }

    public void setProductPriceAmount(String productPriceAmount) {
        this.productPriceAmount = productPriceAmount;
    }


}
