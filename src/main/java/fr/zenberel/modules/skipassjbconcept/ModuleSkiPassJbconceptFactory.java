package fr.zenberel.modules.skipassjbconcept;

import android.app.Application;
import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.ConfigArray;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.modules.skipassjbconcept.ui.A0Fragment_;
import fr.zenberel.modules.skipassjbconcept.ui.C111Fragment_;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * factory that creates the ski pass module
 */
public class ModuleSkiPassJbconceptFactory extends BaseModuleFactory {

    public static final int MODE_REGISTER = 1;
    public static final int MODE_LOGIN = 2;

    public static final int MODE_LOGGED_IN = 3;
    public static final int MODE_NOT_LOGGED = 4;

    /**
     * register in EventBus
     * @param application The current {@link Application}.
     */
    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);

        // The guard is needed because EventBus throws if the same subscriber is registered twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * @return the module type
     */
    @Override
    public ModuleType getType() {
        return ModuleType.SKI_PASS_JB_CONCEPT;
    }

    /**
     * on login, we save the id of the jbConcept user
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final LoginManager.UserLoginEvent event) {
        // Only profiles from the JBCONCEPT provider are saved. The username must parse as an int;
        // otherwise a warning is logged and no user is stored.
        if (event.getProfile().getProviderType() != null && event.getProfile().getProviderType().equals("JBCONCEPT")) {
            String userId = event.getProfile().getUsername();
            if (userId != null) {
                try {
                    // This origin is the one the logout handler checks for.
                    AccountManager.getInstance().saveUser(Integer.parseInt(userId), AccountManager.LOGIN_WITH_LOGIN_MODULE);
                } catch (NumberFormatException ex) {
                    Logger.warn("Invalid JBConcept id", ex, new Object[0]);
                }
            }
        }
    }

    /**
     * on logout if the user logged with login module, we clear the userId
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final LoginManager.UserLogoutEvent event) {
        // The id is cleared only for users who came in through the login module. An origin of 2 or
        // 0 survives a logout.
        if (AccountManager.getInstance().getLoginOrigin() == AccountManager.LOGIN_WITH_LOGIN_MODULE) {
            AccountManager.getInstance().clearUserId();
        }
    }

    /**
     * Starts creating a new fragment for the specified module.
     *
     * @param context The current {@link Context}
     * @param source  The configuration element for the module.
     * @return A new builder to create a fragment.
     */
    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(
            final Context context, final Source source) {
        Integer portailId = source.getInteger("portalIdentifier");
        // A missing portalIdentifier is stored as 0.
        JbConceptData.portailId = portailId != null ? portailId : 0;
        JbConceptData.serverUrl = source.getString("serverUrl");
        JbConceptData.cgvUrl = source.getString("tosUrl");
        JbConceptData.cgvUrls = source.getLocalizedString("tosUrls");
        JbConceptData.keyCardImageUrl = source.getString("passImageUrl");

        Logger.debug("portailId " + JbConceptData.portailId);
        Logger.debug("serverUrl " + JbConceptData.serverUrl);
        Logger.debug("cgvUrl " + JbConceptData.cgvUrl);
        Logger.debug("keyCardImageUrl " + JbConceptData.keyCardImageUrl);

        List<ConfigArray> list = source.getArray("skipasses");
        // This map is never null. With no skipasses array it stays empty, and a repeated name
        // keeps the last url.
        HashMap<String, String> domains = new HashMap<>();
        if (list != null) {
            for (ConfigArray url : list) {
                domains.put(url.getString("name"), url.getString("url"));
                Logger.debug("domain " + url.getString("name") + "=> " + url.getString("url"));
            }
        }
        JbConceptData.domains = domains;

        // A stored user id opens the logged-in screen directly. With no stored id, A0Fragment_ is
        // opened.
        if (AccountManager.getInstance().isLoggedIn()) {
            return C111Fragment_.builder().openingMode(MODE_LOGGED_IN);
        } else {
            return A0Fragment_.builder();
        }
    }
}
