/*
 * Fills the newsletter form of source 7 against a CmsServer and checks what is posted to the
 * subscriptions path and what the screen reports. setUp starts the server, opens the form and
 * types the first and last names, so each test only sets the e-mail and the options. tearDown
 * stops the server.
 */
package fr.zenberel.modules.newsletter;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.zenberel.app.TestApp;
import fr.zenberel.run.Screen;
import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsletterTest {

    private static final String SUBSCRIPTIONS = "/api/newsletter/subscriptions";

    private final CmsServer cms = new CmsServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        cms.start(0);
        activity = TestApp.start(TestApp.config(cms.getUrl() + "/api", "{\"id\": 7, \"type\": \"NEWSLETTER\", \"title\": \"Newsletter\"}"));
        Screen.tap(activity, "Newsletter");
        Screen.type(activity, "First name", "Anna");
        Screen.type(activity, "Last name", "Berg");
    }

    @After
    public void tearDown() {
        cms.stop();
    }

    @Test
    public void aSubscriptionIsSentAndConfirmed() throws Exception {
        Screen.type(activity, "E-mail", "anna@example.com");
        // Only the partners' option is tapped, yet the posted station field is true as well.
        Screen.tap(activity, "Our partners' offers");
        Screen.tap(activity, "OK");
        Screen.waitFor(() -> Screen.texts(activity).contains("You are subscribed to the newsletters."));
        JSONObject sent = new JSONObject(cms.received(SUBSCRIPTIONS).get(0));
        // The fields are joined into one string so a single assertion checks all six; sourceId
        // carries the source id, 7.
        assertEquals("Anna Berg anna@example.com true true 7", String.join(" ", sent.getString("firstName"), sent.getString("lastName"),
                sent.getString("email"), sent.getString("station"), sent.getString("partner"), sent.getString("sourceId")));
        // Dismissing the confirmation closes the form: the title stays and the first name field is
        // gone.
        Screen.tap(activity, "OK");
        assertTrue(Screen.texts(activity).contains("Newsletter") && Screen.find(activity, "First name") == null);
    }

    @Test
    public void missingFieldsABadEmailAndServerErrorsAreShown() {
        // With the e-mail empty the form refuses to send and names the required fields.
        Screen.tap(activity, "OK");
        assertTrue(Screen.texts(activity).contains("Please fill in your first name, last name and e-mail."));
        // This OK dismisses the message so the e-mail can be typed.
        Screen.tap(activity, "OK");
        // An address with no dot after the @ is rejected as not valid.
        Screen.type(activity, "E-mail", "anna@example");
        Screen.tap(activity, "OK");
        assertTrue(Screen.texts(activity).contains("This e-mail address is not valid."));
        Screen.tap(activity, "OK");
        // Neither refusal posts anything to the server.
        assertTrue(cms.received(SUBSCRIPTIONS).isEmpty());

        // With the server stopped, a valid form shows the sending failure.
        cms.stop();
        Screen.type(activity, "E-mail", "anna@example.com");
        Screen.tap(activity, "OK");
        Screen.waitFor(() -> Screen.texts(activity).contains("Your subscription could not be sent. Please try again later."));
    }
}
