/*
 * Registers the app-switch module, which builds no fragment and does its work in initialize. It
 * takes the first configured app-switch source, sets the launcher icon from the config id, and
 * starts a fetch of that source's apps. The fetch's result is left to the cache.
 */
package fr.zenberel.modules.appswitch;

import android.content.Context;

import org.androidannotations.api.builder.FragmentBuilder;

import java.util.List;

import fr.zenberel.modules.appswitch.core.AppSwitchManager;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.Logger;

/**
 * The apps the user can switch between. It shows no screen: at start, the launcher shows the
 * configured app's icon (its alias, else the default one) and the source's apps are fetched, so
 * that {@link AppSwitchManager#getSelectedApps()} finds them.
 */
public class ModuleAppSwitchFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.APP_SWITCH;
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        // Null, because this module has no screen to open.
        return null;
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        // Only the first source of this type is used; with none, neither the icon nor the apps are
        // touched.
        Source source = Config.getInstance().getFirstSourceForKey(ModuleType.APP_SWITCH);
        if (source != null) {
            // The icon is set before the fetch and whatever its outcome, so a failed fetch still
            // leaves the new icon.
            AppSwitchManager.setAppLauncherIcon(context, Config.getInstance().getId());
            AppSwitchManager manager = new AppSwitchManager();
            manager.setSourceId(source.getId());
            manager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<List<AppVersion>>() {
                // Nothing to do with the list here: the call matters only for what it leaves
                // cached.
                @Override
                public void onDataRetrieved(List<AppVersion> apps, boolean fromCache, Exception delayedError) {
                }

                @Override
                public void onDataNotRetrieved(Exception error) {
                    // A failure is only logged, and initialization goes on.
                    Logger.warn("Apps not fetched", error);
                }
            });
        }
    }
}
