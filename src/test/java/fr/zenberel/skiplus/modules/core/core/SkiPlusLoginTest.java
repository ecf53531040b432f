/*
 * Tests the Ski+ login against a local stub of the Ski+ service. setUp publishes a terms date and
 * one email account, starts the stub and starts the app with its Ski+ root URL pointed at it;
 * tearDown stops it. The login helper runs SkiPlusLoginManager with a callback that records one
 * outcome string, waits for it and returns it. The legacyLogin helper does the same for the
 * repository's email and password call. Together they check when the terms must be accepted, what
 * the server then stores, and how the login fails.
 */
package fr.zenberel.skiplus.modules.core.core;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.app.TestApp;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.login.core.model.Profile;
import fr.zenberel.run.Screen;
import fr.zenberel.skiplus.modules.core.core.model.LoginResponse;
import fr.zenberel.skiplus.modules.core.core.model.User;
import fr.zenberel.skiplus.modules.core.core.rest.SkiPlusAuthRepository;
import stubs.skiplus.SkiPlusServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SkiPlusLoginTest {

    /**
     * Stub Ski+ service, fresh for each test; a test may stop and restart it, so tearDown stops
     * whichever instance is running last.
     */
    private final SkiPlusServer server = new SkiPlusServer();
    /**
     * Outcomes reported by the callbacks; login clears it before each call and returns its first
     * entry.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Terms date the login compares the profile's acceptance date with: an acceptance before
        // it, or none, leads to onCCUAcceptanceNeeded.
        server.publish("terms", "{\"date\": \"2024-01-01 00:00:00\"}");
        // Only account for the email and password test; its first name is checked there.
        server.publish("accounts", "[{\"email\": \"anna@example.org\", \"password\": \"s3cret\", \"firstname\": \"Anna\", \"name\": \"Berg\"}]");
        // The server's URL is read with getUrl only after start, so the config below must be built
        // after this line.
        server.start(0);
        // The general API points at port 1 of the loopback address, so only the Ski+ calls reach a
        // server; replaceFirst inserts skiPlusRootUrl as the config's first key, turning {"a"...
        // into {"skiPlusRootUrl": "<stub>/ws", "a"...
        TestApp.start(TestApp.config("http://127.0.0.1:1/api").replaceFirst("\\{", "{\"skiPlusRootUrl\": \"" + server.getUrl() + "/ws\", "));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** @return the outcome of a login of the profile: the user's id and names, "terms" or "failed" */
    private String login(String username, DateTime accepted) {
        Profile profile = new Profile();
        profile.setUsername(username);
        profile.setProviderType("FACEBOOK");
        profile.setFirstname("Léa");
        profile.setLastname("Martin");
        profile.setBirthdate("1990-02-03");
        // Without clearing, the previous call's outcome would satisfy the wait below at once.
        outcomes.clear();
        new SkiPlusLoginManager(RuntimeEnvironment.getApplication()).login(profile, accepted, new SkiPlusLoginManager.LoginCallback() {
            @Override
            public void onSucceed(User user) {
                outcomes.add(user.getId() + " " + user.getFirstname() + " " + user.getName());
            }

            @Override
            public void onCCUAcceptanceNeeded() {
                outcomes.add("terms");
            }

            @Override
            public void onFailed() {
                outcomes.add("failed");
            }
        });
        // Only the first outcome is returned, so a callback fired twice would go unseen.
        Screen.waitFor(() -> !outcomes.isEmpty());
        return outcomes.get(0);
    }

    @Test
    public void profileBecomesASkiPlusUser() throws Exception {
        // No acceptance date and no stored user, so the terms are asked for; an acceptance one
        // hour before the terms date is asked again.
        assertEquals("terms", login("fb-1", null));
        assertEquals("terms", login("fb-1", new DateTime(2023, 12, 31, 23, 0)));
        // After acceptance the server creates user 1 with the profile's names, not the names it
        // stores for the email account.
        assertEquals("1 Léa Martin", login("fb-1", new DateTime(2024, 3, 1, 8, 30, 15)));
        // The acceptance time is sent as "yyyy-MM-dd HH:mm:ss", seconds included, as the 15 here
        // shows.
        assertEquals("2024-03-01 08:30:15", server.users().get(0).get("cguAcceptDate").asText());
        assertEquals("1990-02-03", server.users().get(0).get("birthdate").asText());
        // The acceptance is now stored on the server, so a login without a date succeeds.
        assertEquals("1 Léa Martin", login("fb-1", null));
        // A profile without a username fails rather than asking for the terms.
        assertEquals("failed", login(null, new DateTime()));
        server.stop();
        // With the server stopped the login still reports onFailed instead of hanging, and the
        // server is started again afterwards.
        assertEquals("failed", login("fb-1", null));
        server.start(0);
    }

    /**
     * Calls the repository directly and returns the first LoginResponse; a failed request throws
     * an AssertionError from the callback.
     */
    private LoginResponse legacyLogin(String password, DateTime accepted) throws Exception {
        List<LoginResponse> answers = new ArrayList<>();
        new SkiPlusAuthRepository(server.getUrl() + "/ws").oldEmailAndPasswordAuth("anna@example.org", password, accepted,
                new ApiCache.Callback<LoginResponse>() {
                    @Override
                    public void onDataRetrieved(LoginResponse data, boolean fromCache, Exception delayedError) {
                        answers.add(data);
                    }

                    @Override
                    public void onDataNotRetrieved(Exception error) {
                        throw new AssertionError(error);
                    }
                });
        Screen.waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void legacyLoginSendsItsJsonBody() throws Exception {
        // Status -2 for a wrong password, -12 for a right one without an accepted terms date, then
        // 0 once a date is sent, and 0 later without one, since the date is stored.
        assertEquals(-2, (int) legacyLogin("wrong", null).getStatut());
        assertEquals(-12, (int) legacyLogin("s3cret", null).getStatut());
        LoginResponse accepted = legacyLogin("s3cret", new DateTime(2024, 6, 1, 9, 0, 5));
        assertEquals(0, (int) accepted.getStatut());
        assertEquals("Anna", accepted.getUser().getFirstname());
        assertEquals("2024-06-01 09:00:05", server.users().get(0).get("cguAcceptDate").asText());
        assertEquals(0, (int) legacyLogin("s3cret", null).getStatut());
    }
}
