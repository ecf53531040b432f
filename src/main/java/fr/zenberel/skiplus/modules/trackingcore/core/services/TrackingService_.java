/*
 * A subclass of TrackingService that adds a static intent(context) entry point. It returns a
 * ServiceIntentBuilder aimed at this subclass, through which the service is started.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.services;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class TrackingService_
    extends TrackingService
{


    public static TrackingService_.IntentBuilder_ intent(Context context) {
        return new TrackingService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<TrackingService_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, TrackingService_.class);
        }

    }

}
