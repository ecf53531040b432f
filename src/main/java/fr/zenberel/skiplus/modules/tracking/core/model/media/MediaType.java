package fr.zenberel.skiplus.modules.tracking.core.model.media;

/**
 * The kinds of media the resort's lifts take of a ski pass; the label is the "type" of their JSON.
 */
public enum MediaType {
    Photo("photo"),
    Video("video");

    private final String label;

    MediaType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
