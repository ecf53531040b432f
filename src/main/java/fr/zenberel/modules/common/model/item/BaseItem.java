package fr.zenberel.modules.common.model.item;

import java.io.Serializable;

/**
 * Base of the items the modules show (articles, contacts, links, slopes and lifts).
 */
public abstract class BaseItem implements Serializable {

    protected long id;
    protected String name;
    protected String description;
    protected String imageURL;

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
}
