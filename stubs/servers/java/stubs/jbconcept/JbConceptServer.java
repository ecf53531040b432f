package stubs.jbconcept;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import stubs.StandInServer;

/**
 * Stand-in for the JB Concept ski-pass shop. It serves the pass catalogue of each domain as it was
 * published (GET /catalogue/name.xml; {@link #publishCatalogue}), and answers the SOAP 1.1 web
 * services (namespace http://tempuri.org/, the operation from the SOAPAction header):
 * wbsContact.asmx (Auth, ContactCreateUpdate, ContactFamilyWithKeycard: the contacts and families
 * it stores) and wbsOrder.asmx (CalculatePrice from the catalogue's prices, CheckAllValidation,
 * CheckNbSkipass, Create, RedirPayment). The payment page (GET /payment?order=id&SI=signature)
 * checks the signature and returns to http://www.payment-return.example/...&RE=0: the order is not
 * paid; only tests may mark an order paid ({@link #setPaid}), then RE=1.
 */
public class JbConceptServer extends StandInServer {

    static final int MAX_PASSES_PER_ORDER = 10;
    static final String KEYCARD_ERROR = "Erreur Keycard Incorrecte";
    private static final DateTimeFormatter CATALOGUE_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final String RETURN_URL = "http://www.payment-return.example/retour?order=";

    private final Map<String, byte[]> catalogueFiles = new LinkedHashMap<>();
    private final Map<String, Element> catalogues = new LinkedHashMap<>();
    /**
     * Contacts, orders and paid marks are kept only in this object's memory, unlike a real shop's
     * records: they start empty each time the process starts, are lost when it ends, and new ids
     * always begin at 1001 and 5001.
     */
    private final Map<Integer, Contact> contacts = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Set<Integer> paid = new HashSet<>();
    private int nextContactId = 1001;
    private int nextOrderId = 5001;

    static final class Contact {
        int id;
        int portal;
        int owner;
        String lastName, firstName, email, login, password, birthDate;
        String chipId = "", serialNumber = "", luhnNumber = "";
    }

    /** An order line, or a product added to one (no description, no ticket) */
    static final class Line {
        int productId, validityId, productCategoryId, consumerId, priceId, categoryType;
        String sentPrice, validFrom, description;
        final List<Line> subItems = new ArrayList<>();
        Element ticket;
        /** The catalogue's price the line was priced at ({@link #price}), and its amount */
        Element tariff;
        BigDecimal price;
    }

    static final class Order {
        int portal, clientId, contactId, station;
        String email;
        BigDecimal total;
    }

    /** A SOAP fault: the answer is a 500 with its message */
    static final class Fault extends RuntimeException {
        Fault(String message) {
            super(message);
        }
    }

    /** Publishes the catalogue {@code xml}, served at /catalogue/{@code name} and priced from. */
    public synchronized void publishCatalogue(String name, byte[] xml) throws Exception {
        catalogueFiles.put(name, xml);
        catalogues.put(name, parse(xml));
    }

    /** Publishes each file of {@code folder} as a catalogue of its file name. */
    public void publishFolder(Path folder) throws Exception {
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                publishCatalogue(file.getFileName().toString(), Files.readAllBytes(file));
            }
        }
    }

    /** For tests only: the order has been paid, its payment page now returns RE=1. */
    public synchronized void setPaid(int orderId) {
        paid.add(orderId);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET") && path.startsWith("/catalogue/")) {
            byte[] file = catalogueFiles.get(path.substring("/catalogue/".length()));
            send(exchange, file != null ? 200 : 404, "application/xml", file != null ? file : new byte[0]);
        } else if (exchange.getRequestMethod().equals("GET") && path.equals("/payment")) {
            payment(exchange);
        } else if (exchange.getRequestMethod().equals("POST") && (path.endsWith("/wbsContact.asmx") || path.endsWith("/wbsOrder.asmx"))) {
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            action = action.substring(action.lastIndexOf('/') + 1);
            Element call = first(child(parse(body(exchange)), "Body"));
            String answer;
            try {
                answer = call == null || !call.getLocalName().equals(action) ? fault("Unknown action " + action)
                        : path.endsWith("/wbsContact.asmx") ? contactService(action, call) : orderService(action, call);
            } catch (Fault | IllegalArgumentException | java.time.DateTimeException e) {
                answer = fault(e.getMessage());
            }
            send(exchange, answer.contains("<soap:Fault>") ? 500 : 200, "text/xml; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private String contactService(String action, Element call) {
        int portal = integer(call, "intPortail_id");
        switch (action) {
            case "Auth":
                String login = text(call, "strContact_login");
                String password = text(call, "strContact_password");
                for (Contact contact : contacts.values()) {
                    if (contact.portal == portal && !isEmpty(login) && login.equalsIgnoreCase(contact.login)
                            && String.valueOf(password).equals(contact.password)) {
                        return answer(action, String.valueOf(contact.id));
                    }
                }
                return answer(action, "0");
            case "ContactCreateUpdate":
                return answer(action, String.valueOf(createUpdate(portal, child(call, "ostContact"), integer(call, "intContact_id"))));
            case "ContactFamilyWithKeycard":
                Contact owner = contact(portal, integer(call, "intContact_id"));
                if (owner == null) {
                    throw new Fault("Contact inconnu");
                }
                StringBuilder family = new StringBuilder();
                for (Contact contact : contacts.values()) {
                    if (contact == owner || contact.owner == owner.id) {
                        family.append("<stuContactWithKeycard>").append(tag("intContact_id", contact.id))
                                .append(tag("strContact_idExterne", "")).append(tag("strContact_lastName", contact.lastName))
                                .append(tag("strContact_firstName", contact.firstName)).append(tag("strContact_eMail", contact.email))
                                .append(tag("strContact_login", contact.login)).append(tag("strContact_password", contact.password))
                                .append(tag("datContact_birthdate", contact.birthDate)).append(tag("bytContact_title", 1))
                                .append(tag("strDCD_ChipId", contact.chipId)).append(tag("strDCD_SerialNumber", contact.serialNumber))
                                .append(tag("strDCD_LuhnNumber", contact.luhnNumber)).append(tag("strDCD_alfiIdentifier", ""))
                                .append("</stuContactWithKeycard>");
                    }
                }
                return answer(action, family.toString());
            default:
                return fault("Unknown action " + action);
        }
    }

    /** @return the id of the contact created (inner id 0) or updated, 0 when refused */
    private int createUpdate(int portal, Element sent, int owner) {
        String login = text(sent, "strContact_login");
        String birthDate = text(sent, "datContact_birthdate");
        if (isEmpty(text(sent, "strContact_lastName")) || isEmpty(text(sent, "strContact_firstName"))
                || isEmpty(birthDate) || !birthDate.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return 0;
        }
        int id = integer(sent, "intContact_id");
        Contact contact;
        if (id == 0) {
            if (owner != 0 && contact(portal, owner) == null) {
                return 0;
            }
            contact = new Contact();
            contact.portal = portal;
            contact.owner = owner;
        } else {
            contact = contact(portal, id);
            if (contact == null || (owner != id && owner != contact.owner)) {
                return 0;
            }
        }
        for (Contact other : contacts.values()) {
            if (other != contact && other.portal == portal && !isEmpty(login) && login.equalsIgnoreCase(other.login)) {
                return 0;
            }
        }
        contact.lastName = text(sent, "strContact_lastName");
        contact.firstName = text(sent, "strContact_firstName");
        contact.email = text(sent, "strContact_eMail");
        contact.login = login;
        contact.birthDate = birthDate.substring(0, 10);
        if (id == 0 || !isEmpty(text(sent, "strContact_password"))) {
            contact.password = text(sent, "strContact_password");
        }
        if (id == 0) {
            contact.id = nextContactId++;
            contacts.put(contact.id, contact);
        }
        return contact.id;
    }

    private Contact contact(int portal, int id) {
        Contact contact = contacts.get(id);
        return contact != null && contact.portal == portal ? contact : null;
    }

    private String orderService(String action, Element call) {
        if (action.equals("RedirPayment")) {
            int orderId = integer(call, "intOrder_id");
            return answer(action, orders.containsKey(orderId) ? getUrl() + "/payment?order=" + orderId : "");
        }
        Element stuOrder = child(child(call, "ostOrders"), "stuOrder");
        List<Line> lines = new ArrayList<>();
        for (Element item : children(child(stuOrder, "stuOrderItems"), "stuOrderItem")) {
            lines.add(line(item));
        }
        int portal = integer(stuOrder, "intPortail_id");
        BigDecimal total = BigDecimal.ZERO;
        for (Line line : lines) {
            total = total.add(price(line, null));
            for (Line sub : line.subItems) {
                total = total.add(price(sub, line));
            }
        }
        switch (action) {
            case "CalculatePrice":
                StringBuilder order = new StringBuilder().append(tag("intClient_id", integer(stuOrder, "intClient_id")))
                        .append(tag("intWithdraw_id", 0)).append(tag("intPortail_id", portal)).append(tag("strOrderid_externe", "0"))
                        .append(tag("decOrder_totalPrice", total.stripTrailingZeros().toPlainString())).append("<stuOrderItems>");
                for (Line line : lines) {
                    order.append(item(line));
                }
                return answer(action, order.append("</stuOrderItems>").toString());
            case "CheckAllValidation":
                String message = validate(portal, lines, child(call, "ostContact"));
                return answer(action, message == null ? "" : escape(message));
            case "CheckNbSkipass":
                return answer(action, lines.size() > MAX_PASSES_PER_ORDER
                        ? "Vous ne pouvez pas commander plus de " + MAX_PASSES_PER_ORDER + " forfaits par commande" : "");
            case "Create":
                String error = validate(portal, lines, child(call, "ostContact"));
                for (int i = 0; i < lines.size() && error == null; i++) {
                    error = keycardError(lines.get(i).ticket);
                }
                if (error != null) {
                    return answer(action, tag("intOrder_id", 0) + tag("strError", error));
                }
                Order created = new Order();
                created.portal = portal;
                created.clientId = integer(stuOrder, "intClient_id");
                created.contactId = integer(child(call, "ostContact"), "intContact_id");
                created.email = text(child(call, "ostContact"), "strContact_eMail");
                created.station = integer(catalogue(lines.get(lines.size() - 1).productId), "station");
                created.total = total;
                for (Line line : lines) {
                    Contact skier = contacts.get(integer(line.ticket, "intContact_id"));
                    if (skier != null) {
                        skier.chipId = text(line.ticket, "strDCD_ChipId");
                        skier.serialNumber = text(line.ticket, "strDCD_SerialNumber");
                        skier.luhnNumber = text(line.ticket, "strDCD_LuhnNumber");
                    }
                }
                int id = nextOrderId++;
                orders.put(id, created);
                return answer(action, tag("intOrder_id", id) + "<strError />");
            default:
                return fault("Unknown action " + action);
        }
    }

    private static Line line(Element item) {
        Line line = new Line();
        line.productId = integer(item, "intProduct_id");
        line.validityId = integer(item, "intValidityCategory_id");
        line.productCategoryId = integer(item, "intProductCategory_id");
        line.consumerId = integer(item, "intConsumerCategory_id");
        line.priceId = integer(item, "intPriceCategory_id");
        line.categoryType = integer(item, "bytProductCategoryType");
        line.sentPrice = text(item, "decOrderItem_unitPrice_value");
        line.validFrom = text(item, "datOrderItem_ValidFrom");
        line.description = text(item, "strOrderItem_Description");
        for (Element sub : children(child(item, "stuOrderItems"), "stuOrderItem")) {
            line.subItems.add(line(sub));
        }
        line.ticket = child(child(item, "stuTicketItems"), "stuTicketItem");
        return line;
    }

    /** Sets the line's price from the catalogue: its product's price, or that of {@code parent}'s added product. */
    private BigDecimal price(Line line, Line parent) {
        LocalDate day = LocalDate.parse(String.valueOf(line.validFrom).substring(0, 10));
        Element product = parent == null ? product(line.productId) : null;
        for (Element added : parent == null ? List.<Element>of() : children(child(product(parent.productId), "additionalProducts"), "additionalProduct")) {
            product = integer(added, "additionalProductId") == line.productId ? added : product;
        }
        for (Element price : children(child(product, "productPrices"), "productPrice")) {
            Element period = child(price, "timePeriod");
            if (integer(child(price, "consumerCategory"), "consumerCategoryId") == line.consumerId
                    && integer(child(price, "priceCategory"), "priceCategoryId") == line.priceId
                    && (parent != null || integer(child(price, "validityCategory"), "validityCategoryId") == line.validityId)
                    && (parent != null || (!day.isBefore(date(text(period, "timePeriodStart"))) && !day.isAfter(date(text(period, "timePeriodEnd")))))) {
                line.tariff = price;
                line.price = new BigDecimal(text(price, "productPriceAmount").replace(',', '.'));
                return line.price;
            }
        }
        throw new Fault("Pas de tarif pour le produit " + line.productId + " le " + day);
    }

    /** @return the first reason the order can't be sold, or null; its lines have been priced */
    private String validate(int portal, List<Line> lines, Element payer) {
        if (lines.isEmpty()) {
            return "La commande est vide";
        }
        if (contact(portal, integer(payer, "intContact_id")) == null) {
            return "Le client de la commande est inconnu";
        }
        if (isEmpty(text(payer, "strContact_eMail")) || !text(payer, "strContact_eMail").contains("@")) {
            return "L'adresse e-mail du client est incorrecte";
        }
        for (Line line : lines) {
            if (line.ticket == null) {
                return "Le forfait " + line.description + " n'a pas de skieur";
            }
            LocalDate start = LocalDate.parse(line.validFrom.substring(0, 10));
            Element validity = child(line.tariff, "validityCategory");
            LocalDate end = integer(validity, "validityCategoryTypageDuree") == 2
                    ? start.plusDays(integer(validity, "validityCategoryTypageQte") - 1) : start;
            String name = line.description + " (" + text(line.ticket, "strContact_firstName") + " " + text(line.ticket, "strContact_lastName") + ")";
            if (start.isBefore(LocalDate.now())) {
                return "La date de début du forfait " + name + " est passée";
            }
            if (end.isAfter(date(text(child(catalogue(line.productId), "client"), "clientEndDateSki")))) {
                return "Le forfait " + name + " dépasse la fin de la saison";
            }
            int age = Period.between(LocalDate.parse(text(line.ticket, "datContact_birthdate").substring(0, 10)), start).getYears();
            Element consumer = child(line.tariff, "consumerCategory");
            int max = integer(consumer, "consumerCategoryAgeMax");
            if (age < integer(consumer, "consumerCategoryAgeMin") || (max != 0 && age > max)) {
                return "L'âge du skieur ne correspond pas au forfait " + name;
            }
        }
        return null;
    }

    /** @return the keycard error of a ticket whose check digit (Luhn) doesn't fit chip and serial, or null */
    static String keycardError(Element ticket) {
        String chip = text(ticket, "strDCD_ChipId");
        String serial = text(ticket, "strDCD_SerialNumber");
        String luhn = text(ticket, "strDCD_LuhnNumber");
        String number = chip + "-" + serial + "-" + luhn;
        if (!number.matches("\\d{2}-\\d{20}-\\d")) {
            return KEYCARD_ERROR + " : " + number;
        }
        String digits = chip + serial;
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 0) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return (10 - sum % 10) % 10 == luhn.charAt(0) - '0' ? null : KEYCARD_ERROR + " : " + number;
    }

    private String item(Line line) {
        StringBuilder item = new StringBuilder("<stuOrderItem>").append(tag("intProduct_id", line.productId))
                .append(tag("intValidityCategory_id", line.validityId)).append(tag("intProductCategory_id", line.productCategoryId))
                .append(tag("intConsumerCategory_id", line.consumerId)).append(tag("intPriceCategory_id", line.priceId))
                .append(tag("decOrderItem_unitPrice_value", line.price.toPlainString()))
                .append(tag("decOrderItem_unitPrice_valueReel", line.price.toPlainString())).append(tag("intOrderItem_quantity", 1))
                .append(tag("datOrderItem_ValidFrom", line.validFrom.substring(0, 10) + "T00:00:00"))
                .append(tag("booOrderItem_issueOnSameTicket", line.ticket == null))
                .append(tag("bytProductCategoryType", line.categoryType));
        if (line.ticket != null) {
            item.append(tag("strOrderItem_Description", text(child(product(line.productId), "name"), "french")));
        }
        item.append(tag("booOrderItem_unitPrice_changed", line.sentPrice == null || new BigDecimal(line.sentPrice).compareTo(line.price) != 0));
        if (!line.subItems.isEmpty()) {
            item.append("<stuOrderItems>");
            for (Line sub : line.subItems) {
                item.append(item(sub));
            }
            item.append("</stuOrderItems>");
        }
        if (line.ticket != null) {
            Element ticket = line.ticket;
            item.append("<stuTicketItems><stuTicketItem>").append(tag("intContact_id", integer(ticket, "intContact_id")))
                    .append(tag("bytContact_title", 1)).append(tag("booContact_sms", false)).append(tag("strContact_mobilePhone", ""))
                    .append(tag("strContact_lastName", text(ticket, "strContact_lastName")))
                    .append(tag("strContact_firstName", text(ticket, "strContact_firstName")))
                    .append(tag("datContact_birthdate", text(ticket, "datContact_birthdate")))
                    .append(tag("strDCD_ChipId", text(ticket, "strDCD_ChipId")))
                    .append(tag("strDCD_SerialNumber", text(ticket, "strDCD_SerialNumber")))
                    .append(tag("strDCD_LuhnNumber", text(ticket, "strDCD_LuhnNumber"))).append("</stuTicketItem></stuTicketItems>");
        }
        return item.append("</stuOrderItem>").toString();
    }

    private void payment(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            query.put(pair.replaceFirst("=.*", ""), pair.replaceFirst("^[^=]*=?", ""));
        }
        int orderId = query.getOrDefault("order", "").matches("\\d+") ? Integer.parseInt(query.get("order")) : 0;
        Order order = orders.get(orderId);
        if (order == null) {
            send(exchange, 404, "text/html; charset=utf-8", "<html><body>Commande inconnue</body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (!sha1(order.portal + "+" + order.station + "+" + orderId + "+" + order.contactId).equals(query.get("SI"))) {
            send(exchange, 403, "text/html; charset=utf-8", "<html><body>Signature incorrecte</body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            // Unlike a real payment page, no payment form is ever shown: a valid signature at once
            // gets a 302 with an empty body back to the return address.
            exchange.getResponseHeaders().set("Location", RETURN_URL + orderId + "&RE=" + (paid.contains(orderId) ? 1 : 0));
            send(exchange, 302, "text/html", new byte[0]);
        }
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return the catalogue (products element) selling the product */
    private Element catalogue(int productId) {
        return (Element) product(productId).getParentNode();
    }

    private Element product(int productId) {
        for (Element catalogue : catalogues.values()) {
            for (Element product : children(catalogue, "product")) {
                if (integer(product, "productId") == productId) {
                    return product;
                }
            }
        }
        throw new Fault("Produit inconnu " + productId);
    }

    private static LocalDate date(String catalogueDate) {
        return LocalDateTime.parse(catalogueDate, CATALOGUE_DATE).toLocalDate();
    }

    private static String answer(String action, String result) {
        return soap("<" + action + "Response xmlns=\"http://tempuri.org/\"><" + action + "Result>" + result + "</" + action + "Result></" + action + "Response>");
    }

    private static String fault(String message) {
        return soap("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault>");
    }

    private static String soap(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static String tag(String name, Object value) {
        String text = value == null ? "" : escape(String.valueOf(value));
        return text.isEmpty() ? "<" + name + " />" : "<" + name + ">" + text + "</" + name + ">";
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        return document.getDocumentElement();
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name.equals(node.getLocalName()))) {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static Element child(Element parent, String name) {
        List<Element> children = children(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    private static Element first(Element parent) {
        return child(parent, null);
    }

    /** @return the text of the named child, null when it is missing or nil */
    private static String text(Element parent, String name) {
        Element child = child(parent, name);
        return child == null || "true".equals(child.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))
                ? null : child.getTextContent();
    }

    private static int integer(Element parent, String name) {
        String text = text(parent, name);
        if (text == null || !text.matches("-?\\d+")) {
            throw new Fault("Valeur entière attendue pour " + name + " : " + text);
        }
        return Integer.parseInt(text);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
