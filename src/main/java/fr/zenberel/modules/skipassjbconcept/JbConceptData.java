/*
 * Static fields holding the module's shared configuration; they keep Java defaults until assigned,
 * and every reader sees the same values.
 */
package fr.zenberel.modules.skipassjbconcept;

import fr.zenberel.modules.common.LocalizedString;

import java.util.HashMap;

/**
 * holds global configuration of the jbconcept module
 */
public class JbConceptData {
    public static int portailId;

    public static String serverUrl;

    public static String cgvUrl;
    public static LocalizedString cgvUrls;

    public static String keyCardImageUrl;

    public static HashMap<String, String> domains;
}
