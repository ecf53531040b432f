package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The ages a price is for; a maximum age of 0 has no maximum.
 */
@Root(name = "consumerCategory")
public class ConsumerCategoryDTO {

    @Element
    private int consumerCategoryId;

    @Element
    private int consumerCategoryAgeMin;

    @Element
    private int consumerCategoryAgeMax;

    public int getConsumerCategoryId() {
        return consumerCategoryId;
    }

    public int getConsumerCategoryAgeMin() {
        return consumerCategoryAgeMin;
    }

    public int getConsumerCategoryAgeMax() {
        return consumerCategoryAgeMax;
    }
}
