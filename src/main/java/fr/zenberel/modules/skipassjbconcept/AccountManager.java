/*
 * Stores the logged-in user id and how that login happened in Hawk storage, behind one lazily
 * created shared instance.
 */
package fr.zenberel.modules.skipassjbconcept;

import com.orhanobut.hawk.Hawk;

public class AccountManager {
    private static final String USER_ID_KEY = "USER_ID_KEY";
    private static final String LOGIN_ORIGIN_KEY = "LOGIN_ORIGIN_KEY";

    public static final int LOGIN_WITH_LOGIN_MODULE = 1;
    public static final int LOGIN_WITH_JB_CONCEPT_MODULE = 2;

    private static AccountManager instance;

    private AccountManager() {
    }

    /**
     * get AccountManager instance
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void saveUser(int userId, int loginOrigin) {
        Hawk.put(USER_ID_KEY, userId);
        Hawk.put(LOGIN_ORIGIN_KEY, loginOrigin);
    }

    public boolean isLoggedIn() {
        // Relies on getUserId returning 0 when nothing is stored, so a saved id of 0 also counts
        // as logged out.
        return getUserId() != 0;
    }

    public void clearUserId(){
        Hawk.delete(USER_ID_KEY);
        Hawk.delete(LOGIN_ORIGIN_KEY);
    }

    public int getUserId() {
        return Hawk.get(USER_ID_KEY, 0);
    }

    public int getLoginOrigin() {
        return Hawk.get(LOGIN_ORIGIN_KEY, 0);
    }
}
