package fr.zenberel.modules.notifications.core.push;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The push notifications of this installation: whether the user wants them.
 */
@EBean
public class PushManager {

    private static final String ENABLED = "pushEnabled";

    @RootContext
    Context context;

    protected SharedPreferences preferences() {
        return context.getSharedPreferences("zenberel_push", Context.MODE_PRIVATE);
    }

    /** @return true unless the user turned push notifications off */
    public boolean isPushEnabled() {
        return preferences().getBoolean(ENABLED, true);
    }

    public void setPushEnabled(boolean enabled) {
        preferences().edit().putBoolean(ENABLED, enabled).apply();
    }
}
