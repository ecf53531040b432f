package fr.zenberel.modules.common.language;

import java.util.Locale;

public final class LanguageHelper {

    private LanguageHelper() {
    }

    /**
     * @return the two-letter code of the device's language, e.g. "fr"
     */
    public static String getLanguageISO2Value() {
        return Locale.getDefault().getLanguage();
    }
}
