package fr.zenberel.modules.common;

import android.content.Context;

public final class SettingsManager_
    extends SettingsManager
{

    private Context context_;

    private SettingsManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call; the settings themselves are shared.
     */
    public static SettingsManager_ getInstance_(Context context) {
        return new SettingsManager_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
