package fr.zenberel.modules.common.favorite;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.orhanobut.hawk.Hawk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.userpreference.UserPreferenceManager;
import fr.zenberel.modules.common.utils.Logger;

/**
 * The user's favourite items, kept on the device (Hawk, key FAVORITES); an item is known by its
 * kind and id.
 */
public final class FavoriteManager {

    private static final String FAVORITES = "FAVORITES";

    private FavoriteManager() {
    }

    /**
     * @return the favourites, oldest first
     */
    public static List<BaseItem> getFavoriteItems(Context context) {
        String stored = Hawk.get(FAVORITES, null);
        if (stored == null) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)))) {
            @SuppressWarnings("unchecked")
            List<BaseItem> items = (List<BaseItem>) in.readObject();
            return items;
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Logger.warn("Unreadable favourites", e);
            return new ArrayList<>();
        }
    }

    public static boolean contains(Context context, BaseItem item) {
        return indexOf(getFavoriteItems(context), item) >= 0;
    }

    /**
     * @param toggleControl true for the control that adds or removes the item (an outline), false
     *                      for the mark of a favourite
     */
    @DrawableRes
    public static int getActionIconDrawable(Context context, BaseItem item, boolean toggleControl) {
        return toggleControl ? R.drawable.zenberel_favorite_outline : R.drawable.zenberel_favorite;
    }

    /**
     * @return true when the favourites are the user's subscriptions (the favourites source's
     * "subscriptionMode")
     */
    public static boolean isSubscriptionMode() {
        Source source = Config.getInstance().getFirstSourceForKey(ModuleType.FAVORITES);
        return source != null && source.getBoolean("subscriptionMode", false);
    }

    public static void toggle(Context context, BaseItem item) {
        toggle(context, item, context.getString(R.string.zenberel_favorite_added), context.getString(R.string.zenberel_favorite_removed));
    }

    /**
     * Adds {@code item} to the favourites, or removes it when it is one, saying so with
     * {@code addedMessage} or {@code removedMessage}; the user's customisation is sent again.
     */
    public static void toggle(Context context, BaseItem item, String addedMessage, String removedMessage) {
        List<BaseItem> items = getFavoriteItems(context);
        int index = indexOf(items, item);
        if (index >= 0) {
            items.remove(index);
        } else {
            items.add(item);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<>(items));
        } catch (IOException e) {
            throw new IllegalStateException("Unsavable favourite " + item.getName(), e);
        }
        Hawk.put(FAVORITES, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        Toast.makeText(context, index >= 0 ? removedMessage : addedMessage, Toast.LENGTH_SHORT).show();
        UserPreferenceManager.getInstance().forceCustomizationSend(context.getApplicationContext());
    }

    private static int indexOf(List<BaseItem> items, BaseItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getClass() == item.getClass() && items.get(i).getId() == item.getId()) {
                return i;
            }
        }
        return -1;
    }
}
