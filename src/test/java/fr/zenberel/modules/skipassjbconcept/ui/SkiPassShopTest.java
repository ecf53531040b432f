/*
 * Drives the ski-pass shop through the real MainActivity under Robolectric, with a local
 * JbConceptServer answering catalogue and order requests. setUp publishes the shop data, empties
 * the shared order basket and opens the shop from its home tile, so no test sees another's passes.
 * The private helpers replay user steps through Screen: they fill forms, answer the latest date
 * picker or alert, and run each activity the shop starts for a result through inActivity, which
 * hands that result back to the main screen. returnFrom follows a payment page to the shop's
 * return address the way a browser would.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.TestApp;
import fr.zenberel.modules.skipassjbconcept.JbConceptData;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager_;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.run.Screen;
import stubs.jbconcept.JbConceptServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ski-pass shop from its home tile, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SkiPassShopTest {

    /**
     * enterKeycard splits these at fixed positions: two digits, then the five dash-joined groups,
     * then the last digit. KEYCARD_2_TYPO differs from KEYCARD_2 only in that last digit, and
     * payment refuses it.
     */
    private static final String KEYCARD_1 = "12-1234-5678-9012-3456-7890-1";
    private static final String KEYCARD_2 = "12-9876-5432-1098-7654-3210-1";
    private static final String KEYCARD_2_TYPO = "12-9876-5432-1098-7654-3210-7";

    /**
     * Built once per test instance; its URL is read with getUrl only after start has run in setUp.
     */
    private final JbConceptServer shop = new JbConceptServer();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        shop.publishFolder(Paths.get("../stubs/servers/data/jbconcept"));
        shop.start(0);
        // Empties the basket held by the PassOrderManager singleton, so every test starts with no
        // passes.
        PassOrderManager_.getInstance_(RuntimeEnvironment.getApplication()).clear();
        // Only the shop module's serverUrl and its single Grand Domaine catalogue point at the
        // running shop; the app's own API address is port 1 of localhost.
        main = TestApp.start(TestApp.config("http://127.0.0.1:1/api", "{\"id\": 14, \"type\": \"SKI_PASS_JB_CONCEPT\", "
                + "\"title\": \"Passes\", \"parameters\": {\"portalIdentifier\": 12, \"serverUrl\": \"" + shop.getUrl() + "/\", "
                + "\"skipasses\": [{\"name\": \"Grand Domaine\", \"url\": \"" + shop.getUrl() + "/catalogue/grand-domaine.xml\"}]}}"));
        // Every test begins on the shop's first screen, reached from the tile carrying the
        // module's title.
        Screen.tap(main, "Passes");
    }

    @After
    public void tearDown() {
        // Stopping here lets the next test's setUp start a fresh server.
        shop.stop();
    }

    @Test
    public void guestOrdersTwoSkiersPaysAndClosesTheShop() throws Exception {
        Screen.tap(main, "Order without an account");
        skier("Anne", "Martin", yearsAgo(41, 0));
        choosePass("Forfait 6 jours - 245.5 €");
        // A line costs the pass price plus 2.00, so 245.5 shows as 247.50.
        assertTrue(Screen.texts(main).contains("Cost: 247.50 €"));
        keycard(KEYCARD_2_TYPO);
        Screen.tap(main, "Add a skier");

        // Adding a skier opens a second form; its heading appears once that form is built.
        Screen.waitFor(() -> Screen.texts(main).contains("Skier 2"));
        Screen.type(main, "First name", "Léo");
        Screen.type(main, "Last name", "Martin");
        Screen.tap(main, "Continue");
        // Continuing before a birth date is picked is refused with this alert.
        assertEquals("Choose the skier's birth date", dialogMessage());
        // turns 18 during his stay: a child today, the shop counts his age on the first day
        skier("Léo", "Martin", yearsAgo(18, 3));
        choosePass("Forfait 6 jours - 196.4 €");
        keycard(KEYCARD_1);
        Screen.tap(main, "Continue");

        // The total covers both lines: 247.50 + (196.4 + 2.00) = 445.90.
        Screen.waitFor(() -> Screen.texts(main).contains("Total: 445.90 €"));
        List<String> summary = Screen.texts(main);
        // The list's own text is the failure message, so a mismatch shows everything on screen.
        assertTrue(summary.toString(), summary.containsAll(List.of("Anne Martin", "Forfait 6 jours", "247.50 €", KEYCARD_2_TYPO, KEYCARD_1)));
        // Ticking the first insurance row adds 15.00: 445.90 + 15.00 = 460.90.
        row(R.id.insurance_layout, 0).findViewById(R.id.name_checkbox).performClick();
        Screen.waitFor(() -> Screen.texts(main).contains("Total: 460.90 €"));
        Screen.type(main, "E-mail", "anne@example.com");
        Screen.tap(main, "I have checked the keycard numbers");
        Screen.tap(main, "I accept the terms of sale");
        pay();
        // Only the start of the message is compared, as the refusal names the pass and the skier
        // first.
        assertTrue(dialogMessage(), dialogMessage().startsWith("L'âge du skieur ne correspond pas au forfait Forfait 6 jours (Léo Martin)"));

        // the second line is mended in its own screen
        row(R.id.skiers_layout, 1).performClick();
        // Picking a 10-year-old birth date reloads the pass list, so the Pass field is tapped only
        // once it is back.
        inActivity(A1Activity_.class, a1 -> {
            Screen.tap(a1, "Birth date");
            pickDate(yearsAgo(10, 0));
            Screen.waitFor(() -> Screen.find(a1, "Pass") != null);
            Screen.tap(a1, "Pass");
            Screen.tap(a1, "Forfait 6 jours - 196.4 €");
            Screen.tap(a1, "Validate");
            Screen.waitFor(a1::isFinishing);
        });
        // The replacement pass has the same price, so the total stays at 460.90.
        Screen.waitFor(() -> Screen.texts(main).contains("Total: 460.90 €"));
        pay();
        // With the ages fixed, the next refusal is the mistyped keycard on Anne's line.
        assertEquals("A keycard number is not valid", dialogMessage());

        // Row 0 of the serials is Anne's line, which holds KEYCARD_2_TYPO.
        row(R.id.serial_layout, 0).performClick();
        inActivity(A11Activity_.class, a11 -> {
            assertTrue(Screen.texts(a11).containsAll(List.of("Keycard", KEYCARD_2_TYPO)));
            // A letter in the first group is refused by the keycard screen itself, which stays
            // open for the correct number.
            enterKeycard(a11, KEYCARD_2.replace("12-", "1a-"));
            assertEquals("The keycard number is not valid", dialogMessage());
            enterKeycard(a11, KEYCARD_2);
        });
        assertTrue(Screen.texts(main).contains(KEYCARD_2));
        pay();

        // Only the part before the query string is compared, because the query carries the order
        // number.
        String page = paymentPage();
        assertEquals(shop.getUrl() + "/payment", page.substring(0, page.indexOf('?')));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, Screen.webView(main).getSettings().getMixedContentMode());
        // Returning without paying gives the cancel toast and leaves the order and its total as
        // they were.
        returnFrom(page);
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        Screen.waitFor(() -> Screen.texts(main).contains("Total: 460.90 €"));

        pay();
        page = paymentPage();
        // Marks the order named by the page's order parameter as paid on the shop before following
        // its return address.
        shop.setPaid(Integer.parseInt(Uri.parse(page).getQueryParameter("order")));
        returnFrom(page);
        assertTrue(Screen.texts(main).contains("Thank you, your order is paid"));
        // A paid order empties the basket.
        assertTrue(PassOrderManager_.getInstance_(main).getPassList().isEmpty());
        Screen.tap(main, "Close");
        // Closing leaves the shop; the home screen then shows just these two texts.
        assertEquals(List.of("Passes", "Zenberel"), Screen.texts(main));
    }

    @Test
    public void anOrderOfMorePassesThanTheShopTakesGetsItsMessageAndNoPayment() {
        Screen.tap(main, "Order without an account");
        skier("Anne", "Martin", yearsAgo(41, 0));
        choosePass("Forfait 6 jours - 245.5 €");
        keycard(KEYCARD_1);
        Screen.tap(main, "Continue");
        // back to the line: ten more passes like Anne's, on keycards of their own, make eleven
        Screen.waitFor(() -> Screen.find(main, "Pay") != null);
        main.onBackPressed();
        // Passes are added straight into the basket, each copying Anne's skier, pass and start
        // date.
        PassOrderManager basket = PassOrderManager_.getInstance_(main);
        SkiPassOrder anne = basket.getPassList().get(0);
        for (int i = 0; i < 10; i++) {
            SkiPassOrder same = new SkiPassOrder();
            same.setSkier(anne.getSkier());
            same.setPass(anne.getPass());
            same.setStartDate(anne.getStartDate());
            // For i from 0 to 9 the group 3456 becomes 0000 through 0009, giving ten keycards
            // unlike KEYCARD_1 and each other.
            same.setSerialNumber(KEYCARD_1.replace("3456", "000" + i));
            basket.add(same);
        }
        Screen.tap(main, "Continue");
        Screen.waitFor(() -> Screen.find(main, "Pay") != null);
        Screen.type(main, "E-mail", "anne@example.com");
        Screen.tap(main, "I have checked the keycard numbers");
        Screen.tap(main, "I accept the terms of sale");
        pay();

        // The shop's refusal is shown as the alert, and the check below proves no payment page was
        // ever loaded.
        assertEquals("Vous ne pouvez pas commander plus de 10 forfaits par commande", dialogMessage());
        assertNull(Screen.webPage(main));
    }

    @Test
    public void passesAreThoseOfTheDomainChosenAndLoadAgainAfterAFailure() throws Exception {
        // Adds a second domain to the static domain map before the skier form reads it; its
        // catalogue is not served until published below.
        JbConceptData.domains.put("Petit Domaine", shop.getUrl() + "/catalogue/petit-domaine.xml");
        Screen.tap(main, "Order without an account");
        skier("Anne", "Martin", yearsAgo(41, 0), "Petit Domaine");
        // its catalogue is missing: the progress ends, and choosing the domain again asks again
        Screen.waitFor(() -> !Screen.busy(main));
        // Republishes Grand Domaine's catalogue as Petit Domaine's with every Forfait renamed, so
        // passes from the two catalogues can be told apart.
        byte[] grand = Files.readAllBytes(Paths.get("../stubs/servers/data/jbconcept/grand-domaine.xml"));
        shop.publishCatalogue("petit-domaine.xml", new String(grand, UTF_8).replace("Forfait", "Petit forfait").getBytes(UTF_8));
        domain("Petit Domaine");
        Screen.waitFor(() -> Screen.find(main, "Pass") != null);

        // Grand Domaine's passes come once the user is back on Petit Domaine
        synchronized (shop) {
            domain("Grand Domaine");
            domain("Petit Domaine");
        }
        Thread.sleep(500);
        choosePass("Petit forfait 6 jours - 245.5 €");
        assertTrue(Screen.texts(main).contains("Petit Domaine"));
    }

    @Test
    public void accountIsCreatedWithItsFamilyThenLoggedOutAndIn() {
        Screen.tap(main, "Create an account");
        Screen.type(main, "E-mail", "anne@example.com");
        Screen.type(main, "Password", "secret");
        // A mismatched repeat is caught before any account is created, leaving the form open to
        // retype.
        Screen.type(main, "Password again", "secrete");
        Screen.tap(main, "Next");
        assertEquals("The passwords differ", dialogMessage());
        Screen.type(main, "Password again", "secret");
        Screen.tap(main, "Next");
        member("Anne", "Martin", yearsAgo(41, 0));
        Screen.waitFor(() -> Screen.texts(main).contains("Anne Martin"));
        assertEquals("Account created", ShadowToast.getTextOfLatestToast());

        Screen.tap(main, "Add a skier");
        member("Léo", "Martin", yearsAgo(10, 0));
        Screen.waitFor(() -> Screen.texts(main).contains("Léo Martin"));
        // back to the same list: A0, C1, C11 and the list
        assertEquals(4, main.getSupportFragmentManager().getBackStackEntryCount());

        Screen.tap(main, "Léo Martin");
        // the device is turned on the member's screen
        inActivity(C11Activity_.class, true, c11 -> {
            assertTrue(Screen.texts(c11).containsAll(List.of("Léo", "Martin", "Validate")));
            Screen.type(c11, "First name", "Léon");
            Screen.tap(c11, "Validate");
            Screen.waitFor(c11::isFinishing);
        });
        Screen.waitFor(() -> Screen.texts(main).contains("Léon Martin"));

        // Logging out through the menu returns to a screen offering Log in.
        shadowOf(main).clickMenuItem(R.id.logout);
        Screen.tap(main, "Log in");
        Screen.type(main, "E-mail", "anne@example.com");
        Screen.type(main, "Password", "wrong");
        Screen.tap(main, "Log in");
        // The login answer arrives later, so the alert is waited for rather than read at once.
        Screen.waitFor(() -> "Wrong e-mail or password".equals(dialogMessage()));
        Screen.type(main, "Password", "secret");
        Screen.tap(main, "Log in");
        Screen.waitFor(() -> Screen.texts(main).contains("Léon Martin"));

        // a signed-in user opens the shop on the members list
        main.onBackPressed();
        main.onBackPressed();
        main.onBackPressed();
        Screen.tap(main, "Passes");
        Screen.waitFor(() -> Screen.texts(main).contains("Léon Martin"));
        Screen.tap(main, "Order passes");
        Screen.tap(main, "Choose a skier");
        Screen.tap(main, "Léon Martin");
        // Choosing a saved member fills the skier from the account, so the name fields are not
        // shown.
        assertFalse(Screen.texts(main).contains("First name"));
        assertTrue(Screen.texts(main).contains("Léon Martin"));
    }

    // --- a user's steps

    private static Calendar yearsAgo(int years, int plusDays) {
        // Today shifted back by years, then forward by plusDays: yearsAgo(18, 3) is a birthday
        // three days past today's date 18 years ago, so that skier is 17 now and 18 three days
        // later.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -years);
        day.add(Calendar.DAY_OF_MONTH, plusDays);
        return day;
    }

    /** Fills the guest skier's form, starting in a week in the domain, up to the pass list */
    private void skier(String firstName, String lastName, Calendar birth) {
        skier(firstName, lastName, birth, "Grand Domaine");
        // The Pass field shows only once the chosen domain's catalogue has loaded.
        Screen.waitFor(() -> Screen.find(main, "Pass") != null);
    }

    private void skier(String firstName, String lastName, Calendar birth, String domain) {
        Screen.type(main, "First name", firstName);
        Screen.type(main, "Last name", lastName);
        Screen.tap(main, "Birth date");
        pickDate(birth);
        Screen.tap(main, "Start date");
        Calendar start = Calendar.getInstance();
        // The stay starts a week ahead, later than the birthday set by yearsAgo(18, 3).
        start.add(Calendar.DAY_OF_MONTH, 7);
        pickDate(start);
        domain(domain);
    }

    private void domain(String name) {
        Screen.tap(main, "Domain");
        Screen.tap(main, name);
    }

    private void choosePass(String item) {
        Screen.tap(main, "Pass");
        Screen.tap(main, item);
    }

    private void member(String firstName, String lastName, Calendar birth) {
        Screen.type(main, "First name", firstName);
        Screen.type(main, "Last name", lastName);
        // The member form's birth date button is found by id instead of its text.
        main.findViewById(R.id.birthdate_button).performClick();
        pickDate(birth);
        Screen.tap(main, "Save");
    }

    private static void pickDate(Calendar day) {
        // Answers the newest dialog, which must be the date picker the previous tap opened; the
        // positive button confirms and idle lets the screen react.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.idle();
    }

    private void keycard(String number) {
        // The label is read from the module's resources instead of written out.
        Screen.tap(main, main.getString(R.string.a1_enter_pass_number));
        inActivity(A11Activity_.class, a11 -> enterKeycard(a11, number));
        assertTrue(Screen.texts(main).contains(number));
    }

    private static void enterKeycard(Activity a11, String number) {
        // From KEYCARD_1 this types 12, then 1234 5678 9012 3456 7890, then 1, each into the field
        // showing that sample text.
        Screen.type(a11, "12", number.substring(0, 2));
        Screen.type(a11, "1234 5678 9012 3456 7890", number.substring(3, 27).replace('-', ' '));
        Screen.type(a11, "1", number.substring(28));
        Screen.tap(a11, "Validate");
    }

    private <A extends Activity> void inActivity(Class<A> type, Consumer<A> use) {
        inActivity(type, false, use);
    }

    /** Runs the activity the screen started for a result (made again when turned), then hands the screen its result */
    private <A extends Activity> void inActivity(Class<A> type, boolean turned, Consumer<A> use) {
        // Takes, and consumes, the last intent the main screen started for a result.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<A> controller = Robolectric.buildActivity(type, started).setup();
        // recreate replaces the activity as a configuration change does, and the new instance is
        // the one handed over.
        A activity = (turned ? controller.recreate() : controller).get();
        use.accept(activity);
        // The activity must have finished itself, or it has no result to pass back.
        assertTrue(activity.isFinishing());
        // Delivers the finished activity's result code and data to the main screen against the
        // intent that started it.
        shadowOf(main).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Screen.idle();
    }

    private View row(int layout, int index) {
        // Child index follows the order the rows were added to the layout.
        return ((ViewGroup) main.findViewById(layout)).getChildAt(index);
    }

    private static String dialogMessage() {
        // String.valueOf turns a null message into the text "null", so comparisons never throw.
        return String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** Pays, and waits for the shop's answers */
    private void pay() {
        Screen.tap(main, "Pay");
        // Each tap on Pay starts requests to the shop; the wait ends when the screen is no longer
        // busy.
        Screen.waitFor(() -> !Screen.busy(main));
    }

    private String paymentPage() {
        Screen.waitFor(() -> Screen.webPage(main) != null);
        return Screen.webPage(main);
    }

    /** Does what the browser does with the payment page: follows it to the shop's return address */
    private void returnFrom(String page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed so the Location header stays readable; getHeaderField itself
        // sends the request.
        connection.setInstanceFollowRedirects(false);
        Uri back = Uri.parse(connection.getHeaderField("Location"));
        WebView web = main.findViewById(R.id.webView);
        // Hands the return address to the WebView's client as a main-frame redirect, the way the
        // page would reach the app.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return back; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
        Screen.idle();
    }
}
