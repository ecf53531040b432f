package fr.zenberel.modules.notifications.core.model;

/**
 * A message the resort sent in one of its categories (the content API's notifications/messages).
 */
public class NotificationMessage {

    private long id;
    private long categoryId;
    private String title;
    private String text;

    public long getId() {
        return id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
