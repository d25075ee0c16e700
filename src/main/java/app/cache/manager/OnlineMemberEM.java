/*
 * Gives access to online-member rows in the app's Room database through one shared instance.
 * getOnlineMember reads a row by id and inserts a new one when none exists, and
 * updateMeetingOnlineMember passes a group id and value straight to the DAO.
 */
package app.cache.manager;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.db.room.entity.OnlineMember;

public final class OnlineMemberEM {
    @org.jetbrains.annotations.NotNull()
    public static final app.cache.manager.OnlineMemberEM instance = new OnlineMemberEM();
    
    private OnlineMemberEM() {
        super();
    }
    
    @org.jetbrains.annotations.Nullable()
    public final com.daldaren.component.commonlib.db.room.entity.OnlineMember getOnlineMember(@org.jetbrains.annotations.NotNull()
    java.lang.String id) {
        // The row is looked up first, and only a miss leads to the insert below, so a later call
        // with the same id can find the stored row.
        OnlineMember member = MyApplication.getApp().getRoomDatabase().getOnlineMemberDao().getOnlineMember(id);
        if (member == null) {
            // no record yet: create and store one for this id
            member = new OnlineMember(id);
            MyApplication.getApp().getRoomDatabase().getOnlineMemberDao().insert(member);
        }
        return member;
    }
    
    public final void updateMeetingOnlineMember(@org.jetbrains.annotations.NotNull()
    java.lang.String groupId, @org.jetbrains.annotations.Nullable()
    java.lang.String onlineMember) {
        MyApplication.getApp().getRoomDatabase().getOnlineMemberDao().updateMeetingOnlineMember(groupId, onlineMember);
    }
}
