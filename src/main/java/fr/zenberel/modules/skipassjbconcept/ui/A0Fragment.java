/*
 * Entry screen of the ski pass module. It titles the top bar and sends each of three button taps
 * to a different next fragment, passing the current sourceId along. Only the quick path also marks
 * A1 as opened in the not-logged mode.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.skipassjbconcept.ModuleSkiPassJbconceptFactory;
import fr.zenberel.modules.skipassjbconcept.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.a0_fragment)
public class A0Fragment extends AbstractModuleFragment {

    @ViewById
    ViewGroup
            quickButton,
            loginButton,
            registerButton;

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        // Set after the base configuration so this title is the last value written to
        // topBarConfig.
        topBarConfig.setTitle(getString(R.string.module_skipass_title));
    }

    @AfterViews
    void afterViews() {
    }

    @Click(R.id.quick_button)
    void onQuickButtonClick(View view) {
        // Quick access skips both login and registration, so A1 is told through openingMode that
        // no account is in use.
        startFragment(A1Fragment_.builder().sourceId(sourceId).openingMode(ModuleSkiPassJbconceptFactory.MODE_NOT_LOGGED));
    }

    @Click(R.id.login_button)
    void onLoginButtonClick(View view) {
        startFragment(B1Fragment_.builder().sourceId(sourceId));
    }

    @Click(R.id.register_button)
    void onRegisterButtonClick(View view) {
        startFragment(C1Fragment_.builder().sourceId(sourceId));
    }
}
