/*
 * Calls the ski pass SOAP services: contact calls (auth, create, update, family members with
 * keycards) go to the contact service, and order calls (price, validation checks, order creation,
 * payment redirect) go to the order service. Every request is built by one request factory that
 * adds an Origin header. Each method builds an envelope, executes it, and turns the parsed result
 * into a success or error call on a small callback interface. redirPayment takes the order id that
 * createOrder reports. The pass list is fetched through SkiPassRepository, and getRedirPaymentURL
 * signs a payment URL with a SHA-1 of the ids.
 */
package fr.zenberel.modules.skipassjbconcept.core;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAP11Observer;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.SOAP11Request;
import com.alexgilleran.icesoap.request.impl.HUCSOAPRequester;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.skipassjbconcept.JbConceptData;
import fr.zenberel.modules.skipassjbconcept.core.rest.SkiPassRepository;
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductsDTO;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.AuthEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.CalculatePriceEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.CheckAllValidationEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.CheckNbSkipassEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.CreateOrderEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.CreateUpdateContactEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.ListMembersWithKeycardEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe.RedirPaymentEnvelope;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Contact;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.AuthResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.CalculatePriceResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.CheckAllValidationResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.CheckNbSkipassResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactCreateUpdateResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactFamilyWithKeycardResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.CreateOrderResult;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.RedirPaymentResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class SkiPassManager extends AbstractManager {

    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Service paths are appended to JbConceptData.serverUrl with no separator, so that base must
     * already end where the path begins.
     */
    private static final String CONTACT_SERVICE = "wbsContact.asmx?WSDL";
    private static final String ORDER_SERVICE = "wbsOrder.asmx?WSDL";
    private static final String ACTION_AUTH = "http://tempuri.org/Auth";
    private static final String ACTION_CREATE_CONTACT = "http://tempuri.org/ContactCreateUpdate";
    /**
     * This is the same action as creation, so updateContact differs from createContact only by the
     * contact id it sets.
     */
    private static final String ACTION_UPDATE_CONTACT = "http://tempuri.org/ContactCreateUpdate";
    private static final String ACTION_LIST_MEMBERS = "http://tempuri.org/ContactFamilyWithKeycard";
    private static final String ACTION_CALCULATE_PRICE = "http://tempuri.org/CalculatePrice";
    private static final String ACTION_CHECK_ALL_VALIDATION = "http://tempuri.org/CheckAllValidation";
    private static final String ACTION_CHECK_NB_SKI_PASS = "http://tempuri.org/CheckNbSkipass";
    private static final String ACTION_CREATE_ORDER = "http://tempuri.org/Create";
    private static final String ACTION_REDIR_PAYMENT = "http://tempuri.org/RedirPayment";

    private static final String CACHE_KEY_SKI_PASS_JBCONCEPT = "ModuleSkiPassJbconcept_%s_%s";

    private static final String TOKEN = "YOUR_ORIGIN_TOKEN";

    /**
     * Used only by retrievePassList, for the product list.
     */
    private SkiPassRepository repository =
            new SkiPassRepository();

    /**
     * Reports success only when a result was parsed and its exist() flag is true; every other
     * completed response goes to onError.
     */
    public void auth(final String login, String password, final AuthCallback callback) {
        SOAP11Request<AuthResult> request = requestFactory.buildRequest(
                JbConceptData.serverUrl + CONTACT_SERVICE,
                new AuthEnvelope(JbConceptData.portailId, login, password),
                ACTION_AUTH,
                AuthResult.class);

        // Debug mode keeps the raw response XML on the request, which onCompletion logs through
        // getResponseXML.
        request.setDebugMode(true);

        // Callbacks are only invoked from onCompletion, after the response has been parsed into
        // AuthResult.
        request.execute(new SOAP11Observer<AuthResult>() {
            @Override
            public void onException(Request<AuthResult, SOAP11Fault> request, SOAPException ex) {
                Logger.debug("SkiPassManager Auth request error : " + ex);
            }

            @Override
            public void onCompletion(Request<AuthResult, SOAP11Fault> request) {
                Logger.debug("SkiPassManager Auth request success : ");
                Logger.debug(request.getResponseXML());
                if (request.getResult() != null && request.getResult().exist()) {
                    callback.onSuccess(request.getResult());
                } else {
                    callback.onError();
                }
            }

        });

    }

    /**
     * The login doubles as the email and title is fixed to 1. ownerId is passed in the envelope
     * next to the contact, not inside it.
     */
    public void createContact(final String login, String password, String firstName, String lastName,
                              String birthDate, int ownerId, final CreateCallback callback) {
        Contact contact = new Contact();
        contact.setLogin(login);
        contact.setEmail(login);
        contact.setPassword(password);
        contact.setFirstName(firstName);
        contact.setLastName(lastName);
        contact.setBirthDate(birthDate);
        contact.setTitle(1);

        // Create and update both use CreateUpdateContactEnvelope against the contact service.
        SOAP11Request<ContactCreateUpdateResult> request = requestFactory.buildRequest(
                JbConceptData.serverUrl + CONTACT_SERVICE,
                new CreateUpdateContactEnvelope(JbConceptData.portailId, contact, ownerId),
                ACTION_CREATE_CONTACT,
                ContactCreateUpdateResult.class);

        request.setDebugMode(true);

        request.execute(new SOAP11Observer<ContactCreateUpdateResult>() {
            @Override
            public void onException(Request<ContactCreateUpdateResult, SOAP11Fault> request,
                                    SOAPException ex) {
                Logger.debug("SkiPassManager Create contact request error : " + ex);
            }

            @Override
            public void onCompletion(Request<ContactCreateUpdateResult, SOAP11Fault> request) {
                Logger.debug("SkiPassManager Create contact request success : ");
                Logger.debug(request.getResponseXML());
                // A parsed result whose isError() is false counts as success and is handed over
                // whole.
                if (request.getResult() != null && !request.getResult().isError()) {
                    callback.onSuccess(request.getResult());
                } else {
                    callback.onError();
                }
            }

        });
    }

    /**
     * Rebuilds a request Contact from the keycard contact. The contact id is the one field that
     * createContact does not set, and the other fields are copied as they are.
     */
    public void updateContact(ContactWithKeycardResult contact, int ownerId,
                              final UpdateCallback callback) {

        Contact c = new Contact();
        c.setId(contact.getContactId());
        c.setLogin(contact.getLogin());
        c.setEmail(contact.getLogin());
        c.setPassword(contact.getPassword());
        c.setFirstName(contact.getFirstName());
        c.setLastName(contact.getLastName());
        c.setBirthDate(contact.getBirthDate());
        c.setTitle(1);

        SOAP11Request<ContactCreateUpdateResult> request = requestFactory.buildRequest(
                JbConceptData.serverUrl + CONTACT_SERVICE,
                new CreateUpdateContactEnvelope(JbConceptData.portailId, c, ownerId),
                ACTION_UPDATE_CONTACT,
                ContactCreateUpdateResult.class);

        request.setDebugMode(true);

        request.execute(new SOAP11Observer<ContactCreateUpdateResult>() {
            @Override
            public void onException(Request<ContactCreateUpdateResult, SOAP11Fault> request,
                                    SOAPException ex) {
                Logger.debug("SkiPassManager Create update request error : " + ex);
            }

            @Override
            public void onCompletion(Request<ContactCreateUpdateResult, SOAP11Fault> request) {
                Logger.debug("SkiPassManager Create update request success : ");
                Logger.debug(request.getResponseXML());
                // Uses the same success rule as createContact: a parsed result with isError()
                // false.
                if (request.getResult() != null && !request.getResult().isError()) {
                    callback.onSuccess(request.getResult());
                } else {
                    callback.onError();
                }
            }

        });

    }

    /**
     * Only a missing result or a null contacts list gives onError. An empty list still goes to
     * onSuccess, so callers must handle zero members.
     */
    public void getMembersWithKeycards(int contactId, final ContactKeycardsCallback callback) {
        SOAP11Request<ContactFamilyWithKeycardResult> request = requestFactory.buildRequest(
                JbConceptData.serverUrl + CONTACT_SERVICE,
                new ListMembersWithKeycardEnvelope(JbConceptData.portailId, contactId),
                ACTION_LIST_MEMBERS,
                ContactFamilyWithKeycardResult.class);

        request.setDebugMode(true);

        request.execute(new SOAP11Observer<ContactFamilyWithKeycardResult>() {
            @Override
            public void onException(Request<ContactFamilyWithKeycardResult, SOAP11Fault> request,
                                    SOAPException ex) {
                Logger.debug("SkiPassManager List members request error : " + ex);
            }

            @Override
            public void onCompletion(Request<ContactFamilyWithKeycardResult, SOAP11Fault> request) {
                Logger.debug("SkiPassManager List members request success : ");
                Logger.debug(request.getResponseXML());
                if (request.getResult() != null && request.getResult().getContacts() != null) {
                    callback.onSuccess(request.getResult().getContacts());
                } else {
                    callback.onError();
                }
            }

        });

    }

    /**
     * Success needs only a parsed result, whose content is passed on without further checks.
     */
    public void calculatePrice(Create createOrder, final CalculatePriceCallback callback) {
        SOAP11Request<CalculatePriceResult> request = requestFactory.buildRequest(
                JbConceptData.serverUrl + ORDER_SERVICE,
                new CalculatePriceEnvelope(JbConceptData.portailId, createOrder),
                ACTION_CALCULATE_PRICE,
                CalculatePriceResult.class);

        request.setDebugMode(true);

        request.execute(new SOAP11Observer<CalculatePriceResult>() {
            @Override
            public void onException(Request<CalculatePriceResult, SOAP11Fault> request,
                                    SOAPException ex) {
                Logger.debug("SkiPassManager CalculatePrice request error : " + ex);
            }

            @Override
            public void onCompletion(Request<CalculatePriceResult, SOAP11Fault> request) {
                Logger.debug(request.getResponseXML());
                if (request.getResult() != null) {
                    if (request.getResult() != null) {
                        callback.onSuccess(request.getResult());
                    } else {
                        callback.onError();
                    }
                } else {
                    callback.onError();
                }
            }

        });

    }

    /**
     * There are three outcomes. No error string gives onSuccess(), a server error string goes to
     * onError(String), and no parsed result goes to onError().
     */
    public void checkAllValidation(Create createOrder, final CheckAllValidationCallback callback) {
        SOAP11Request<CheckAllValidationResult> request = requestFactory.buildRequest(
                JbConceptData.serverUrl + ORDER_SERVICE,
                new CheckAllValidationEnvelope(JbConceptData.portailId, createOrder),
                ACTION_CHECK_ALL_VALIDATION,
                CheckAllValidationResult.class);

        request.setDebugMode(true);

        request.execute(new SOAP11Observer<CheckAllValidationResult>() {
            @Override
            public void onException(Request<CheckAllValidationResult, SOAP11Fault> request,
                                    SOAPException ex) {
            }

            @Override
            public void onCompletion(Request<CheckAllValidationResult, SOAP11Fault> request) {
                Logger.debug(request.getResponseXML());
                if (request.getResult() != null) {
                    if (request.getResult().getError() == null) {
                        callback.onSuccess();
                    } else {
                        callback.onError(request.getResult().getError());
                    }
                } else {
                    callback.onError();
                }
            }

        });

    }

    /**
     * Uses the same three-way outcome as checkAllValidation, sent to the CheckNbSkipass action
     * with the same order payload.
     */
    public void checkNbSkiPass(Create createOrder, final CheckNbSkiPassCallback callback) {
        SOAP11Request<CheckNbSkipassResult> request = requestFactory.buildRequest(
                JbConceptData.serverUrl + ORDER_SERVICE,
                new CheckNbSkipassEnvelope(JbConceptData.portailId, createOrder),
                ACTION_CHECK_NB_SKI_PASS,
                CheckNbSkipassResult.class);

        request.setDebugMode(true);

        request.execute(new SOAP11Observer<CheckNbSkipassResult>() {
            @Override
            public void onException(Request<CheckNbSkipassResult, SOAP11Fault> request,
                                    SOAPException ex) {
            }

            @Override
            public void onCompletion(Request<CheckNbSkipassResult, SOAP11Fault> request) {
                Logger.debug(request.getResponseXML());
                if (request.getResult() != null) {
                    if (request.getResult().getError() == null) {
                        callback.onSuccess();
                    } else {
                        callback.onError(request.getResult().getError());
                    }
                } else {
                    callback.onError();
                }
            }

        });

    }

    /**
     * A non-zero order id means success and is passed on, for later use with redirPayment or
     * getRedirPaymentURL.
     */
    public void createOrder(Create createOrder, final OrderCallback callback) {
        SOAP11Request<CreateOrderResult> request = requestFactory.buildRequest(
                JbConceptData.serverUrl + ORDER_SERVICE,
                new CreateOrderEnvelope(JbConceptData.portailId, createOrder),
                ACTION_CREATE_ORDER,
                CreateOrderResult.class);

        request.setDebugMode(true);

        request.execute(new SOAP11Observer<CreateOrderResult>() {
            @Override
            public void onException(Request<CreateOrderResult, SOAP11Fault> request,
                                    SOAPException ex) {
            }

            @Override
            public void onCompletion(Request<CreateOrderResult, SOAP11Fault> request) {
                Logger.debug(request.getResponseXML());
                // Order id 0 counts as no order. An error that starts with the keycard text
                // (indexOf returning 0 means a prefix match) then goes to onKeycardError. For
                // example, id 0 with "Erreur Keycard Incorrecte ..." is a keycard error, while the
                // same text later in the message falls through to onError.
                if (request.getResult() != null && request.getResult().getOrderId() != 0) {
                    callback.onSuccess(request.getResult().getOrderId());
                } else if (request.getResult() != null && request.getResult().getError() != null &&
                        request.getResult().getError().indexOf("Erreur Keycard Incorrecte") == 0) {
                    callback.onKeycardError();
                } else {
                    callback.onError();
                }
            }

        });

    }

    /**
     * Unlike the other envelopes, this one carries only the order id and no portailId.
     */
    public void redirPayment(int orderId, final RedirPaymentCallback callback) {
        SOAP11Request<RedirPaymentResult> request = requestFactory.buildRequest(
                JbConceptData.serverUrl + ORDER_SERVICE,
                new RedirPaymentEnvelope(orderId),
                ACTION_REDIR_PAYMENT,
                RedirPaymentResult.class);

        request.setDebugMode(true);

        request.execute(new SOAP11Observer<RedirPaymentResult>() {
            @Override
            public void onException(Request<RedirPaymentResult, SOAP11Fault> request,
                                    SOAPException ex) {
            }

            @Override
            public void onCompletion(Request<RedirPaymentResult, SOAP11Fault> request) {
                Logger.debug(request.getResponseXML());
                // A null or empty URL is treated as failure, so onSuccess always receives a
                // non-empty string.
                if (request.getResult() != null && request.getResult().getUrl() != null &&
                        !request.getResult().getUrl().isEmpty()) {
                    callback.onSuccess(request.getResult().getUrl());
                } else {
                    callback.onError();
                }
            }

        });

    }

    /**
     * Delegates to SkiPassRepository, which takes the URL first, then maxCache, then the callback.
     */
    public void retrievePassList(int maxCache, ApiCache.Callback<ProductsDTO> callback, String url) {
        repository.getPassList(url, maxCache, callback);
    }

    /**
     * Joins portailId, contactId, orderId and transactionId with "+". For example, 5, 12, 345 and
     * 6 give "5+12+345+6", whose SHA-1 is appended after "&SI=" as 40 lowercase hex characters.
     * Because "&" is appended directly, baseUrl should already contain a query part.
     */
    public String getRedirPaymentURL(String baseUrl, int orderId, int contactId, int transactionId) {
        String key = JbConceptData.portailId + "+" + contactId + "+" + orderId + "+" + transactionId;
        // Lowercased because bytesToHex emits uppercase digits.
        return baseUrl + "&SI=" + sha1Hash(key).toLowerCase();
    }

    /**
     * Hex digits indexed by nibble value, 0 to 15.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Hashes the UTF-8 bytes of the input. Every Java platform must provide SHA-1 and UTF-8, so
     * the catch branches are not reached on a standard runtime.
     */
    private static String sha1Hash(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = string.getBytes("UTF-8");
            md.update(bytes, 0, bytes.length);
            return bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String bytesToHex(byte[] bytes) {
        // Two characters per byte, so a 20-byte SHA-1 digest yields 40 characters.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The mask undoes sign extension: byte -1 becomes 255, whereas an unsigned shift of
            // the int -1 would give an index far beyond 15.
            int v = bytes[j] & 0xFF;
            // The high nibble comes first: 0x3A gives '3' then 'A', and 255 gives 'F' then 'F'.
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    // Every SOAP call carries the access token in the Origin header
    RequestFactory requestFactory = new RequestFactoryImpl(new HUCSOAPRequester() {
        @Override
        protected HttpURLConnection buildHttpUrlConnection(URL soapXmlServerUrl) throws IOException {
            // The header is added after the superclass builds the connection and before it is
            // returned, so it is in place when the request is sent.
            HttpURLConnection urlConnection = super.buildHttpUrlConnection(soapXmlServerUrl);
            urlConnection.addRequestProperty("Origin", TOKEN);
            return urlConnection;
        }
    });

    /**
     * Shared failure path for every callback interface; any completed response that fails a
     * method's check ends up here.
     */
    public interface Callback {
        void onError();
    }

    public interface AuthCallback extends Callback {
        void onSuccess(AuthResult result);
    }

    public interface CreateCallback extends Callback {
        void onSuccess(ContactCreateUpdateResult result);
    }

    public interface UpdateCallback extends Callback {
        void onSuccess(ContactCreateUpdateResult result);
    }

    public interface CalculatePriceCallback extends Callback {
        void onSuccess(CalculatePriceResult result);
    }

    /**
     * onError(String) carries the server's error text, while the inherited onError() covers a
     * response that could not be parsed.
     */
    public interface CheckAllValidationCallback extends Callback {
        void onSuccess();
        void onError(String error);
    }

    /**
     * Receives the contacts list as parsed, which may be empty.
     */
    public interface ContactKeycardsCallback extends Callback {
        void onSuccess(List<ContactWithKeycardResult> results);
    }

    public interface CheckNbSkiPassCallback extends Callback {
        void onSuccess();
        void onError(String error);
    }

    /**
     * onKeycardError is a separate failure path, chosen in createOrder by the keycard error
     * prefix.
     */
    public interface OrderCallback extends Callback {
        void onSuccess(int orderId);
        void onKeycardError();
    }

    /**
     * onSuccess always receives a non-empty URL.
     */
    public interface RedirPaymentCallback extends Callback {
        void onSuccess(String url);
    }

}
