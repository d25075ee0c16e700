/*
 * Singleton helper that checks whether a user name appears in an array of names. The single
 * instance is created on first access through the nested holder class.
 */
package app.common;

import android.text.TextUtils;

public class UserNameChecker {

    public static class SingletonHolder {
        private static final UserNameChecker INSTANCE = new UserNameChecker();

        private SingletonHolder() {}

        public static UserNameChecker getInstance() {
            return INSTANCE;
        }
    }

    public static UserNameChecker getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Matching is exact and case-sensitive. A null or empty array, or an empty or null name, gives
     * false. Array elements must not be null, because equals is called on each one.
     */
    public boolean containsUser(String[] userNames, String userName) {
        if (userNames == null || userNames.length <= 0 || TextUtils.isEmpty(userName)) {
            return false;
        }
        for (String user : userNames) {
            if (user.equals(userName)) {
                return true;
            }
        }
        return false;
    }

    private UserNameChecker() {

    }
}
