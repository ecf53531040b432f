package fr.zenberel.modules.common.modules.moduleLogin;

import android.content.Context;

import org.androidannotations.api.builder.FragmentBuilder;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Source;

/**
 * What the login module offers the other modules (its factory implements it).
 */
public interface LoginInterface {

    /** @return true when a user is signed in */
    boolean isConnected();

    /**
     * @param sourceIdToLaunch         the source to open once the user is signed in
     * @param displayInformationMessage true to tell the user why signing in is asked
     * @return the builder of the login screen of {@code source}, or null
     */
    FragmentBuilder<?, ? extends AbstractModuleFragment> getLoginFragment(Context context, Source source,
                                                                         long sourceIdToLaunch, boolean displayInformationMessage);
}
