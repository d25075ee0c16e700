/*
 * Implements CollectsService as one shared instance. Each method passes its arguments straight to
 * a static method on SipSoltaVia with the same name, except loadSoltaVia, which calls
 * loadMessageCollect. The constructor is private, so callers reach the instance through
 * getInstance or Companion.getInstance. Reads come back as LiveData or coroutine Flow exactly as
 * SipSoltaVia returns them, and writes and deletes return nothing.
 */
package app.collect.repository.local.service;

/**
 * Single shared instance that forwards every call to the static methods on SipSoltaVia without
 * adding its own logic.
 */
public final class CollectsServiceImpl implements app.collect.repository.local.service.CollectsService {
    @org.jetbrains.annotations.NotNull()
    private static final app.collect.repository.local.service.CollectsServiceImpl INSTANCE = new app.collect.repository.local.service.CollectsServiceImpl();
    @org.jetbrains.annotations.NotNull()
    public static final app.collect.repository.local.service.CollectsServiceImpl.Companion Companion = new app.collect.repository.local.service.CollectsServiceImpl.Companion();
    
    /**
     * Private, so no second instance can be created outside this class.
     */
    private CollectsServiceImpl() {
        super();
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public androidx.lifecycle.LiveData<com.daldaren.component.commonlib.db.room.entity.SipSoltaVia> loadSingleData(@org.jetbrains.annotations.NotNull()
    java.lang.String id) {
        // Marked Nullable, so callers must check the result for null before observing it.
        return com.daldaren.component.commonlib.db.room.entity.SipSoltaVia.loadSingleData(id);
    }
    
    @java.lang.Override()
    public void deleteAllCollectMsg() {
        com.daldaren.component.commonlib.db.room.entity.SipSoltaVia.deleteAllCollectMsg();
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public kotlinx.coroutines.flow.Flow<com.daldaren.component.commonlib.db.room.entity.SipSoltaVia> loadSingleCollectData(@org.jetbrains.annotations.NotNull()
    java.lang.String id) {
        return com.daldaren.component.commonlib.db.room.entity.SipSoltaVia.loadSingleCollectData(id);
    }
    
    @java.lang.Override()
    public void updateCollectMsgList(@org.jetbrains.annotations.NotNull()
    java.util.List<? extends com.daldaren.component.commonlib.db.room.entity.SipSoltaVia> soltaViaList) {
        // The raw List cast drops the wildcard type, so a list typed with SipSoltaVia subtypes can
        // be handed to the static method unchanged.
        com.daldaren.component.commonlib.db.room.entity.SipSoltaVia.updateCollectMsgList((java.util.List) soltaViaList);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public androidx.lifecycle.LiveData<java.util.List<com.daldaren.component.commonlib.db.room.entity.SipSoltaVia>> loadAllData() {
        return com.daldaren.component.commonlib.db.room.entity.SipSoltaVia.loadAllData();
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public kotlinx.coroutines.flow.Flow<java.util.List<com.daldaren.component.commonlib.db.room.entity.SipSoltaVia>> loadSoltaVia() {
        // Note the different target name: this forwards to loadMessageCollect, not a method called
        // loadSoltaVia.
        return com.daldaren.component.commonlib.db.room.entity.SipSoltaVia.loadMessageCollect();
    }
    
    @java.lang.Override()
    public void delACollectMsg(@org.jetbrains.annotations.NotNull()
    java.lang.String soltaViaId) {
        com.daldaren.component.commonlib.db.room.entity.SipSoltaVia.delACollectMsg(soltaViaId);
    }
    
    @java.lang.Override()
    public void updateCollectMsg(@org.jetbrains.annotations.NotNull()
    com.daldaren.component.commonlib.db.room.entity.SipSoltaVia soltaVia) {
        com.daldaren.component.commonlib.db.room.entity.SipSoltaVia.updateCollectMsg(soltaVia);
    }
    
    @org.jetbrains.annotations.NotNull()
    public static final app.collect.repository.local.service.CollectsServiceImpl getInstance() {
        return INSTANCE;
    }
    
    public static final class Companion {
        
        @org.jetbrains.annotations.NotNull()
        public final app.collect.repository.local.service.CollectsServiceImpl getInstance() {
            // Delegates to the static getInstance, so both access routes share INSTANCE.
            return app.collect.repository.local.service.CollectsServiceImpl.getInstance();
        }
        
        private Companion() {
            super();
        }
    }
}
