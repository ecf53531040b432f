/*
 * Checks the native login module from the user's side: signing in from its tile, the errors the
 * form shows, leaving it, being opened by another module, and opening at start. Each test starts
 * the app with the LOGIN source built by SignIn, id 2, which points at the SignInServer that
 * SignIn starts in setUp. It drives the form through Screen, then checks the profile stored by
 * LoginManager, the connection state of the LOGIN module, the server's sessions and the EventBus
 * events SignIn records. tearDown unregisters SignIn and stops its server.
 */
package fr.zenberel.modules.login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.TestApp;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.modules.ModuleRegistry;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.modules.moduleLogin.LoginInterface;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.run.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Settings source without parameters; its id, 3, is the one the login fragment is told to open
     * after sign-in.
     */
    private static final String SETTINGS = "{\"id\": 3, \"type\": \"SETTINGS\", \"title\": \"Settings\"}";

    private SignIn signIn;

    @Before
    public void setUp() throws Exception {
        signIn = new SignIn();
    }

    @After
    public void tearDown() {
        signIn.stop();
    }

    @Test
    public void signingInFromTheLoginTileKeepsTheProfile() throws Exception {
        MainActivity activity = TestApp.start(TestApp.config("http://127.0.0.1:1/api", signIn.loginSource(2, "")));
        // The module registered for LOGIN is cast to LoginInterface, which gives its connection
        // state and its login fragment.
        LoginInterface login = (LoginInterface) ModuleRegistry.getFactory(ModuleType.LOGIN);
        Screen.tap(activity, "Login");

        signIn.signIn(activity, "snow2024");

        // Reaching the home title means the login screen has closed after the server accepted the
        // credentials.
        Screen.waitFor(() -> Screen.texts(activity).contains("Zenberel"));
        assertEquals("Anna Martin", new LoginManager().loadProfile().getFullname());
        assertTrue(login.isConnected());
        assertTrue(signIn.server.isSignedIn("anna@example.com"));
        assertTrue(signIn.events.get(0) instanceof LoginManager.UserLoginEvent);
    }

    @Test
    public void emptyOrWrongCredentialsShowTheScreensError() throws Exception {
        MainActivity activity = TestApp.start(TestApp.config("http://127.0.0.1:1/api", signIn.loginSource(2, "")));
        Screen.tap(activity, "Login");

        // Tapping Sign in with empty fields shows its message at once, with no wait needed.
        Screen.tap(activity, "Sign in");
        assertTrue(Screen.texts(activity).contains("Enter your e-mail and your password."));

        signIn.signIn(activity, "wrong");
        Screen.waitFor(() -> Screen.texts(activity).contains("Wrong e-mail or password."));

        // With the server stopped the form shows an unreachable message. None of the three
        // failures stores a profile or posts an event. The server is restarted on a free port
        // afterwards.
        signIn.server.stop();
        signIn.signIn(activity, "snow2024");
        Screen.waitFor(() -> Screen.texts(activity).contains("The sign-in service cannot be reached. Try again later."));
        assertNull(new LoginManager().loadProfile());
        assertTrue(signIn.events.isEmpty());
        signIn.server.start(0);
    }

    @Test
    public void leavingTheLoginScreenPostsTheCancel() throws Exception {
        MainActivity activity = TestApp.start(TestApp.config("http://127.0.0.1:1/api", signIn.loginSource(2, "")));
        Screen.tap(activity, "Login");

        // Back from the login screen returns to the home screen and posts a cancel event.
        activity.onBackPressed();

        assertEquals(List.of("Login", "Zenberel"), Screen.texts(activity));
        assertTrue(signIn.events.get(0) instanceof LoginManager.UserLoginCancelEvent);
    }

    @Test
    public void loginAskedByAnotherModuleOpensItOnceSignedIn() throws Exception {
        MainActivity activity = TestApp.start(TestApp.config("http://127.0.0.1:1/api", signIn.loginSource(2, ""), SETTINGS));
        LoginInterface login = (LoginInterface) ModuleRegistry.getFactory(ModuleType.LOGIN);
        assertFalse(login.isConnected());

        // The fragment is opened directly for source 2, with 3 as the id of the settings source;
        // after sign-in the settings screen appears, showing the full name.
        activity.openFragment(login.getLoginFragment(activity, Config.getInstance().getSource(2), 3, true).build());
        assertTrue(Screen.texts(activity).contains("Sign in to use this service."));
        signIn.signIn(activity, "snow2024");

        Screen.waitFor(() -> Screen.texts(activity).contains("Anna Martin"));
        assertTrue(Screen.texts(activity).contains("Settings"));
    }

    @Test
    public void theLoginScreenOpensAtStartWhenConfiguredAndNobodyIsSignedIn() throws Exception {
        // The extra parameters begin with a comma because loginSource appends them right after the
        // signInUrl field inside the parameters object.
        String config = TestApp.config("http://127.0.0.1:1/api", signIn.loginSource(2, ", \"launchOnStartup\": true"));
        MainActivity activity = TestApp.start(config);
        assertTrue(Screen.texts(activity).contains("Sign in"));

        signIn.signIn(activity, "snow2024");
        Screen.waitFor(() -> Screen.texts(activity).contains("Zenberel"));

        // A second start with the same config goes straight to the home screen, since the profile
        // stored by the first sign-in is still there.
        assertEquals(List.of("Login", "Zenberel"), Screen.texts(TestApp.start(config)));
    }
}
