/*
 * Supplies LocationManager's dependencies from a Context and routes connection failures to the
 * main thread. Each getInstance_ call builds a new instance whose init_ fills the inherited
 * context, platform location manager and settings manager fields.
 */
package fr.zenberel.skiplus.modules.core.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import fr.zenberel.modules.common.SettingsManager_;

import org.androidannotations.api.UiThreadExecutor;

public final class LocationManager_
    extends LocationManager
{

    private Context context_;

    private LocationManager_(Context context) {
        context_ = context;
        init_();
    }

    public static LocationManager_ getInstance_(Context context) {
        return new LocationManager_(context);
    }

    private void init_() {
        locationSystemManager = ((android.location.LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
        settingsManager = SettingsManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        // Reruns init_ with the new context but leaves googleApiClient as it was built.
        context_ = context;
        init_();
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        // On the main thread the base handler runs directly; from any other thread it is posted to
        // the UI thread with no delay and an empty task id.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onConnectionFailed(connectionResult);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    LocationManager_.super.onConnectionFailed(connectionResult);
                }

            }, 0L);
        }
    }
}
