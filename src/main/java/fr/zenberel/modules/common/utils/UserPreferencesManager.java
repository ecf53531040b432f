package fr.zenberel.modules.common.utils;

import com.orhanobut.hawk.Hawk;

import java.util.Collections;
import java.util.Set;

/**
 * The user's choices kept on the device (Hawk), such as the categories left out of a source
 * ("dynamic_preference_<source id>").
 */
public class UserPreferencesManager {

    /**
     * @return the identifiers kept under {@code key}, none when there are none
     */
    public Set<String> getIdentifiers(String key) {
        return Hawk.get(key, Collections.<String>emptySet());
    }
}
