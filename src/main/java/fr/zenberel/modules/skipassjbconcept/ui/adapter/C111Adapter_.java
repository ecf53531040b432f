/*
 * Wraps C111Adapter with a stored Context set by getInstance_ or replaced by rebind; init_ is
 * empty, so both paths only record the context.
 */
package fr.zenberel.modules.skipassjbconcept.ui.adapter;

import android.content.Context;

public final class C111Adapter_
    extends C111Adapter
{

    private Context context_;

    private C111Adapter_(Context context) {
        context_ = context;
        init_();
    }

    public static C111Adapter_ getInstance_(Context context) {
        return new C111Adapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
