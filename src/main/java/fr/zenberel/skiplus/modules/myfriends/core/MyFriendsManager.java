package fr.zenberel.skiplus.modules.myfriends.core;

import android.content.Context;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.skiplus.modules.myfriends.core.rest.SkiPlusMyFriendsRepository;

/**
 * Created in MyFriendsFragment.afterViews from that fragment's Context.
 */
public class MyFriendsManager extends AbstractManager {

    private SkiPlusMyFriendsRepository repository;

    public MyFriendsManager(Context context) {
    }
}
