/*
 * Prepares process-wide services before any screen exists: key-value storage, the API cache and
 * the image loader, then the module factories and the configuration. The order matters. Factories
 * are registered before their onAppCreate hooks run. The configuration is loaded before
 * initializeModules lets each factory set itself up against it.
 */
package fr.zenberel.app;

import android.app.Application;

import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import org.json.JSONException;

import java.io.IOException;

import fr.zenberel.modules.applicationlink.ModuleApplicationLinkFactory;
import fr.zenberel.modules.appswitch.ModuleAppSwitchFactory;
import fr.zenberel.modules.augmentedreality.ModuleAugmentedRealityFactory;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.modules.ModuleRegistry;
import fr.zenberel.modules.dynamic.ModuleDynamicFactory;
import fr.zenberel.modules.favourites.ModuleFavoritesFactory;
import fr.zenberel.modules.help.ModuleHelpFactory;
import fr.zenberel.modules.login.ModuleLoginFactory;
import fr.zenberel.modules.mountainweather.ModuleMountainWeatherFactory;
import fr.zenberel.modules.newsletter.ModuleNewsletterFactory;
import fr.zenberel.modules.notifications.ModuleNotificationFactory;
import fr.zenberel.modules.photos.ModulePhotosFactory;
import fr.zenberel.modules.settings.ModuleSettingsFactory;
import fr.zenberel.modules.skiplus.ModuleSkiPlusFactory;
import fr.zenberel.modules.skipassjbconcept.ModuleSkiPassJbconceptFactory;

/**
 * Sets up what the modules need: storage, images, the factories and the configuration.
 */
public class ZenberelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Storage and the API cache are set up before any factory hook below runs, so the hooks
        // find them ready.
        Hawk.init(this).build();
        ApiCache.init(this);
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // The singleton outlives the application object in tests: keep the first one
        }
        ModuleRegistry.register(
                new ModuleApplicationLinkFactory(),
                new ModuleLoginFactory(),
                new ModuleSettingsFactory(),
                new ModuleMountainWeatherFactory(),
                new ModuleNotificationFactory(),
                new ModuleDynamicFactory(),
                new ModuleSkiPlusFactory(),
                new ModulePhotosFactory(),
                new ModuleHelpFactory(),
                new ModuleNewsletterFactory(),
                new ModuleAppSwitchFactory(),
                new ModuleFavoritesFactory(),
                new ModuleSkiPassJbconceptFactory(),
                new ModuleAugmentedRealityFactory());
        // Each registered factory gets its application-level hook before the configuration is
        // read, so these hooks run without it.
        for (BaseModuleFactory factory : ModuleRegistry.getFactories()) {
            factory.onAppCreate(this);
        }
        try {
            ConfigLoaderManager.load(this);
        } catch (IOException | JSONException e) {
            // A missing or malformed configuration stops the app at start, with the asset's name
            // in the message, rather than letting it run without one.
            throw new IllegalStateException("Unreadable configuration " + ConfigLoaderManager.CONFIG_ASSET, e);
        }
        // Reached only after a successful load, because any load failure leaves onCreate through
        // the exception above.
        initializeModules();
    }

    /**
     * Lets each module set itself up for the loaded configuration.
     */
    public void initializeModules() {
        for (BaseModuleFactory factory : ModuleRegistry.getFactories()) {
            factory.initialize(this);
        }
    }
}
