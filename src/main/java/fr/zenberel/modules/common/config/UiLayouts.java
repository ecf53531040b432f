package fr.zenberel.modules.common.config;

import androidx.annotation.LayoutRes;

import org.json.JSONObject;

import fr.zenberel.modules.common.R;

/**
 * The layouts the widgets show, by key (e.g. "MOUNTAIN_WEATHER_WINTER"): the layout the
 * configuration's "uiLayouts" names for the key, else the layout named as the key in lower case.
 */
public class UiLayouts {

    /** A layout resource. */
    public static class Layout {

        private final int layoutId;

        Layout(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
        }

        @LayoutRes
        public int getLayoutId() {
            return layoutId;
        }
    }

    private final JSONObject names;

    UiLayouts(JSONObject names) {
        this.names = names != null ? names : new JSONObject();
    }

    /**
     * @return the layout of {@code key}, null when there is none
     */
    public Layout getLayout(String key) {
        if (key == null) {
            return null;
        }
        String name = names.optString(key, key.toLowerCase(java.util.Locale.ROOT));
        try {
            return new Layout(R.layout.class.getField(name).getInt(null));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}
