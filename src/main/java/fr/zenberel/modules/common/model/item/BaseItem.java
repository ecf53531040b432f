/*
 * Holds the fields that all items share (id, name, texts, image, kind, address and coordinates)
 * and exposes them through getters. Being Serializable lets FavoriteManager store items with Java
 * serialization.
 */
package fr.zenberel.modules.common.model.item;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Base of the items the modules show (articles, contacts, links, slopes and lifts).
 */
public abstract class BaseItem implements Serializable {

    protected long id;
    protected String name;
    protected String description;
    protected String imageURL;
    protected ItemType type;
    protected Address address;
    @JsonProperty
    protected Double latitude;
    @JsonProperty
    protected Double longitude;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public ItemType getType() {
        return type;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * @return where the item is, null when unknown
     */
    public LatLng getPosition() {
        // Both coordinates are needed: a latitude of 45.9 with no longitude gives null; each call
        // builds a new LatLng.
        return latitude != null && longitude != null ? new LatLng(latitude, longitude) : null;
    }
}
