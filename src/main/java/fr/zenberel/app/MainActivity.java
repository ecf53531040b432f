/*
 * Hosts the home screen in the content container and stacks module screens on it through the back
 * stack. On first creation it adds the home fragment, may push the login screen, and sends the
 * user's customisation. open turns a source into its factory's fragment; openFragment and
 * removeFragment push or pop screens on the UI thread. The back key goes first to a module screen
 * on top, which may consume it.
 */
package fr.zenberel.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.androidannotations.api.builder.FragmentBuilder;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.userpreference.UserPreferenceManager;
import fr.zenberel.modules.login.ModuleLoginFactory;

/**
 * The home screen, and the module screens stacked on it.
 */
public class MainActivity extends AppCompatActivity implements ModuleFragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the home screen and the back stack itself,
        // so adding them again would duplicate them; the login check and the customisation send
        // also run only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new HomeFragment()).commit();
            openLoginOnStartup();
            // The home dashboard exists: the user's customisation is sent once
            UserPreferenceManager.getInstance().sendCustomization(getApplicationContext());
        }
    }

    /**
     * Opens the login screen when the login source asks for it at start and nobody is signed in.
     */
    private void openLoginOnStartup() {
        Source login = Config.getInstance().getFirstSourceForKey(ModuleType.LOGIN);
        if (login != null && login.getFactory() instanceof ModuleLoginFactory) {
            ModuleLoginFactory factory = (ModuleLoginFactory) login.getFactory();
            // Nothing is pushed when the factory asks for no start-up launch or a user is already
            // connected.
            if (factory.launchOnStartup(login) && !factory.isConnected()) {
                open(login);
            }
        }
    }

    /**
     * Opens the module of {@code source}.
     */
    public void open(Source source) {
        FragmentBuilder<?, ? extends AbstractModuleFragment> builder = source.getFactory().getFragmentBuilder(this, source);
        // A factory that gives no builder leaves the screen unchanged.
        if (builder != null) {
            openFragment(builder.build());
        }
    }

    @Override
    public void openFragment(final Fragment fragment) {
        // Posted to the UI thread, so callers on any thread can use it; addToBackStack lets the
        // back key return to the replaced screen.
        runOnUiThread(() -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment)
                .addToBackStack(null)
                .commit());
    }

    @Override
    public void removeFragment(final int count) {
        runOnUiThread(() -> {
            FragmentManager manager = getSupportFragmentManager();
            // Queues one pop per count; popBackStack is asynchronous, so the pops run after this
            // loop. A count of zero or less pops nothing.
            for (int i = 0; i < count; i++) {
                manager.popBackStack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.content);
        // Platform back handling runs only when the top screen is not a module screen, or when its
        // onBackPressed returns false.
        if (!(top instanceof AbstractModuleFragment) || !((AbstractModuleFragment) top).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
