package fr.zenberel.skiplus.modules.tracking.core.rest;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference data changed since a time: the items and the server's time of the answer (epoch ms).
 */
public class ReferenceData<T> {

    private long timestamp;
    private List<T> items = new ArrayList<>();

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
