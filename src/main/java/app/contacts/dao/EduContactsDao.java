/*
 * Declares access to stored EduContacts rows, both single contacts and groups, which are told
 * apart by type and group type. Writes insert or update one entity or change single columns such
 * as the delete state, group members, name, identity and mute. Reads come three ways: entities and
 * string lists built once per call, one LiveData of ids, and many raw Cursors.
 */
package app.contacts.dao;

import androidx.room.Dao;
import android.database.Cursor;
import androidx.lifecycle.LiveData;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import java.util.ArrayList;
import java.util.List;

/** Queries of the EduContacts table; the hand-written EduContactsDaoImpl carries the SQL. */
@Dao
public interface EduContactsDao {
    long insertContact(EduContacts eduContacts);

    int updateContact(EduContacts eduContacts);

    void markOtherDeleted(int id, int type);

    void markOtherGroupDeleted(int type, int id, String group_type);

    void deleteContactById(String id, int type);

    void deleteContactsByGroup(int type, String group_type);

    void updateDeleteState(String id, int is_deleted);

    void markGroupsDeleted(int type, String groupType);

    int markContactDeleted(String id);

    void updateGroupMembers(String groupId, String mGroupMembers);

    void updateCnName(String id, String cnName);

    void updateGroupIdentityAndMute(String groupId, int indentity, String muteStr);

    void updateGroupMute(String groupId, String muteStr);

    /**
     * getContactsByTypes and queryContactsByTypes take the same two ints; one gives a List and the
     * other a Cursor.
     */
    List<EduContacts> getContactsByTypes(int groupType, int type);

    EduContacts getContactById(String id);

    EduContacts getGroupContact(String id);

    /**
     * Each Cursor-returning method hands over an open cursor that the caller must close after
     * reading. A cursor given to SortKeyViewHelper.bindSortKey must carry the
     * EDU_CONTACTS_SORT_KEY_PRIMARY column, since that method moves back a row and reads the
     * previous row's sort key from it.
     */
    Cursor queryContactById(String id);

    String getGroupMembers(String id);

    String getGroupMute(String groupId);

    String getContactName(String id);

    String getContactAdmin(String id);

    List<String> getContactNamesExcludingGroup(int type, String group_type);

    List<String> getContactIdsExcludingGroup(int type, String group_type);

    /**
     * This returns LiveData rather than a list, so callers observe it instead of reading one
     * value.
     */
    LiveData<List<String>> observeContactIds(int type, String groupType);

    String getExistingContactId(String id);

    String getContactIdByTypes(String id, int type, String groupType);

    Cursor queryMassContactById(String id);

    List<EduContacts> getNonGroupContacts(int type, String group_type);

    Cursor loadAllContacts();

    Cursor queryVisibleContacts(int type, String groupType, String userName);

    Cursor loadVisibleContacts(int type, String groupType);

    Cursor filterVisibleContacts(int type, String groupType, String filterId, String filterName, String filterSort);

    Cursor filterVisibleGroupContacts(int type, String groupType, String filterId, String filterName, String filterSort, String userName);

    Cursor filterGroupsByName(String group_type, int type, String contentName, String contentSort);

    Cursor searchGroupByFilter(int group_type, int type, String contentId, String contentName, String contentSort);

    Cursor searchContactsInGroup(String group_type, int type, String contentId, String contentName, String contentSort);

    /**
     * Three searches take a row cap, always as the last argument: this one,
     * searchPickContactsByLimit and searchContactsByGroupLimit.
     */
    Cursor searchContactsWithLimit(String id, String cnName, int type, String groupType, String groupType2, int limit);

    Cursor searchPickContacts(String id, String cnName, int type, String groupType);

    Cursor searchPickContactsByLimit(String filter, int type, int limit);

    Cursor searchContactsOrdered(String filter, int type);

    Cursor searchContactsByGroup(String filter, int type, String groupType);

    Cursor searchContactsByGroupLimit(String filter, int type, String groupType, int limit);

    Cursor loadContactBasicById(String id);

    Cursor queryContactsByTypes(int groupType, int type);

    Cursor filterContactsByTypes(int groupType, int type, String filterName, String filterSort);

    Cursor loadContactsByName(int type, String contentName, String contentSort);

    Cursor loadContactsByGroupTypes(int type, String groupType, String groupType2);

    Cursor loadAdminContacts(int type, String userName);

    Cursor filterAdminContacts(int type, String contentName, String contentSort, String userName);

    Cursor filterNonAdminContacts(int type, String contentName, String contentSort, String userName);

    Cursor loadNonAdminContacts(int type, String userName);

    Cursor countGroupsByType(int type, String groupType, String groupType2);

    Cursor countGroupTags(String group_type, String group_type2, int type);

    Cursor loadGroupsByTag(String group_tag);

    Cursor loadContactsByType(int type);

    Cursor loadGroupContacts(String group_type, int type);

    int getGroupMemberCount(String id);
}
