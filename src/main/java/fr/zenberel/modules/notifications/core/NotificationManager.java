package fr.zenberel.modules.notifications.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.rest.NotificationRepository;

/**
 * The messages the resort sent and their categories, fetched from the content API and kept here
 * with the ids of the messages read and of the categories the user chose.
 */
@EBean
public class NotificationManager {

    /** Posted (on the main thread) when the messages or their read state change */
    public static class MessagesChangedEvent {
    }

    private static final String CATEGORIES = "categories";
    private static final String MESSAGES = "messages";
    private static final String READ = "read";
    private static final String SELECTED = "selectedCategories";

    private final ObjectMapper mapper = new ObjectMapper();

    @RootContext
    Context context;

    protected SharedPreferences preferences() {
        return context.getSharedPreferences("zenberel_notifications", Context.MODE_PRIVATE);
    }

    /**
     * Fetches the categories, then the messages, and keeps them; {@code done} runs (on the main
     * thread) once both are answered or failed.
     */
    public void refresh(final Runnable done) {
        final NotificationRepository repository = new NotificationRepository();
        repository.getCategories(CacheStrategy.ASYNC_ONLY, new Callback<List<NotificationCategory>>(CATEGORIES, () ->
                repository.getMessages(CacheStrategy.ASYNC_ONLY, new Callback<List<NotificationMessage>>(MESSAGES, done))));
    }

    /** Keeps an answer under {@code key}, then runs {@code next} */
    private class Callback<T> implements ApiCache.Callback<T> {

        private final String key;
        private final Runnable next;

        Callback(String key, Runnable next) {
            this.key = key;
            this.next = next;
        }

        @Override
        public void onDataRetrieved(T data, boolean fromCache, Exception delayedError) {
            if (data != null && key != null) {
                write(key, data);
                EventBus.getDefault().post(new MessagesChangedEvent());
            }
            onDataNotRetrieved(null);
        }

        @Override
        public void onDataNotRetrieved(Exception error) {
            if (error != null) {
                Logger.warn("Notifications not fetched", error);
            }
            if (next != null) {
                next.run();
            }
        }
    }

    /** @return the categories kept */
    public List<NotificationCategory> loadCategories() {
        return read(CATEGORIES, new TypeReference<List<NotificationCategory>>() {
        });
    }

    /** @return the messages kept, newest first */
    public List<NotificationMessage> loadMessages() {
        return read(MESSAGES, new TypeReference<List<NotificationMessage>>() {
        });
    }

    public boolean isRead(NotificationMessage message) {
        return readIds().contains(String.valueOf(message.getId()));
    }

    public long countUnreadMessages() {
        Set<String> read = readIds();
        long count = 0;
        for (NotificationMessage message : loadMessages()) {
            if (!read.contains(String.valueOf(message.getId()))) {
                count++;
            }
        }
        return count;
    }

    public void markAsRead(NotificationMessage message) {
        Set<String> read = readIds();
        if (read.add(String.valueOf(message.getId()))) {
            saveReadIds(read);
        }
    }

    public void markAllMessagesAsRead() {
        Set<String> read = readIds();
        int count = read.size();
        for (NotificationMessage message : loadMessages()) {
            read.add(String.valueOf(message.getId()));
        }
        if (read.size() > count) {
            saveReadIds(read);
        }
    }

    /** @return the ids of the categories the user chose (none until a choice is made) */
    public List<Long> getSelectedCategoriesIds() {
        return read(SELECTED, new TypeReference<List<Long>>() {
        });
    }

    /** Keeps the user's choice of categories and sends it to the content API. */
    public void setSelectedCategoriesIds(List<Long> ids) {
        write(SELECTED, ids);
        Map<String, Object> selection = new HashMap<>();
        selection.put("uid", SettingsManager_.getInstance_(context).getUid());
        selection.put("categories", ids);
        new NotificationRepository().sendSelectedCategories(selection, new Callback<>(null, null));
    }

    private Set<String> readIds() {
        return new HashSet<>(preferences().getStringSet(READ, new HashSet<>()));
    }

    private void saveReadIds(Set<String> read) {
        preferences().edit().putStringSet(READ, read).apply();
        EventBus.getDefault().post(new MessagesChangedEvent());
    }

    private <T> List<T> read(String key, TypeReference<List<T>> type) {
        String json = preferences().getString(key, null);
        try {
            return json != null ? mapper.readValue(json, type) : new ArrayList<>();
        } catch (IOException e) {
            Logger.warn("Unreadable %s", e, key);
            return new ArrayList<>();
        }
    }

    private void write(String key, Object value) {
        try {
            preferences().edit().putString(key, mapper.writeValueAsString(value)).apply();
        } catch (IOException e) {
            Logger.warn("Not kept: %s", e, key);
        }
    }
}
