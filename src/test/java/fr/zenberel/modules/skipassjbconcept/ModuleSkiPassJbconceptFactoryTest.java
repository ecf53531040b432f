/*
 * Signs a JB Concept user in through the Login module's screens and checks that AccountManager
 * then holds that user's id. It also checks that the Login module's sign-out clears the id only
 * when the account came from that sign-in, not from the shop's own screen.
 */
package fr.zenberel.modules.skipassjbconcept;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.TestApp;
import fr.zenberel.modules.login.SignIn;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.run.Screen;

import static org.junit.Assert.assertEquals;

/**
 * The shop's account follows the Login module's sign-ins of JB Concept users.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleSkiPassJbconceptFactoryTest {

    private SignIn signIn;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        signIn = new SignIn();
        // The login "1001" is the id AccountManager is expected to report after signing in.
        signIn.server.register("1001", "snow2024", Map.of("firstname", "Anne", "lastname", "Martin", "providerType", "JBCONCEPT"));
        main = TestApp.start(TestApp.config("http://127.0.0.1:1/api", signIn.loginSource(2, "")));
    }

    @After
    public void tearDown() {
        signIn.stop();
    }

    @Test
    public void jbConceptSignInIsTheShopsAccountUntilItsSignOut() {
        Screen.tap(main, "Login");
        Screen.type(main, "E-mail", "1001");
        Screen.type(main, "Password", "snow2024");
        Screen.tap(main, "Sign in");
        Screen.waitFor(() -> AccountManager.getInstance().isLoggedIn());
        assertEquals(1001, AccountManager.getInstance().getUserId());

        logout();
        // The Login module's sign-out resets the shop account's id to 0.
        assertEquals(0, AccountManager.getInstance().getUserId());

        // logged in with the shop's own screen: the Login module's sign-out leaves it
        AccountManager.getInstance().saveUser(1002, AccountManager.LOGIN_WITH_JB_CONCEPT_MODULE);
        logout();
        assertEquals(1002, AccountManager.getInstance().getUserId());
    }

    /**
     * Runs the Login module's sign-out and waits for its success callback; onError fails the test
     * through an AssertionError. The one-element array lets the anonymous callback set the flag.
     */
    private void logout() {
        boolean[] done = {false};
        new LoginManager().logout(main, new LoginManager.LogoutCallback() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        Screen.waitFor(() -> done[0]);
    }
}
