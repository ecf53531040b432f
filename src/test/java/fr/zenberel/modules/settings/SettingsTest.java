/*
 * Runs the settings module signed out and signed in, against SignIn's local sign-in server, and
 * checks the on-screen labels in order. The first test covers the signed-out list, the push
 * switch, the publisher dialog and signing in from the settings. The second signs in through the
 * Login module, then signs out from the settings and checks the stored profile, the server's
 * session and the last event received.
 */
package fr.zenberel.modules.settings;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import fr.zenberel.app.TestApp;
import fr.zenberel.modules.login.SignIn;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.modules.notifications.core.push.PushManager_;
import fr.zenberel.run.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * cguUrl and editorInfo back the "Terms of use" and "Publisher" entries; the editorInfo text
     * is checked in the publisher dialog.
     */
    private static final String SETTINGS = "{\"id\": 3, \"type\": \"SETTINGS\", \"title\": \"Settings\", \"parameters\":"
            + " {\"cguUrl\": \"http://127.0.0.1:1/terms.html\", \"editorInfo\": \"Published by the resort\"}}";
    /**
     * With this module present, the "Notifications" heading and "Push notifications" entry appear.
     * The second test leaves it out, and its expected list lacks both.
     */
    private static final String NOTIFICATIONS = "{\"id\": 4, \"type\": \"NOTIFICATIONS\", \"title\": \"News\"}";

    private SignIn signIn;

    @Before
    public void setUp() throws Exception {
        signIn = new SignIn();
        Screen.follow(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        signIn.stop();
    }

    @Test
    public void signedOutSettingsOfferPushSigningInAndTheAboutEntries() throws Exception {
        Activity activity = TestApp.start(TestApp.config("http://127.0.0.1:1/api",
                signIn.loginSource(2, ", \"myAccountUrl\": \"http://127.0.0.1:1/account\""), SETTINGS, NOTIFICATIONS));
        Screen.tap(activity, "Settings");
        assertEquals(List.of("Notifications", "Push notifications", "Account", "Sign in", "About", "Terms of use", "Publisher", "Settings"),
                Screen.texts(activity));

        // A single tap on the push entry must leave push disabled.
        Screen.tap(activity, "Push notifications");
        assertFalse(PushManager_.getInstance_(activity).isPushEnabled());

        Screen.tap(activity, "Publisher");
        assertTrue(Screen.texts(activity).contains("Published by the resort"));
        Screen.tap(activity, "OK");

        Screen.tap(activity, "Sign in");
        Screen.tap(activity, "OK");
        signIn.signIn(activity, "snow2024");
        // Once signed in, the Account section shows the user's name, "Sign out" and "My account".
        // The last comes from the myAccountUrl passed to loginSource.
        Screen.waitFor(() -> Screen.texts(activity).contains("Anna Martin"));
        assertEquals(List.of("Notifications", "Push notifications", "Account", "Anna Martin", "Sign out", "My account"),
                Screen.texts(activity).subList(0, 6));
    }

    @Test
    public void signingOutFromTheSettingsEndsTheSession() throws Exception {
        Activity activity = TestApp.start(TestApp.config("http://127.0.0.1:1/api", signIn.loginSource(2, ""), SETTINGS));
        Screen.tap(activity, "Login");
        signIn.signIn(activity, "snow2024");
        Screen.waitFor(() -> new LoginManager().loadProfile() != null);
        Screen.tap(activity, "Settings");

        // "Sign out" is tapped twice: first the settings entry, then the same label once more to
        // confirm.
        Screen.tap(activity, "Sign out");
        Screen.tap(activity, "Sign out");

        // After sign-out another activity is shown. Its list has no notifications entries, since
        // this configuration has no NOTIFICATIONS module.
        Screen.waitFor(() -> Screen.shown() != activity);
        assertEquals(List.of("Account", "Sign in", "About", "Terms of use", "Publisher", "Settings"), Screen.texts(Screen.shown()));
        assertNull(new LoginManager().loadProfile());
        assertFalse(signIn.server.isSignedIn("anna@example.com"));
        // The logout event must be the last one received.
        assertTrue(signIn.events.get(signIn.events.size() - 1) instanceof LoginManager.UserLogoutEvent);
    }
}
