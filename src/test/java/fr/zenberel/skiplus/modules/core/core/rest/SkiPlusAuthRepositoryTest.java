package fr.zenberel.skiplus.modules.core.core.rest;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.run.Screen;
import fr.zenberel.skiplus.modules.core.core.model.LoginResponse;
import stubs.skiplus.SkiPlusServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SkiPlusAuthRepositoryTest {

    private final SkiPlusServer server = new SkiPlusServer();

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginResponse login(String email, String password, DateTime accepted) throws Exception {
        List<LoginResponse> answers = new ArrayList<>();
        new SkiPlusAuthRepository(server.getUrl() + "/ws").oldEmailAndPasswordAuth(email, password, accepted,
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
        server.publish("accounts", "[{\"email\": \"anna@example.org\", \"password\": \"s3cret\", \"firstname\": \"Anna\", \"name\": \"Berg\"}]");
        server.publish("terms", "{\"date\": \"2024-01-01 00:00:00\"}");
        server.start(0);

        assertEquals(-2, (int) login("anna@example.org", "wrong", null).getStatut());
        assertEquals(-12, (int) login("anna@example.org", "s3cret", null).getStatut());
        assertEquals(-11, (int) login("anna@example.org", "s3cret", new DateTime(2023, 6, 1, 9, 0)).getStatut());
        LoginResponse accepted = login("anna@example.org", "s3cret", new DateTime(2024, 6, 1, 9, 0, 5));
        assertEquals(0, (int) accepted.getStatut());
        assertEquals("Anna", accepted.getUser().getFirstname());
        assertEquals("2024-06-01 09:00:05", server.users().get(0).get("cguAcceptDate").asText());
        assertEquals(0, (int) login("anna@example.org", "s3cret", null).getStatut());
    }
}
