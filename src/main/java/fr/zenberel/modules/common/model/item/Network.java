package fr.zenberel.modules.common.model.item;

/**
 * A link to a web page.
 */
public class Network extends BaseItem {

    private final String url;
    private final boolean external;

    /**
     * @param external true to open the page in the device's browser rather than in the app
     */
    public Network(String name, String url, boolean external) {
        this.name = name;
        this.url = url;
        this.external = external;
    }

    public String getUrl() {
        return url;
    }

    public boolean isExternal() {
        return external;
    }
}
