/*
 * Checks the app-switch module: reading a source's list of apps with normalized names, picking the
 * selected ones by id, and switching which launcher entry of the app is enabled. A package-manager
 * shadow makes enabling an undeclared activity fail. setUp registers three launcher entries with
 * the launcher service. It then starts the app on a configuration holding one APP_SWITCH source,
 * id 8.
 */
package fr.zenberel.modules.appswitch;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.UserHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import fr.zenberel.app.TestApp;
import fr.zenberel.modules.appswitch.core.AppSwitchManager;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.run.Screen;
import stubs.cms.CmsServer;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.callConstructor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSwitchTest.DevicePackageManager.class)
public class AppSwitchTest {

    /**
     * Class-name suffixes of the launcher entries under fr.zenberel.app; the tests pair the
     * numbered ones with app ids 69 and 70.
     */
    private static final String[] LAUNCHERS = {"LauncherDefault", "Launcher69", "Launcher70"};

    /** As on a device, an activity of the app the manifest does not declare can't be enabled */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class DevicePackageManager extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected void setComponentEnabledSetting(ComponentName component, int state, int flags) {
            // Only components in the app's package are checked. An unknown one makes
            // getActivityInfo throw, turned here into IllegalArgumentException before any state
            // changes. MATCH_DISABLED_COMPONENTS lets a declared but disabled entry pass.
            try {
                if (component.getClassName().startsWith("fr.zenberel.app.")) {
                    RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, PackageManager.MATCH_DISABLED_COMPONENTS);
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalArgumentException("Unknown component " + component);
            }
            super.setComponentEnabledSetting(component, state, flags);
        }
    }

    private final CmsServer cms = new CmsServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        cms.start(0);
        // Names with padding, hyphens and accents; the first test expects them lower-cased,
        // trimmed, with hyphens as spaces and accents removed.
        cms.publish("/api/appswitch/8", "[{\"id\": 70, \"name\": \" Val-Blanc \"}, {\"id\": 200, \"name\": \"Saint-Éloi\"}, {\"id\": 69, \"name\": \"Zenberel\"}]");
        // The launcher lists the package's launcher entries
        for (String launcher : LAUNCHERS) {
            ActivityInfo info = new ActivityInfo();
            info.packageName = app.getPackageName();
            info.name = "fr.zenberel.app." + launcher;
            // LauncherActivityInfoInternal and IncrementalStatesInfo are outside the public SDK,
            // so they are loaded by name and their constructors called by reflection, with no
            // incremental state.
            Class<?> internal = Class.forName("android.content.pm.LauncherActivityInfoInternal");
            Object entry = callConstructor(internal, ClassParameter.from(ActivityInfo.class, info),
                    new ClassParameter(Class.forName("android.content.pm.IncrementalStatesInfo"), null),
                    ClassParameter.from(UserHandle.class, Process.myUserHandle()));
            shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), callConstructor(LauncherActivityInfo.class,
                    ClassParameter.from(Context.class, app), new ClassParameter(internal, entry)));
        }
        // Source id 8 matches the published /api/appswitch/8. TestApp.config sets configuration id
        // 69, and the launcher test expects Launcher69 enabled right after start.
        TestApp.start(TestApp.config(cms.getUrl() + "/api", "{\"id\": 8, \"type\": \"APP_SWITCH\", \"title\": \"Our resorts\"}"));
    }

    @After
    public void tearDown() {
        cms.stop();
    }

    private String launchers() {
        List<String> states = new ArrayList<>();
        for (String launcher : LAUNCHERS) {
            int state = app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, "fr.zenberel.app." + launcher));
            // "?" stands for any state other than enabled or disabled, such as one never set, so
            // it is told apart from a disabled entry.
            states.add(launcher + (state == COMPONENT_ENABLED_STATE_ENABLED ? " on" : state == COMPONENT_ENABLED_STATE_DISABLED ? " off" : " ?"));
        }
        return String.join(", ", states);
    }

    @Test
    public void appsOfTheSourceAndTheSelectedOnes() {
        AppSwitchManager manager = new AppSwitchManager();
        manager.setSourceId(8);
        List<String> names = new ArrayList<>();
        manager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<List<AppVersion>>() {
            @Override
            public void onDataRetrieved(List<AppVersion> apps, boolean fromCache, Exception error) {
                apps.forEach(app -> names.add(app.getStandardName()));
            }

            @Override
            public void onDataNotRetrieved(Exception error) {
                names.add(error.toString());
            }
        });
        Screen.waitFor(() -> !names.isEmpty());
        assertEquals(List.of("val blanc", "saint eloi", "zenberel"), names);

        // Selection keeps the given order and duplicates, so 200 appears twice. Id 5, absent from
        // the source's list, is dropped.
        ConfigLoaderManager.setSelectedAppIds(List.of(200, 69, 5, 200));
        List<String> selected = new ArrayList<>();
        manager.getSelectedApps().forEach(app -> selected.add(app.getId() + " " + app.getName()));
        assertEquals(List.of("200 Saint-Éloi", "69 Zenberel", "200 Saint-Éloi"), selected);
    }

    @Test
    public void theLauncherShowsTheAppsEntryElseTheDefaultOne() {
        assertEquals("LauncherDefault off, Launcher69 on, Launcher70 off", launchers());
        AppSwitchManager.setAppLauncherIcon(app, 70);
        assertEquals("LauncherDefault off, Launcher69 off, Launcher70 on", launchers());
        // App 200 has no launcher entry, so the default one is expected enabled and both numbered
        // ones disabled.
        AppSwitchManager.setAppLauncherIcon(app, 200);
        assertEquals("LauncherDefault on, Launcher69 off, Launcher70 off", launchers());

        Locale locale = Locale.getDefault();
        // The entry for 69 is expected to be found under an Arabic default locale too. The finally
        // restores the locale for later tests.
        Locale.setDefault(new Locale("ar"));
        try {
            AppSwitchManager.setAppLauncherIcon(app, 69);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("LauncherDefault off, Launcher69 on, Launcher70 off", launchers());
    }
}
