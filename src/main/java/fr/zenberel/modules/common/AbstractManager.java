package fr.zenberel.modules.common;

/**
 * Base of the managers working for one configured source.
 */
public class AbstractManager {

    private long sourceId;

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }
}
