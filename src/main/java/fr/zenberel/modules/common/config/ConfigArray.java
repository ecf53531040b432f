/*
 * Wraps a JSON object of settings with typed reads; a null object is replaced by an empty one, so
 * reads on a missing group give null or the defaults.
 */
package fr.zenberel.modules.common.config;

import org.json.JSONObject;

/**
 * A group of settings inside a source's parameters.
 */
public class ConfigArray {

    protected final JSONObject values;

    public ConfigArray(JSONObject values) {
        this.values = values != null ? values : new JSONObject();
    }

    public String getString(String key) {
        // Missing keys and JSON null both give null; other values become their text.
        return values.isNull(key) ? null : values.optString(key);
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value != null ? value : defaultValue;
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return values.optBoolean(key, defaultValue);
    }
}
