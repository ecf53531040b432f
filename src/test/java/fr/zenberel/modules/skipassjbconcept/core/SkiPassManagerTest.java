/*
 * Exercises SkiPassManager against a local JbConceptServer loaded from a data folder. It covers
 * accounts and family members, the catalogue, pricing, order checks and creation, the signed
 * payment redirect, and the SOAP envelope built for pricing. Every manager call goes through
 * call(), which hands over an Answer implementing all the callbacks and waits until one of them
 * stores a value. That value is the callback's argument or a fixed string such as "error" or
 * "success". The PassOrderManager_ basket and the static JbConceptData fields are set again in
 * setUp before each test.
 */
package fr.zenberel.modules.skipassjbconcept.core;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.skipassjbconcept.JbConceptData;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager_;
import fr.zenberel.modules.skipassjbconcept.core.model.LinkedProduct;
import fr.zenberel.modules.skipassjbconcept.core.model.Pass;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductDTO;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductsDTO;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.CalculatePriceEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Contact;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Order;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.AuthResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.CalculatePriceResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactCreateUpdateResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;
import fr.zenberel.run.Screen;
import stubs.jbconcept.JbConceptServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shop's calls as the ski-pass screens make them, against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SkiPassManagerTest {

    /**
     * The envelope test shows this keycard split into chip id 12, serial 12345678901234567890 and
     * check digit 1.
     */
    private static final String KEYCARD_ANNE = "12-1234-5678-9012-3456-7890-1";
    private static final String KEYCARD_LEO = "12-9876-5432-1098-7654-3210-1";

    /**
     * Started in setUp and stopped in tearDown; the fault test restarts it so tearDown still finds
     * it running.
     */
    private final JbConceptServer shop = new JbConceptServer();
    private SkiPassManager manager;
    private final PassOrderManager basket = PassOrderManager_.getInstance_(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        shop.publishFolder(Paths.get("../stubs/servers/data/jbconcept"));
        shop.start(0);
        // rootUrl points the common configuration at the same shop server.
        ConfigLoaderManager.load("{\"rootUrl\": \"" + shop.getUrl() + "\"}");
        // what the module's factory reads from the source's parameters
        JbConceptData.serverUrl = shop.getUrl() + "/";
        // Portal 12 is the value the expected envelope shows as intPortail_id.
        JbConceptData.portailId = 12;
        manager = SkiPassManager_.getInstance_(RuntimeEnvironment.getApplication());
        basket.clear();
    }

    @After
    public void tearDown() {
        shop.stop();
    }

    /**
     * The password holds & and <, which the requests must carry intact for auth to succeed. Léo
     * has no login and joins Anne's family through her id as owner.
     */
    @Test
    public void accountIsCreatedLoggedInAndListedWithItsFamily() {
        int anne = register("anne@example.com", "p&ss<1>", "Anne", "Martin", "1985-03-07", 0);
        assertEquals(anne, ((AuthResult) call(a -> manager.auth("anne@example.com", "p&ss<1>", a))).getId());
        // A wrong password reaches onError() without a message, recorded as plain "error".
        assertEquals("error", call(a -> manager.auth("anne@example.com", "other", a)));

        register("", "", "Léo", "Martin", "2012-06-01", anne);
        List<ContactWithKeycardResult> family = members(anne);
        // Members come owner first, then the child.
        assertEquals("Anne Martin|Léo Martin", family.get(0).getFullName() + "|" + family.get(1).getFullName());

        ContactWithKeycardResult leo = family.get(1);
        // Only the first name changes; a fresh members call must return it from the server.
        leo.setFirstName("Léon");
        call(a -> manager.updateContact(leo, anne, a));
        assertEquals("Léon Martin", members(anne).get(1).getFullName());
        // An owner id with no account is refused.
        assertEquals("error", call(a -> manager.getMembersWithKeycards(4242, a)));
    }

    @Test
    public void catalogueIsReadFromTheDomainsAddress() {
        // The catalogue is read from the full URL given; the answer is the ProductsDTO passed to
        // onDataRetrieved.
        ProductsDTO catalogue = (ProductsDTO) call(a -> manager.retrievePassList(CacheStrategy.ASYNC_IF_NEEDED, a,
                shop.getUrl() + "/catalogue/grand-domaine.xml"));
        assertEquals(34, catalogue.getStation());
        assertEquals("31/12/2099 23:59:59", catalogue.getClient().getClientEndDateSki());
        ProductDTO sixDays = catalogue.getProducts().get(1);
        assertEquals("Forfait 6 jours", sixDays.getName().getFrench());
        assertEquals("196,40", sixDays.getProductPrices().get(1).getProductPriceAmount());
        assertEquals(17, sixDays.getProductPrices().get(1).getConsumerCategory().getConsumerCategoryAgeMax());
        assertEquals(1, sixDays.getAdditionalProducts().get(0).getProductCategory().getProductCategoryType());
    }

    @Test
    public void basketIsPricedWithAndWithoutInsurance() {
        List<ContactWithKeycardResult> family = family();
        basket.add(order(family.get(0), pass(1, 245.5f), KEYCARD_ANNE));
        basket.add(order(family.get(1), pass(2, 196.4f), KEYCARD_LEO));

        Order priced = price();
        // The two pass prices alone give the total: 245.5 + 196.4 = 445.9.
        assertEquals(445.9f, priced.getTotalPrice(), 0.001f);
        assertEquals(2, priced.getOrderItems().size());
        assertEquals("Forfait 6 jours", priced.getOrderItems().get(1).getDescription());
        assertEquals(KEYCARD_LEO, priced.getOrderItems().get(1).getTickets().get(0).getKeycard());

        basket.userSelectedInsurance(family.get(0).getContactId(), true);
        priced = price();
        // Insurance selected for Anne adds its 15, giving 460.9, and only her item carries it.
        assertEquals(460.9f, priced.getTotalPrice(), 0.001f);
        assertTrue(priced.getOrderItems().get(0).hasInsuranceItem());
        assertEquals(false, priced.getOrderItems().get(1).hasInsuranceItem());
    }

    @Test
    public void checkoutValidatesCreatesTheOrderAndSignsItsPayment() throws Exception {
        List<ContactWithKeycardResult> family = family();
        basket.add(order(family.get(0), pass(1, 245.5f), KEYCARD_ANNE));
        SkiPassOrder leo = order(family.get(1), pass(1, 245.5f), KEYCARD_LEO);
        basket.add(leo);
        // Léo, the child, holds the same consumer-category 1 pass as Anne. The shop's age check
        // rejects it with a message starting "L'âge du skieur".
        assertTrue(((String) call(a -> manager.checkAllValidation(checkout(price(), family.get(0)), a))).startsWith("error: L'âge du skieur"));

        // Consumer category 2 at 196.4 passes the check. update replaces Léo's entry in the basket
        // before pricing again.
        leo.setPass(pass(2, 196.4f));
        basket.update(leo);
        Create create = checkout(price(), family.get(0));
        // Both checks must answer "success" before createOrder, which returns the new order id
        // through onSuccess(int).
        assertEquals("success", call(a -> manager.checkNbSkiPass(create, a)));
        assertEquals("success", call(a -> manager.checkAllValidation(create, a)));
        int orderId = (Integer) call(a -> manager.createOrder(create, a));

        String page = (String) call(a -> manager.redirPayment(orderId, a));
        // The payment URL is signed with the order, station 34 and a contact id. With the payer's
        // id, the page redirects with RE=0 until the order is paid and with RE=1 afterwards. With
        // another member's id, it answers 403.
        String signed = manager.getRedirPaymentURL(page, orderId, 34, family.get(0).getContactId());
        assertEquals("http://www.payment-return.example/retour?order=" + orderId + "&RE=0", redirect(signed));
        assertEquals("403", redirect(manager.getRedirPaymentURL(page, orderId, 34, family.get(1).getContactId())));
        shop.setPaid(orderId);
        assertTrue(redirect(signed).endsWith("&RE=1"));

        // Changing the keycard's last digit, its check digit, from 1 to 7 makes createOrder answer
        // through onKeycardError.
        leo.setSerialNumber("12-9876-5432-1098-7654-3210-7");
        Create badKeycard = checkout(price(), family.get(0));
        assertEquals("keycard error", call(a -> manager.createOrder(badKeycard, a)));
    }

    @Test
    public void shopCountsThePassesOfAnOrder() {
        List<ContactWithKeycardResult> family = family();
        // Eleven passes, one more than the limit of 10 named in the shop's message.
        for (int i = 0; i < 11; i++) {
            basket.add(order(family.get(0), pass(1, 245.5f), KEYCARD_ANNE));
        }
        assertEquals("error: Vous ne pouvez pas commander plus de 10 forfaits par commande",
                call(a -> manager.checkNbSkiPass(basket.getOrders(), a)));
    }

    @Test
    public void serverFaultReachesTheErrorCallback() throws Exception {
        List<ContactWithKeycardResult> family = family();
        Pass unknown = pass(1, 245.5f);
        // With unknown product id 999, pricing fails. With the server stopped, auth cannot connect
        // and also ends in the error callback.
        unknown.setProductId(999);
        basket.add(order(family.get(0), unknown, KEYCARD_ANNE));
        assertEquals("error", call(a -> manager.calculatePrice(basket.getOrders(), a)));
        shop.stop();
        assertEquals("error", call(a -> manager.auth("anne@example.com", "secret", a)));
        shop.start(0);
    }

    /**
     * Builds the pricing envelope locally, with no server call, and compares its exact XML for one
     * order with insurance.
     */
    @Test
    public void orderEnvelopeHoldsTheBasket() {
        ContactWithKeycardResult skier = new ContactWithKeycardResult();
        skier.setContactId(1001);
        skier.setFirstName("Anne");
        // The ampersand must come out escaped as &amp; in the XML.
        skier.setLastName("Martin & Fils");
        skier.setBirthDate("1985-03-07");
        SkiPassOrder order = order(skier, pass(1, 245.5f), KEYCARD_ANNE);
        Calendar day = Calendar.getInstance();
        day.set(2030, Calendar.JANUARY, 5, 0, 0, 0);
        // This fixed start day is what every item's datOrderItem_ValidFrom must show.
        order.setStartDate(day.getTimeInMillis());
        order.setInsurance(true);
        basket.add(order);

        // Item template: product id, product category id, price (printed twice through %3$s),
        // same-ticket flag and category type. The pass fills it with 106, 2, "245.5", false, 0,
        // the insurance with 901, 7, "15.0", true, 1, and the linked product with 910, 8, "2.0",
        // true, 2.
        String item = "<intProduct_id>%d</intProduct_id><intValidityCategory_id>6</intValidityCategory_id>"
                + "<intProductCategory_id>%d</intProductCategory_id><intConsumerCategory_id>1</intConsumerCategory_id>"
                + "<intPriceCategory_id>1</intPriceCategory_id><decOrderItem_unitPrice_value>%s</decOrderItem_unitPrice_value>"
                + "<decOrderItem_unitPrice_valueReel>%3$s</decOrderItem_unitPrice_valueReel><intOrderItem_quantity>1</intOrderItem_quantity>"
                + "<datOrderItem_ValidFrom>2030-01-05</datOrderItem_ValidFrom><booOrderItem_issueOnSameTicket>%s</booOrderItem_issueOnSameTicket>"
                + "<bytProductCategoryType>%d</bytProductCategoryType>";
        // Client 3 comes from the pass and portal 12 from setUp. The insurance and the linked
        // product nest inside the pass item's own stuOrderItems, and the ticket carries the split
        // keycard. The top-level contact stays empty: id 0 and nil fields.
        String expected = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Header />"
                + "<soapenv:Body><CalculatePrice xmlns=\"http://tempuri.org/\"><ostOrders><stuOrder><intClient_id>3</intClient_id>"
                + "<intPortail_id>12</intPortail_id><strOrder_id_externe>0</strOrder_id_externe><stuOrderItems><stuOrderItem>"
                + String.format(item, 106, 2, "245.5", false, 0) + "<strOrderItem_Description>Forfait 6 jours</strOrderItem_Description><stuOrderItems><stuOrderItem>"
                + String.format(item, 901, 7, "15.0", true, 1) + "</stuOrderItem><stuOrderItem>"
                + String.format(item, 910, 8, "2.0", true, 2) + "</stuOrderItem></stuOrderItems><stuTicketItems><stuTicketItem>"
                + "<intContact_id>1001</intContact_id><bytContact_title>1</bytContact_title><strContact_lastName>Martin &amp; Fils</strContact_lastName>"
                + "<strContact_firstName>Anne</strContact_firstName><strContact_mobilePhone></strContact_mobilePhone><booContact_sms>false</booContact_sms>"
                + "<datContact_birthdate>1985-03-07</datContact_birthdate><strDCD_ChipId>12</strDCD_ChipId>"
                + "<strDCD_SerialNumber>12345678901234567890</strDCD_SerialNumber><strDCD_LuhnNumber>1</strDCD_LuhnNumber>"
                + "</stuTicketItem></stuTicketItems></stuOrderItem></stuOrderItems></stuOrder></ostOrders><ostContact><intContact_id>0</intContact_id>"
                + "<strContact_lastName xsi:nil=\"true\" /><strContact_firstName xsi:nil=\"true\" /><strContact_eMail xsi:nil=\"true\" />"
                + "<datContact_birthdate xsi:nil=\"true\" /><bytContact_title>1</bytContact_title></ostContact><ostAddress><intCountry_id>73</intCountry_id>"
                + "</ostAddress><strLangue>FR</strLangue></CalculatePrice></soapenv:Body></soapenv:Envelope>";
        assertEquals(expected, new CalculatePriceEnvelope(12, basket.getOrders()).toString());
    }

    // --- the screens' steps

    private int register(String login, String password, String first, String last, String birthDate, int owner) {
        // Owner 0 makes a main account, and a non-zero owner adds a member to that account. The id
        // comes back in the ContactCreateUpdateResult.
        return ((ContactCreateUpdateResult) call(a -> manager.createContact(login, password, first, last, birthDate, owner, a))).getId();
    }

    @SuppressWarnings("unchecked")
    private List<ContactWithKeycardResult> members(int owner) {
        // call() returns Object, so the list answered by getMembersWithKeycards needs an unchecked
        // cast.
        return (List<ContactWithKeycardResult>) call(a -> manager.getMembersWithKeycards(owner, a));
    }

    /** @return an adult with her e-mail login and a child of her family */
    private List<ContactWithKeycardResult> family() {
        int anne = register("anne@example.com", "secret", "Anne", "Martin", "1985-03-07", 0);
        register("", "", "Léo", "Martin", "2012-06-01", anne);
        return members(anne);
    }

    /** The six-day pass for a consumer category, with its insurance and mandatory keycard support */
    private static Pass pass(int consumerId, float price) {
        Pass pass = new Pass();
        pass.setStationId(34);
        pass.setClientId(3);
        pass.setProductId(106);
        pass.setName("Forfait 6 jours");
        pass.setPrice(price);
        pass.setValidityCategoryId(6);
        pass.setProductCategoryId(2);
        pass.setConsumerCategoryId(consumerId);
        pass.setPriceCategoryId(1);
        // The insurance, 901 at 15, and the linked product, 910 at 2, become nested order items in
        // the envelope.
        pass.setInsurance(linked(901, 7, 1, 15f));
        ArrayList<LinkedProduct> linked = new ArrayList<>();
        linked.add(linked(910, 8, 2, 2f));
        pass.setLinkedProducts(linked);
        return pass;
    }

    private static LinkedProduct linked(int productId, int categoryId, int categoryType, float price) {
        LinkedProduct product = new LinkedProduct();
        product.setProductId(productId);
        product.setProductCategoryId(categoryId);
        product.setProductCategoryType(categoryType);
        product.setConsumerCategoryId(1);
        product.setPriceCategoryId(1);
        product.setValidityCategoryId(6);
        product.setPrice(price);
        return product;
    }

    private static SkiPassOrder order(ContactWithKeycardResult skier, Pass pass, String keycard) {
        SkiPassOrder order = new SkiPassOrder();
        order.setSkier(skier);
        order.setPass(pass);
        order.setSerialNumber(keycard);
        Calendar day = Calendar.getInstance();
        // Seven days ahead with the hour set to 0, so pricing always asks for a day after today.
        day.add(Calendar.DAY_OF_MONTH, 7);
        day.set(Calendar.HOUR_OF_DAY, 0);
        order.setStartDate(day.getTimeInMillis());
        return order;
    }

    private Order price() {
        // Prices the whole current basket and returns the order the shop computed.
        return ((CalculatePriceResult) call(a -> manager.calculatePrice(basket.getOrders(), a))).getOrder();
    }

    /** The checkout's request: a copy of the priced order, paid by {@code payer} */
    private Create checkout(Order priced, ContactWithKeycardResult payer) {
        // Fills the contact from the basket's orders with the payer's id, names, birth date and
        // e-mail.
        Contact contact = basket.getOrders().getContact();
        contact.setId(payer.getContactId());
        contact.setFirstName(payer.getFirstName());
        contact.setLastName(payer.getLastName());
        contact.setBirthDate(payer.getBirthDate());
        contact.setEmail(payer.getEmail());
        Create create = new Create();
        create.setOrder(new Order(priced));
        create.setContact(contact);
        return create;
    }

    /** @return where the page sends the browser, or its status when it doesn't */
    private static String redirect(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 302's Location can be returned; any other status, such
        // as 403, comes back as its number in text.
        connection.setInstanceFollowRedirects(false);
        int status = connection.getResponseCode();
        return status == 302 ? connection.getHeaderField("Location") : String.valueOf(status);
    }

    // --- answers

    interface Request {
        void send(Answer answer);
    }

    /** @return what the call's callback was given ("error", "error: message", "success", ...) */
    private static Object call(Request request) {
        Answer answer = new Answer();
        request.send(answer);
        // Waits until a callback stores a value; a callback given null would leave value null and
        // not end the wait.
        Screen.waitFor(() -> answer.value != null);
        return answer.value;
    }

    /**
     * One object implements every callback interface, so the single call() helper serves each
     * manager method.
     */
    static class Answer implements SkiPassManager.AuthCallback, SkiPassManager.CreateCallback, SkiPassManager.UpdateCallback,
            SkiPassManager.ContactKeycardsCallback, SkiPassManager.CalculatePriceCallback, SkiPassManager.CheckAllValidationCallback,
            SkiPassManager.CheckNbSkiPassCallback, SkiPassManager.OrderCallback, SkiPassManager.RedirPaymentCallback,
            ApiCache.Callback<ProductsDTO> {
        Object value;

        void done(Object result) {
            // A callback run on any thread other than the main looper stores "off the main thread"
            // instead of its result, which then fails the assertion.
            value = Looper.myLooper() == Looper.getMainLooper() ? result : "off the main thread";
        }

        public void onSuccess(AuthResult result) { done(result); }
        public void onSuccess(ContactCreateUpdateResult result) { done(result); }
        public void onSuccess(List<ContactWithKeycardResult> results) { done(results); }
        public void onSuccess(CalculatePriceResult result) { done(result); }
        public void onSuccess() { done("success"); }
        public void onSuccess(int orderId) { done(orderId); }
        public void onSuccess(String url) { done(url); }
        public void onKeycardError() { done("keycard error"); }
        /**
         * The message is prefixed: onError("x") gives "error: x", which the equals and startsWith
         * checks compare against.
         */
        public void onError(String error) { done("error: " + error); }
        public void onError() { done("error"); }
        /**
         * Only the data is kept; fromCache and delayedError are ignored.
         */
        public void onDataRetrieved(ProductsDTO data, boolean fromCache, Exception delayedError) { done(data); }
        public void onDataNotRetrieved(Exception error) { done("error"); }
    }
}
