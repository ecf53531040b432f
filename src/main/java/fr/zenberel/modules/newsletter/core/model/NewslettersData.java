/*
 * Immutable subscription request: the constructor sets all eight final fields once and the getters
 * only read them. NewsLetterFragment builds one per submission and NewsletterService.subscribe
 * sends it as the request body.
 */
package fr.zenberel.modules.newsletter.core.model;

/**
 * A subscription to the newsletters: who, and which ones (the resort's, its partners' offers).
 */
public class NewslettersData {

    private final long appId;
    private final long sourceId;
    private final String uid;
    private final String firstName;
    private final String lastName;
    private final String email;
    /**
     * True when the user ticked the station box; partner holds the partenaire box.
     */
    private final boolean station;
    private final boolean partner;

    /**
     * The two booleans come last and share a type, so a caller that swaps them still compiles;
     * station must precede partner.
     */
    public NewslettersData(long appId, long sourceId, String uid, String firstName, String lastName, String email,
                           boolean station, boolean partner) {
        this.appId = appId;
        this.sourceId = sourceId;
        this.uid = uid;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.station = station;
        this.partner = partner;
    }

    public long getAppId() {
        return appId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public String getUid() {
        return uid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public boolean isStation() {
        return station;
    }

    public boolean isPartner() {
        return partner;
    }
}
