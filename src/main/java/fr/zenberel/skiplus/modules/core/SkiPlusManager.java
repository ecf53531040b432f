package fr.zenberel.skiplus.modules.core;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingSyncService;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingSyncService_;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_;

/**
 * Runs Ski+ as a module of the resort's app.
 */
public final class SkiPlusManager {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private SkiPlusManager() {
    }

    /**
     * Runs {@code task} off the main thread, after the reference data updates already asked for.
     */
    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Sets the module up when its screen is built: the notification channel and the activity that a
     * badge notification opens (the one showing the module), then, off the main thread, the
     * reference data; with a Ski+ user signed in, the tracking and its sync start.
     */
    public static void initModuleMode(Context context) {
        if (context instanceof Activity) {
            TrackingSyncService.mainActivity = context.getClass();
        }
        final Context application = context.getApplicationContext();
        TrackingService.createNotificationChannel(application);
        EXECUTOR.execute(() -> {
            updateReferenceData(application);
            if (UserHelper.getCurrentUserId(application) != 0) {
                TrackingService_.intent(application).start();
                TrackingSyncService_.intent(application).start();
            }
        });
    }

    /** Downloads the reference data changed since the last time (a failure is logged). */
    public static void updateReferenceData(Context context) {
        try {
            new TrackingRestService(context).updateReferenceData();
        } catch (Exception e) {
            Logger.warn("Ski+ reference data not updated", e);
        }
    }
}
