package fr.zenberel.modules.webcam.core.model;

/**
 * A webcam: its name and the address of its latest picture.
 */
public class WebcamItem {

    private String id;
    private String name;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
