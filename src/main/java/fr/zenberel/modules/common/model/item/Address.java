package fr.zenberel.modules.common.model.item;

import java.io.Serializable;

import fr.zenberel.modules.common.utils.StringUtils;

/**
 * A postal address.
 */
public class Address implements Serializable {

    public String street;
    public String zipCode;
    public String city;

    public boolean isFilled() {
        return StringUtils.hasLength(street) || StringUtils.hasLength(zipCode) || StringUtils.hasLength(city);
    }

    /**
     * @return "street, zip code city", leaving out the parts that are empty
     */
    public String toFormattedString() {
        String town = (StringUtils.stringOrEmpty(zipCode) + " " + StringUtils.stringOrEmpty(city)).trim();
        if (!StringUtils.hasLength(street)) {
            return town;
        }
        return town.isEmpty() ? street : street + ", " + town;
    }
}
