package app.cache.manager;

import android.content.Context;

import com.daldaren.component.commonlib.db.room.RoomAccountDateBase;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.db.dao.SipProfileDao;

/**
 * Account rows (SipProfile) of the account database; at most one of them is active.
 */
public class AccountDbUtils {

    private static SipProfileDao getDao(Context context) {
        // RoomAccountDateBase names its DAOs the other way round.
        return RoomAccountDateBase.getInstance(context).getUserInfoDao();
    }

    /** The active account, or an empty (not valid) profile. */
    public static SipProfile getActiveProfile(Context context) {
        return SipProfile.getActiveProfile(context);
    }

    /** The first account whose active flag equals the given one, or null. */
    public static SipProfile getProfile(Context context, boolean active) {
        return getDao(context).findActive(active);
    }

    /**
     * Inserts a new profile (id 0) or updates the stored one; an active profile makes every other
     * account inactive first.
     */
    public static void saveProfile(Context context, SipProfile profile) {
        SipProfileDao dao = getDao(context);
        if (profile.active) {
            dao.deactivateAll();
        }
        if (profile.id > 0 && dao.findById(profile.id) != null) {
            dao.update(profile);
        } else {
            profile.id = dao.insert(profile);
        }
    }

    public static void deactivateAccount(Context context) {
        getDao(context).deactivateAll();
    }

    public static void clearAccount(Context context) {
        getDao(context).deleteAll();
    }
}
