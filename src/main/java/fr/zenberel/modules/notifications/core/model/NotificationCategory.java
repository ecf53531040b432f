package fr.zenberel.modules.notifications.core.model;

/**
 * A category of the messages the resort sends (the content API's notifications/categories).
 */
public class NotificationCategory {

    private long id;
    private String name;
    private String pictureUrl;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
