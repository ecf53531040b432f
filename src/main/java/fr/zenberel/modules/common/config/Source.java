/*
 * Parses one source entry: its id, type and title at the top level, with the parameters object as
 * the settings the inherited reads see. Its factory is looked up by type in the module registry on
 * each call.
 */
package fr.zenberel.modules.common.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.modules.ModuleRegistry;
import fr.zenberel.modules.common.modules.ModuleType;

/**
 * One configured instance of a module: its id, module type, title and parameters.
 */
public class Source extends ConfigArray {

    private final long id;
    private final ModuleType type;
    private final LocalizedString title;

    public Source(JSONObject json) {
        super(json.optJSONObject("parameters"));
        id = json.optLong("id");
        // valueOf throws for a missing or unknown type, which stops the whole configuration from
        // being parsed.
        type = ModuleType.valueOf(json.optString("type"));
        title = LocalizedString.fromJson(json.opt("title"));
    }

    public long getId() {
        return id;
    }

    public ModuleType getType() {
        return type;
    }

    public String getTitle() {
        return title != null ? title.get() : null;
    }

    public BaseModuleFactory getFactory() {
        return ModuleRegistry.getFactory(type);
    }

    public Integer getInteger(String key) {
        // Missing or JSON null gives null; a non-numeric value gives 0, the default optInt then
        // returns.
        return values.isNull(key) ? null : values.optInt(key);
    }

    public int getInteger(String key, int defaultValue) {
        return values.optInt(key, defaultValue);
    }

    public ConfigArray getMap(String key) {
        JSONObject map = values.optJSONObject(key);
        return map != null ? new ConfigArray(map) : null;
    }

    public List<ConfigArray> getArray(String key) {
        JSONArray array = values.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<ConfigArray> result = new ArrayList<>();
        // Each element that is not an object becomes an empty group, so the list length matches
        // the array.
        for (int i = 0; i < array.length(); i++) {
            result.add(new ConfigArray(array.optJSONObject(i)));
        }
        return result;
    }

    public LocalizedString getLocalizedString(String key) {
        return LocalizedString.fromJson(values.opt(key));
    }
}
