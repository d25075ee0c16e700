/*
 * Declares the stored user profile operations: bulk insert and update of whole UserProfile
 * objects, single-field updates keyed by user id, and reads of one profile or its departments
 * string.
 */
package app.db.dao;

import androidx.room.Dao;
import android.database.Cursor;
import com.daldaren.component.commonlib.db.room.entity.UserProfile;

/** Queries of the user_profile table; the hand-written UserProfileDaoImpl carries the SQL. */
@Dao
public interface ContactDao {
    /**
     * Varargs, so one call can write several profiles, or none.
     */
    void insertUserProfiles(UserProfile... userProfile);

    void updateUserProfiles(UserProfile... userProfile);

    void updateAcceptMsg(String userId, boolean accept);

    void updateHeadUrl(String userId, String headUrl);

    void updateCnName(String userId, String cnName);

    void updateWorkStatus(String userId, String workStatus);

    String getDeptsGson(String userId);

    void updateNickName(String userId, String nickName);

    void updateNickNameAndHeadUrl(String userId, String nickname, String headUrl);

    UserProfile getUserProfile(String userId);
}
