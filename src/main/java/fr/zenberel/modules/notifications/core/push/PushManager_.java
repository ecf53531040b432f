package fr.zenberel.modules.notifications.core.push;

import android.content.Context;

public final class PushManager_
    extends PushManager
{

    private Context context_;

    private PushManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call; the setting itself is shared.
     */
    public static PushManager_ getInstance_(Context context) {
        return new PushManager_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
