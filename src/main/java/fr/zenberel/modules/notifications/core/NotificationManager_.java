/*
 * Creates NotificationManager instances bound to an Android context: the constructor and rebind
 * both store the given context in context_ and then call init_, which copies it into the inherited
 * context field.
 */
package fr.zenberel.modules.notifications.core;

import android.content.Context;

public final class NotificationManager_
    extends NotificationManager
{

    private Context context_;

    private NotificationManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call; the messages themselves are shared.
     */
    public static NotificationManager_ getInstance_(Context context) {
        return new NotificationManager_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
