/*
 * Builds start Intents for TrackingSyncService_: intent(context) returns an IntentBuilder_, whose
 * constructor passes the context and this class to the AndroidAnnotations ServiceIntentBuilder so
 * the Intent it builds targets this service.
 */
package fr.zenberel.skiplus.modules.tracking.core.services;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class TrackingSyncService_
    extends TrackingSyncService
{


    public static TrackingSyncService_.IntentBuilder_ intent(Context context) {
        return new TrackingSyncService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<TrackingSyncService_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, TrackingSyncService_.class);
        }

    }

}
