package fr.zenberel.modules.help.core.model;

import java.io.Serializable;

/**
 * A number of the help screen (the help source's "phones"): what it is, the number, and whether
 * the user can send it their position.
 */
public class Phone implements Serializable {

    private final String name;
    private final String number;
    private final boolean sendPosition;

    public Phone(String name, String number, boolean sendPosition) {
        this.name = name;
        this.number = number;
        this.sendPosition = sendPosition;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isSendPosition() {
        return sendPosition;
    }
}
