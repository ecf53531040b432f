/*
 * Stores pass serial strings in private SharedPreferences, one string set per contact id, and the
 * overloads without an id use 0. The context field must be set before any call.
 */
package fr.zenberel.modules.skipassjbconcept;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PassSerialManager {

    private static final String SHARED_PREFS_NAME = "ModuleSkiPassJbconceptPrefs";
    private static final String SHARED_PREFS_KEY = "ModuleSkiPassJbconceptPassList";

    Context context;

    public void addSerial(int contactId, String serial) {
        final Set<String> savedSerials = getSerialList(contactId);
        // The set is copied because Android forbids modifying the instance that getStringSet
        // returns. Adding a serial that is already there leaves the set unchanged.
        final Set<String> serials = new HashSet<String>(savedSerials);
        serials.add(serial);
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putStringSet(getKey(contactId), serials)
                .apply();
    }

    public void addSerial(String serial) {
        addSerial(0, serial);
    }

    public Set<String> getSerialList(int contactId) {
        // A contact with nothing saved gets this fresh empty set.
        final Set<String> emptySet = new HashSet<String>();
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getStringSet(getKey(contactId), emptySet);
    }

    public Set<String> getSerialList() {
        return getSerialList(0);
    }

    private String getKey(int contactId) {
        // For example, contact 42 gives the key ModuleSkiPassJbconceptPassList42.
        return SHARED_PREFS_KEY + contactId;
    }

    void addSerials() {
    }

}
