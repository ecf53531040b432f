/*
 * Sends the user's dashboard customization and favorites to the server, at most once until a send
 * fails or a caller forces it. A Hawk-stored flag under CUSTOMIZATION_SAVED records whether a send
 * was started. sendCustomization checks that flag on the calling thread and then gathers data and
 * calls DashboardRepository.saveDashboard on a new background thread. Only a failure callback
 * resets the flag. forceCustomizationSend clears the flag so that the normal path runs again.
 */
package fr.zenberel.modules.common.userpreference;

import android.content.Context;

import androidx.collection.SparseArrayCompat;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.data.Dashboard;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.favorite.FavoriteManager;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.userpreference.model.CustomizationInformation;
import fr.zenberel.modules.common.userpreference.model.FavoriteCustomizationInformation;
import fr.zenberel.modules.common.userpreference.model.WidgetCustomizationInformation;
import fr.zenberel.modules.common.userpreference.rest.DashboardRepository;
import fr.zenberel.modules.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class UserPreferenceManager {
    /**
     * Hawk key whose boolean is true once a send has started. It is read with false as the
     * default, so a fresh install sends on its first call.
     */
    private static final String CUSTOMIZATION_SAVED = "CUSTOMIZATION_SAVED";
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static UserPreferenceManager instance;

    private DashboardRepository repository = new DashboardRepository();

    public static UserPreferenceManager getInstance() {
        if (instance == null) {
            instance = new UserPreferenceManager();
        }

        return instance;
    }

    /**
     * Does nothing while the flag is true. Otherwise it builds a CustomizationInformation from the
     * dashboards and favorites, off the calling thread.
     */
    public void sendCustomization(final Context context) {
        if (!Hawk.get(CUSTOMIZATION_SAVED, false)) {
            // The dashboards are fetched before the thread starts, so the thread works on the map
            // as it was at call time.
            final SparseArrayCompat<Dashboard> dashboards = DashboardManager.getInstance().getDashboards();

            // The flag is set before the thread is spawned, so calls made while a send is in
            // flight return at once instead of starting a second thread.
            Hawk.put(CUSTOMIZATION_SAVED, true);

            new Thread() {
                @Override
                public void run() {
                    List<WidgetCustomizationInformation> tileList = new ArrayList<>();
                    int size = dashboards.size();

                    // Walks the dashboards from the last index to the first, so tiles are
                    // collected in reverse key order.
                    for (int i = size - 1; i >= 0; i--) {
                        final Dashboard dashboard = dashboards.valueAt(i);

                        // Only dashboards configured for EDIT customization contribute tiles.
                        if (dashboard.getConfiguration().customization == DashboardCustomization.EDIT) {
                            tileList.addAll(dashboard.getAllVisibleWidgetCustomization(context));
                        }
                    }

                    List<FavoriteCustomizationInformation> favoriteList = new ArrayList<>();
                    List<BaseItem> favoriteItems = FavoriteManager.getFavoriteItems(context);

                    if (favoriteItems != null) {
                        for (BaseItem favoriteItem : favoriteItems) {
                            // Favorites without a type are dropped because their type key can't be
                            // read.
                            if (favoriteItem.getType() != null) {
                                favoriteList.add(new FavoriteCustomizationInformation(favoriteItem.getType().getKey(), String.valueOf(favoriteItem.getId())));
                            }
                        }
                    }

                    // When no edited tiles exist, nothing is sent and the flag stays true until
                    // forceCustomizationSend clears it.
                    if (!tileList.isEmpty()) { // Don't send empty list to server
                        CustomizationInformation info = new CustomizationInformation();
                        info.appId = String.valueOf(Config.getInstance().getId());
                        info.uid = SettingsManager_.getInstance_(context).getUid();
                        info.tiles = tileList;
                        info.favorites = favoriteList;

                        // On success the flag stays set, so later sendCustomization calls do
                        // nothing.
                        repository.saveDashboard(info, new ApiCache.Callback<ResponseBody>() {
                            @Override
                            public void onDataRetrieved(ResponseBody response, boolean fromCache, Exception error) {
                                // do nothing
                            }

                            @Override
                            public void onDataNotRetrieved(Exception e) {
                                Logger.warn("", e);

                                // Clearing the flag lets the next sendCustomization call retry the
                                // whole collection and send.
                                Hawk.put(CUSTOMIZATION_SAVED, false);
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Clears the flag first, so the send runs even after an earlier success.
     */
    public void forceCustomizationSend(Context context) {
        Hawk.put(CUSTOMIZATION_SAVED, false);

        sendCustomization(context);
    }
}
