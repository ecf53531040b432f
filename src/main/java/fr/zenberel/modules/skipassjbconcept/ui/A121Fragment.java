/*
 * Shows a ski pass module screen that clears the pending pass order held by PassOrderManager once
 * its views exist, and closes the module when either the on-screen back button or the system back
 * key is pressed. Closing removes the fragment with a result code chosen from the opening mode
 * passed in as a fragment argument.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.content.Context;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.skipassjbconcept.ModuleSkiPassJbconceptFactory;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager;
import fr.zenberel.modules.skipassjbconcept.R;

@EFragment(R.layout.a121_fragment)
public class A121Fragment extends AbstractModuleFragment {

    /**
     * Read from the fragment arguments under the openingMode key; closeModule picks its result
     * code from this value, and it stays 0 when the key was never supplied.
     */
    @FragmentArg
    int openingMode;

    @Bean
    PassOrderManager passOrderManager;

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setTitle(getString(R.string.a121_fragment_title));
    }


    /**
     * Runs each time the view is created, so the order is emptied whenever this screen shows its
     * layout, not only the first time.
     */
    @AfterViews
    void afterViews() {
        // Sanity clear
        passOrderManager.clear();
    }

    @Click(R.id.back_button)
    void onBackButtonClick() {
        closeModule();
    }

    @Override
    public boolean onBackPressed() {
        // Both back paths go through closeModule; returning true reports the back press as
        // handled.
        closeModule();
        return true;
    }

    // Removes this fragment with a result code that depends on the opening mode
    private void closeModule() {

        Logger.debug("Close module " + openingMode);
        // Logged-in and not-logged modes both close with 5, login with 7 and register with 8; a
        // value matching none of the four constants removes nothing and leaves the fragment open.
        switch(openingMode){
            case ModuleSkiPassJbconceptFactory.MODE_LOGGED_IN:
                Logger.debug("A121 MODE_LOGGED_IN");
                removeFragment(5);
                break;
            case ModuleSkiPassJbconceptFactory.MODE_NOT_LOGGED:
                Logger.debug("A121 MODE_NOT LOGGED IN");
                removeFragment(5);
                break;
            case ModuleSkiPassJbconceptFactory.MODE_LOGIN:
                Logger.debug("A121 MODE_LOGIN");
                removeFragment(7);
                break;
            case ModuleSkiPassJbconceptFactory.MODE_REGISTER:
                Logger.debug("A121 MODE_REGISTER");
                removeFragment(8);
                break;
        }

    }

}
