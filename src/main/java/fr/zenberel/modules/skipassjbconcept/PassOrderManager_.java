/*
 * Keeps one shared PassOrderManager_ per process, created lazily on the first getInstance_ call
 * with the application context. Construction runs with the view-change notifier cleared and then
 * restores the previous one, and later calls return the same instance.
 */
package fr.zenberel.modules.skipassjbconcept;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PassOrderManager_
        extends PassOrderManager {

    private static PassOrderManager_ instance_;
    private Context context_;

    private PassOrderManager_(Context context) {
        context_ = context;
    }

    public static PassOrderManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's context, because the
            // instance lives as long as the process.
            instance_ = new PassOrderManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
