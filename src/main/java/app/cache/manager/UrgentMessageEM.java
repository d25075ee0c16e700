/*
 * Wraps the urgent-message DAO of the Room database behind one shared instance. Every call fetches
 * the database from the given Context and then inserts, deletes all, deletes by id, checks for
 * existence or queries everything.
 */
package app.cache.manager;

import com.daldaren.component.commonlib.db.room.RoomCloudDatebase;

public final class UrgentMessageEM {
    @org.jetbrains.annotations.NotNull()
    public static final app.cache.manager.UrgentMessageEM instance = new UrgentMessageEM();
    
    private UrgentMessageEM() {
        super();
    }
    
    public final void deleteUrgentMessage(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        // Removes every stored urgent message; the overload below removes only the one with the
        // given id.
        RoomCloudDatebase.getInstance(context).getUrgentMessageDao().deleteAll();
    }
    
    public final void insertUrgentMessage(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    com.daldaren.component.commonlib.api.message.UrgentMessageBean urgentMessageBean) {
        RoomCloudDatebase.getInstance(context).getUrgentMessageDao().insert(urgentMessageBean);
    }
    
    public final void deleteUrgentMessage(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    java.lang.String id) {
        RoomCloudDatebase.getInstance(context).getUrgentMessageDao().deleteById(id);
    }
    
    public final boolean hasUrgentMessage(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        // True when the DAO count is anything but zero, so an empty table gives false.
        return RoomCloudDatebase.getInstance(context).getUrgentMessageDao().count() != 0;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final java.util.List<com.daldaren.component.commonlib.api.message.UrgentMessageBean> queryAllUrgentMessage(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        // Returns the DAO's list as is, annotated as possibly null.
        return RoomCloudDatebase.getInstance(context).getUrgentMessageDao().queryAll();
    }
}
