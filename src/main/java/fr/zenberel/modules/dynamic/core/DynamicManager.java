/*
 * Fetches a dynamic source's configuration and its item list by delegating to a DynamicRepository
 * with the source id held by the base manager. Callers must set that id first, as the fragment's
 * load does before each fetch.
 */
package fr.zenberel.modules.dynamic.core;

import org.androidannotations.annotations.EBean;

import java.util.List;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.rest.DynamicRepository;

/**
 * The configuration and the items of a dynamic source ({@link #setSourceId}), from the content API.
 */
@EBean
public class DynamicManager extends AbstractManager {

    private final DynamicRepository repository = new DynamicRepository();

    /**
     * Both fetches answer only through the callback, and maxCache is passed on untouched.
     */
    public void getConfiguration(int maxCache, ApiCache.Callback<Configuration> callback) {
        repository.getConfiguration(getSourceId(), maxCache, callback);
    }

    public void getItems(int maxCache, ApiCache.Callback<List<Item>> callback) {
        repository.getItems(getSourceId(), maxCache, callback);
    }
}
