package fr.zenberel.modules.photos.core.model;

/**
 * A frame the user can lay over a photo: the address of its image (a PNG, transparent where the
 * photo shows).
 */
public class PhotoFrame {

    private String picture;

    public String getPicture() {
        return picture;
    }
}
