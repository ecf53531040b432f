/*
 * Holds one additionalProduct XML element as read or written by the Simple XML framework, which
 * maps each annotated field to a child element of the same name through reflection, so the getters
 * and setters are plain accessors that reach no other code. Scalars and nested objects use
 * @Element, which by default makes the element mandatory, so a payload lacking any of them fails
 * to load rather than leaving a default value. Names sit inline among the sibling elements, while
 * validity categories and product prices each sit inside a wrapper element named after their
 * field.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "additionalProduct")
public class AdditionalProductDTO {

    /**
     * Parsed from the element text into an int; since the element is required, an absent id fails
     * the read instead of yielding 0.
     */
    @Element
    private int additionalProductId;

    @Element
    private String additionalProductIdentity;

    /**
     * Inline: each NameDTO element appears directly under additionalProduct with no enclosing
     * names element, so it sits among the other children.
     */
    @ElementList(inline = true)
    private ArrayList<NameDTO> names;

    @Element
    private String productType;

    @Element
    private boolean productDepotTicket;

    @Element
    private ProductCategory productCategory;

    /**
     * Not inline, so the entries are expected inside a validityCategories wrapper element, unlike
     * names above.
     */
    @ElementList
    private ArrayList<ValidityCategoryDTO> validityCategories;

    @Element
    private int consumerCategoryIdKey;

    @Element
    private int priceCategoryIdKey;

    @Element
    private int consumerCategoryId;

    @Element
    private int additionalProductQuantity;

    @Element
    private String additionalProductUsage;

    /**
     * Primitive boolean, so the mapped value is only ever true or false; because the element is
     * required, a missing element fails the read rather than defaulting to false.
     */
    @Element
    private boolean additionalProductIssueOnSameTicket;

    /**
     * Wrapped in a productPrices element; each entry is a ProductPriceDTO carrying its own
     * categories, period, quantity and amount.
     */
    @ElementList
    private ArrayList<ProductPriceDTO> productPrices;

    public int getAdditionalProductId() {
        return additionalProductId;
    }

    public void setAdditionalProductId(int additionalProductId) {
        this.additionalProductId = additionalProductId;
    }

    public String getAdditionalProductIdentity() {
        return additionalProductIdentity;
    }

    public void setAdditionalProductIdentity(String additionalProductIdentity) {
        this.additionalProductIdentity = additionalProductIdentity;
    }

    public ArrayList<NameDTO> getNames() {
        return names;
    }

    public void setNames(ArrayList<NameDTO> names) {
        this.names = names;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public boolean isProductDepotTicket() {
        return productDepotTicket;
    }

    public void setProductDepotTicket(boolean productDepotTicket) {
        this.productDepotTicket = productDepotTicket;
    }

    public ProductCategory getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(ProductCategory productCategory) {
        this.productCategory = productCategory;
    }

    public ArrayList<ValidityCategoryDTO> getValidityCategories() {
        return validityCategories;
    }

    public void setValidityCategories(ArrayList<ValidityCategoryDTO> validityCategories) {
        this.validityCategories = validityCategories;
    }

    public int getConsumerCategoryIdKey() {
        return consumerCategoryIdKey;
    }

    public void setConsumerCategoryIdKey(int consumerCategoryIdKey) {
        this.consumerCategoryIdKey = consumerCategoryIdKey;
    }

    public int getPriceCategoryIdKey() {
        return priceCategoryIdKey;
    }

    public void setPriceCategoryIdKey(int priceCategoryIdKey) {
        this.priceCategoryIdKey = priceCategoryIdKey;
    }

    public int getConsumerCategoryId() {
        return consumerCategoryId;
    }

    public void setConsumerCategoryId(int consumerCategoryId) {
        this.consumerCategoryId = consumerCategoryId;
    }

    public int getAdditionalProductQuantity() {
        return additionalProductQuantity;
    }

    public void setAdditionalProductQuantity(int additionalProductQuantity) {
        this.additionalProductQuantity = additionalProductQuantity;
    }

    public String getAdditionalProductUsage() {
        return additionalProductUsage;
    }

    public void setAdditionalProductUsage(String additionalProductUsage) {
        this.additionalProductUsage = additionalProductUsage;
    }

    public boolean isAdditionalProductIssueOnSameTicket() {
        return additionalProductIssueOnSameTicket;
    }

    public void setAdditionalProductIssueOnSameTicket(boolean additionalProductIssueOnSameTicket) {
        this.additionalProductIssueOnSameTicket = additionalProductIssueOnSameTicket;
    }

    public ArrayList<ProductPriceDTO> getProductPrices() {
        return productPrices;
    }

    public void setProductPrices(ArrayList<ProductPriceDTO> productPrices) {
        this.productPrices = productPrices;
    }

}
