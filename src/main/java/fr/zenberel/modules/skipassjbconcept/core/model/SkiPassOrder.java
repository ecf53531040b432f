/*
 * Serializable holder for one basket line, read and written only through plain getters and setters
 * with no checks. Until a setter runs, id and startDate stay 0, skier, pass and serialNumber stay
 * null, and insurance stays false.
 */
package fr.zenberel.modules.skipassjbconcept.core.model;

import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;

import java.io.Serializable;

/**
 * One line of the basket: a skier, the pass, its start day (ms), the keycard and the
 * insurance choice.
 */
public class SkiPassOrder implements Serializable {

    /**
     * Nothing in this class assigns id except setId, so it reads 0 until then.
     */
    private int id;
    private ContactWithKeycardResult skier;
    private Pass pass;
    /**
     * Milliseconds, so a start day must be given as an epoch time, not a day count.
     */
    private long startDate;
    private String serialNumber;
    private boolean insurance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ContactWithKeycardResult getSkier() {
        return skier;
    }

    public void setSkier(ContactWithKeycardResult skier) {
        this.skier = skier;
    }

    public Pass getPass() {
        return pass;
    }

    public void setPass(Pass pass) {
        this.pass = pass;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public boolean hasInsurance() {
        return insurance;
    }

    public void setInsurance(boolean insurance) {
        this.insurance = insurance;
    }
}
