package fr.zenberel.modules.dynamic.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.google.common.base.Predicate;

import org.joda.time.Interval;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Contact;

/**
 * One item of a dynamic source: its data (an article or a contact) and the ids of its categories.
 */
public class Item {

    protected long id;
    @JsonProperty
    protected List<String> categories;
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", visible = true)
    @JsonSubTypes({@JsonSubTypes.Type(value = Article.class, name = "ARTICLE"), @JsonSubTypes.Type(value = Contact.class, name = "CONTACT")})
    protected BaseItem data;

    public Item() {
    }

    /** An item known by its data only */
    public Item(BaseItem data) {
        this.id = data.getId();
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return data != null ? data.getName() : null;
    }

    public BaseItem getData() {
        return data;
    }

    /**
     * @return the item's categories that {@code configuration} has, in its order
     */
    private List<Configuration.Category> getCategoriesIn(Configuration configuration) {
        List<Configuration.Category> found = new ArrayList<>();
        if (configuration.getCategories() != null && categories != null) {
            for (Configuration.Category category : configuration.getCategories()) {
                if (categories.contains(category.id)) {
                    found.add(category);
                }
            }
        }
        return found;
    }

    /**
     * @return the names of the item's categories, in the configuration's order
     */
    public List<String> getCategories(Configuration configuration) {
        List<String> names = new ArrayList<>();
        for (Configuration.Category category : getCategoriesIn(configuration)) {
            names.add(category.name);
        }
        return names;
    }

    /**
     * @return true for the items with no category of {@code configuration}, or one not in {@code excludedCategories}
     */
    public static Predicate<Item> getPredicateExcludedCategories(final Configuration configuration, final Set<String> excludedCategories) {
        return item -> {
            List<Configuration.Category> found = item.getCategoriesIn(configuration);
            for (Configuration.Category category : found) {
                if (!excludedCategories.contains(category.id)) {
                    return true;
                }
            }
            return found.isEmpty();
        };
    }

    /**
     * @return true for the articles taking place, even in part, within {@code interval}
     */
    public static Predicate<Item> getPredicateInInterval(final Interval interval) {
        return item -> item.getData() instanceof Article && ((Article) item.getData()).takesPlaceIn(interval);
    }
}
