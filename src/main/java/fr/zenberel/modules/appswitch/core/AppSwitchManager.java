/*
 * Manages the app-switch list. The AppVersion list is fetched through AppSwitchRepository under
 * this manager's source id. Each fetched entry gets its standard name before the caller's callback
 * runs. getSelectedApps reads the repository's cached copy and keeps only the ids chosen in the
 * configuration. setAppLauncherIcon enables one launcher alias of the package and disables the
 * other launcher activities it lists.
 */
package fr.zenberel.modules.appswitch.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;

import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.appswitch.core.rest.AppSwitchRepository;
import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.ConfigLoaderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppSwitchManager extends AbstractManager {

    private AppSwitchRepository repository;

    public AppSwitchManager() {
        super();
        repository = new AppSwitchRepository();
    }

    /**
     * Wraps the caller's callback so that generateStandardName runs on every entry before it is
     * handed on. The fromCache flag and the error are passed through unchanged. A failure goes
     * straight to onDataNotRetrieved.
     */
    public void getConfiguration(int maxCache, final ApiCache.Callback<List<AppVersion>> callback) {
        repository.getConfiguration(getSourceId(), maxCache, new ApiCache.Callback<List<AppVersion>>() {
            @Override
            public void onDataRetrieved(List<AppVersion> appVersions, boolean fromCache, Exception error) {
                for (AppVersion appVersion : appVersions) {
                    appVersion.generateStandardName();
                }
                callback.onDataRetrieved(appVersions, fromCache, error);
            }

            @Override
            public void onDataNotRetrieved(Exception error) {
                callback.onDataNotRetrieved(error);
            }
        });
    }

    /**
     * Reads only the cached configuration and never fetches. The result follows the order of the
     * selected ids, and each id adds the first matching app. Ids missing from the cache are
     * skipped, and a null cache or null id list gives an empty list.
     */
    public List<AppVersion> getSelectedApps() {
        List<AppVersion> selectedApps = new ArrayList<>();
        List<Integer> selectedIdAppList = ConfigLoaderManager.getSelectedAppIds();
        List<AppVersion> appVersions = repository.getCachedConfiguration(getSourceId());
        if (appVersions != null && selectedIdAppList != null) {
            for (Integer selectedId : selectedIdAppList) {
                for (AppVersion app : appVersions) {
                    if (app.getId() == selectedId) {
                        selectedApps.add(app);
                        break;
                    }
                }
            }
        }
        return selectedApps;
    }

    public static void setAppLauncherIcon(Context context, long appLauncherId) {
        // Enable the launcher alias for this id, falling back to the default one if it does not exist
        ComponentName componentName = new ComponentName(context, String.format(Locale.ROOT, "fr.zenberel.app.Launcher%d", appLauncherId));
        try {
            context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (IllegalArgumentException e) {
            componentName = new ComponentName(context, "fr.zenberel.app.LauncherDefault");
            context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        // Disable every other launcher activity of the package
        LauncherApps launcher = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        if (launcher != null) {
            // Lists the launchable activities of this package for the current user.
            for (LauncherActivityInfo info : launcher.getActivityList(context.getPackageName(), android.os.Process.myUserHandle())) {
                ComponentName otherComponentName = info.getComponentName();
                // Every listed launcher activity other than the one just enabled is disabled.
                // DONT_KILL_APP keeps the running process alive while the change is applied.
                if (!otherComponentName.equals(componentName)) {
                    context.getPackageManager().setComponentEnabledSetting(otherComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            }
        }
    }
}
