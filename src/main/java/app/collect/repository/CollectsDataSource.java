/*
 * Declares the read side of the collect data source: two queries that return LiveData wrapping a
 * DataResult of SipSoltaVia, one for all entries and one for a single id.
 */
package app.collect.repository;

public abstract interface CollectsDataSource {
    @org.jetbrains.annotations.NotNull()
    public abstract androidx.lifecycle.LiveData<app.collect.result.DataResult<com.daldaren.component.commonlib.db.room.entity.SipSoltaVia>> queryCollects();

    @org.jetbrains.annotations.NotNull()
    public abstract androidx.lifecycle.LiveData<app.collect.result.DataResult<com.daldaren.component.commonlib.db.room.entity.SipSoltaVia>> queryACollect(@org.jetbrains.annotations.NotNull()
    java.lang.String id);
}
