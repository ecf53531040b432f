/*
 * Drives the LOGIN bridge of a web page the way the page's script would, from the terms page
 * reached through the settings screen, and checks the answer strings it sends back. Each test
 * calls openPage, which stores the activity, the TestPage and its bridge in fields; call, answer
 * and signedIn then read those fields, so openPage must run before them. A bridge method either
 * answers at once, which call returns, or answers later, after the login screen or the server has
 * replied, which the tests poll through answer. The SignIn made in setUp provides the account and
 * the server and records login events, and tearDown stops both.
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
import fr.zenberel.app.TestPage;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.run.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login bridge, called as a page's script does (on a thread of its own) on the terms page of
 * the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJavascriptInterfaceTest {

    /**
     * Settings source with a cguUrl parameter, which gives the settings screen the Terms of use
     * entry the tests open to reach a page with a bridge.
     */
    private static final String SETTINGS = "{\"id\": 3, \"type\": \"SETTINGS\", \"title\": \"Settings\","
            + " \"parameters\": {\"cguUrl\": \"http://127.0.0.1:1/terms.html\"}}";

    private SignIn signIn;
    private MainActivity activity;
    private TestPage page;
    private LoginJavascriptInterface bridge;

    @Before
    public void setUp() throws Exception {
        signIn = new SignIn();
    }

    @After
    public void tearDown() {
        signIn.stop();
    }

    /**
     * Starts a fresh app for the given sources, walks Settings then Terms of use, and binds to the
     * bridge registered under LOGIN. Calling it again, as the cancel test does, replaces every
     * field.
     */
    private void openPage(String... sources) throws Exception {
        activity = TestApp.start(TestApp.config("http://127.0.0.1:1/api", sources));
        Screen.tap(activity, "Settings");
        Screen.tap(activity, "Terms of use");
        page = new TestPage(activity);
        bridge = page.bridge("LOGIN");
    }

    /**
     * Runs a bridge method through the page as its script would and returns the answer given
     * during the call; the tests expect null here whenever the answer is deferred, for instance
     * while the login screen is shown.
     */
    private String call(Runnable method) throws Exception {
        return page.call(method);
    }

    /**
     * Tests wait for this to turn non-null after each deferred call, then check it.
     */
    private String answer() {
        return page.answer();
    }

    /**
     * Brings the bridge to the signed-in state: authenticate opens the login screen, the form is
     * filled with the registered password, and the wait ends when authenticate answers. A LOGIN
     * source must have been passed to openPage.
     */
    private void signedIn() throws Exception {
        call(bridge::authenticate);
        signIn.signIn(activity, "snow2024");
        Screen.waitFor(() -> answer() != null);
    }

    @Test
    public void authenticateSignsInThenAnswersTheProfile() throws Exception {
        openPage(signIn.loginSource(2, ""), SETTINGS);
        // Before any sign-in, getProfile answers at once with only the module, the method and a
        // null error, and no profile argument.
        assertEquals("zenberelAnswer(\"LOGIN\", \"getProfile\", null);", call(bridge::getProfile));

        // authenticate gives no answer at once and opens the login screen instead.
        assertNull(call(bridge::authenticate));
        assertTrue(Screen.texts(activity).contains("Sign in to use this service."));
        signIn.signIn(activity, "snow2024");

        Screen.waitFor(() -> answer() != null);
        // The deferred answer carries the profile as JSON, with names from the registered account
        // and a token made of hex digits and dashes.
        assertTrue(answer(), answer().matches("zenberelAnswer\\(\"LOGIN\", \"authenticate\", null, \\{.*\"firstname\":\"Anna\".*\"token\":\"[-0-9a-f]+\".*\"fullname\":\"Anna Martin\"}\\);"));
        assertTrue(Screen.texts(activity).contains("Terms of use"));
        // After sign-in the login screen closes and the same WebView, not a new one, is shown
        // again.
        assertSame(page.view, Screen.webView(activity));
        assertTrue(call(bridge::getProfile).startsWith("zenberelAnswer(\"LOGIN\", \"getProfile\", null, {"));
    }

    @Test
    public void authenticateAnswersCancelAndMissingLoginModule() throws Exception {
        openPage(signIn.loginSource(2, ""), SETTINGS);
        call(bridge::authenticate);
        // Leaving the login screen ends authenticate with the same shape as a signed-out answer: a
        // null error and no profile.
        activity.onBackPressed();
        assertEquals("zenberelAnswer(\"LOGIN\", \"authenticate\", null);", answer());

        // Without a LOGIN source the bridge answers at once with an error string.
        openPage(SETTINGS);
        assertEquals("zenberelAnswer(\"LOGIN\", \"authenticate\", \"No login module\");", call(bridge::authenticate));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        openPage(signIn.loginSource(2, ""), SETTINGS);
        // Logging out while signed out answers at once.
        assertEquals("zenberelAnswer(\"LOGIN\", \"logout\", null);", call(bridge::logout));
        signedIn();

        // Once signed in, logout answers only later, which is why the test waits.
        call(bridge::logout);
        Screen.waitFor(() -> answer() != null);

        assertEquals("zenberelAnswer(\"LOGIN\", \"logout\", null);", answer());
        // The stored profile is cleared, the server session has ended, and the last event posted
        // is the logout event.
        assertNull(new LoginManager().loadProfile());
        assertTrue(!signIn.server.isSignedIn("anna@example.com"));
        assertTrue(signIn.events.get(signIn.events.size() - 1) instanceof LoginManager.UserLogoutEvent);
    }

    @Test
    public void tokenAnswersANewTokenOrRedirectsOrSignsInAgain() throws Exception {
        openPage(signIn.loginSource(2, ""), SETTINGS);
        // While signed out, token answers at once with no profile.
        assertEquals("zenberelAnswer(\"LOGIN\", \"token\", null);", call(bridge::token));
        signedIn();
        String first = new LoginManager().loadProfile().getToken();

        // A signed-in token call replaces the stored token: the second value differs from the
        // first and is the one carried in the answer.
        call(bridge::token);
        Screen.waitFor(() -> answer() != null);
        String second = new LoginManager().loadProfile().getToken();
        assertNotEquals(first, second);
        assertTrue(answer().startsWith("zenberelAnswer(\"LOGIN\", \"token\", null, {") && answer().contains(second));

        // When the server asks the account to visit an address, token gives no answer at once and
        // the page's WebView loads that address. The request is then withdrawn so the later steps
        // get a token.
        signIn.server.askToVisit("anna@example.com", "http://127.0.0.1:1/new-terms.html");
        assertNull(call(bridge::token));
        Screen.waitFor(() -> "http://127.0.0.1:1/new-terms.html".equals(shadowOf(new TestPage(activity).view).getLastLoadedUrl()));
        signIn.server.askToVisit("anna@example.com", null);

        // With the server's sessions ended, token falls back to the login screen and answers after
        // signing in again.
        signIn.server.endSessions("anna@example.com");
        call(bridge::token);
        Screen.waitFor(() -> Screen.texts(activity).contains("Sign in to use this service."));
        signIn.signIn(activity, "snow2024");
        Screen.waitFor(() -> answer() != null);
        assertTrue(answer().startsWith("zenberelAnswer(\"LOGIN\", \"token\", null, {"));

        // With the server down, token answers with an error string as its third argument.
        // Afterwards the server is restarted on a free port.
        signIn.server.stop();
        call(bridge::token);
        Screen.waitFor(() -> answer() != null);
        assertTrue(answer().startsWith("zenberelAnswer(\"LOGIN\", \"token\", \""));
        signIn.server.start(0);
    }

    @Test
    public void continueAsGuestClosesTheLoginPageAndTheOneBelow() throws Exception {
        openPage(signIn.loginSource(2, ""), SETTINGS);

        // continueAsGuest answers at once and leaves the home screen, whose texts are the tiles
        // and the app title.
        assertEquals("zenberelAnswer(\"LOGIN\", \"continueAsGuest\", null);", call(bridge::continueAsGuest));

        assertEquals(List.of("Login", "Settings", "Zenberel"), Screen.texts(activity));
    }
}
