/*
 * Creates a new PassSerialManager_ on each getInstance_ call. init_ copies the held context into
 * the inherited context field and then runs addSerials, and rebind repeats this with a new
 * context.
 */
package fr.zenberel.modules.skipassjbconcept;

import android.content.Context;

public final class PassSerialManager_
        extends PassSerialManager {

    private Context appContext;

    private PassSerialManager_(Context context) {
        appContext = context;
        init_();
    }

    public static PassSerialManager_ getInstance_(Context context) {
        return new PassSerialManager_(context);
    }

    private void init_() {
        context = appContext;
        addSerials();
    }

    public void rebind(Context context) {
        appContext = context;
        init_();
    }

}
