package fr.zenberel.skiplus.modules.myfriends.core;

import android.content.Context;

import java.util.ArrayList;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.core.rest.SkiPlusMyFriendsRepository;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;

/**
 * Created in MyFriendsFragment.afterViews from that fragment's Context.
 */
public class MyFriendsManager extends AbstractManager {

    private SkiPlusMyFriendsRepository repository;

    private final ConfigHelper configHelper;

    public MyFriendsManager(Context context) {
        configHelper = ConfigHelper.getInstance(context);
        repository = new SkiPlusMyFriendsRepository(configHelper.getURLWebService());
    }

    /** @return the signed-in Ski+ user's friends (a network call: not on the main thread), null when not retrieved */
    public ArrayList<Friend> getFriends() {
        return repository.getFriends(configHelper.getCurrentUserId());
    }
}
