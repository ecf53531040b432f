/*
 * Holds one text in several languages as an ordered map from language code to value, built from
 * JSON or from a parcel, and resolves it for the current language. fromJson and the parcel creator
 * both start from the single-value constructor and then clear its map, so their keys come only
 * from the input; get picks the current language's entry or falls back to the first one inserted.
 */
package fr.zenberel.modules.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import fr.zenberel.modules.common.language.LanguageHelper;

/**
 * A text given in several languages (ISO 639-1 code to value).
 */
public class LocalizedString implements Parcelable {

    /**
     * Insertion order is kept so that get's fallback is the first language listed in the JSON or
     * written to the parcel.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public LocalizedString(String value) {
        // A plain value is the only entry, so get returns it through the first-entry fallback.
        values.put("", value);
    }

    /**
     * @param json a plain string, or an object of language code to value
     */
    public static LocalizedString fromJson(Object json) {
        if (!(json instanceof JSONObject)) {
            // Null and JSON null give null rather than an object; numbers or booleans become their
            // text.
            return json == null || json == JSONObject.NULL ? null : new LocalizedString(json.toString());
        }
        LocalizedString result = new LocalizedString(null);
        result.values.clear();
        JSONObject object = (JSONObject) json;
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns a non-string value into its text, e.g. {"fr": 3} stores "3".
            result.values.put(key, object.optString(key));
        }
        return result;
    }

    /**
     * @return the value in the current language, else the first one given
     */
    public String get() {
        String value = values.get(LanguageHelper.getLanguageISO2Value());
        // Example: with {en: Hi, fr: Salut} and current language de, no entry matches and the
        // first, Hi, is returned; an empty map gives null.
        return value != null || values.isEmpty() ? value : values.values().iterator().next();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(values.size());
        for (Map.Entry<String, String> entry : values.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<LocalizedString> CREATOR = new Creator<LocalizedString>() {
        @Override
        public LocalizedString createFromParcel(Parcel in) {
            LocalizedString result = new LocalizedString(null);
            result.values.clear();
            // Reads the count written first, then that many key and value pairs, in the order
            // writeToParcel wrote them.
            for (int i = in.readInt(); i > 0; i--) {
                result.values.put(in.readString(), in.readString());
            }
            return result;
        }

        @Override
        public LocalizedString[] newArray(int size) {
            return new LocalizedString[size];
        }
    };
}
