/*
 * Room entity for collected SIP messages in the message_collect table, plus static helpers that
 * reach its DAO through MyApplication's Room database. Reads come back from the DAO as LiveData or
 * Flow, the single delete and single insert run inside AsyncTaskMgr callbacks, and
 * deleteAllCollectMsg calls the DAO directly. updateCollectMsgList syncs the table to an incoming
 * list: stored rows whose id is absent from it are deleted, then the whole list is inserted.
 */
package com.daldaren.component.commonlib.db.room.entity;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;

import app.panel.PanelItemTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

@Entity(tableName = "message_collect")
public class SipSoltaVia implements PanelItemTag, Serializable {
    /**
     * Without ColumnInfo, Room still stores public fields such as account and name as columns
     * under their own names.
     */
    public String account;


    @NonNull
    @PrimaryKey
    public String id;

    /**
     * Room does not persist static fields; this key string lives on the class only.
     */
    @Ignore
    public static final String SIP_MSG_COLLECT = "sip_msg_collect";

    @ColumnInfo(name = "sip_msg_collect_id")
    public String collectId; //对应sip消息id

    @ColumnInfo(name = "collect_time")
    public long collectTime;

    @ColumnInfo(name = "group_id")
    public String groupId;

    public String name;

    @ColumnInfo(name = "group_name")
    public String groupName;

    @ColumnInfo(name = "sip_msg_collect_content")
    public String collectContent; //存入数据库消息内容

    @ColumnInfo(name = "sip_msg_type")
    public String msgType;

    public static void delACollectMsg(final String collectMsgId) {
        // AsyncTaskMgr.just wraps the id, and the DAO delete runs in onReceived when the task
        // delivers it.
        AsyncTaskMgr.just(collectMsgId).subscribeOnMain().subscribe(new AsyncTaskMgr.ConsumerCallback<String>() {
            @Override
            public void onReceived(String data) {
                MyApplication.getApp().getRoomDatabase().sipSoltaViaDao().delectSoltaVia(data);
            }
        });
    }

    public static void deleteAllCollectMsg() {

        // Called directly, so the delete runs on whichever thread invokes this method.
        MyApplication.getApp().getRoomDatabase().sipSoltaViaDao().deleteAllCollectMsg();

    }

    public static LiveData<List<SipSoltaVia>> loadAllData() {
        return MyApplication.getApp().getRoomDatabase().sipSoltaViaDao().loadAllSipSoltaVia();
    }

    /**
     * 获取收藏消息
     * @return
     */
    public static Flow<List<SipSoltaVia>> loadMessageCollect() {

        return MyApplication.getApp().getRoomDatabase().sipSoltaViaDao().loadMessageCollect();

    }

    public static Flow<SipSoltaVia> loadSingleCollectData(String id) {

        return MyApplication.getApp().getRoomDatabase().sipSoltaViaDao().loadSingleCollectData(id);
    }

    public static LiveData<SipSoltaVia> loadSingleData(String id) {

        return MyApplication.getApp().getRoomDatabase().sipSoltaViaDao().loadSingleData(id);
    }


    public static void updateCollectMsg(final SipSoltaVia collect) {
        // Same pattern as delACollectMsg: the DAO insert runs in onReceived with the delivered
        // entity.
        AsyncTaskMgr.just(collect).subscribeOnMain().subscribe(new AsyncTaskMgr.ConsumerCallback<SipSoltaVia>() {
            @Override
            public void onReceived(SipSoltaVia data) {
                MyApplication.getApp().getRoomDatabase().sipSoltaViaDao().insert(data);
            }
        });
    }

    public static void updateCollectMsgList(final List<SipSoltaVia> collects) {

        AsyncTaskMgr.just(collects).subscribeOnMain().subscribe(new AsyncTaskMgr.ConsumerCallback<List<SipSoltaVia>>() {
            @Override
            public void onReceived(List<SipSoltaVia> data) {

                // Example: stored a, b, c and incoming b, c, d; b and c match and are removed from
                // olds, leaving a, which is deleted before b, c and d are inserted.
                List<SipSoltaVia> olds = MyApplication.getApp().getRoomDatabase().sipSoltaViaDao().loadAllSoltaVia();
                if (olds != null) {
                    // Collects the stored rows that also appear in the incoming list, so removing
                    // them from olds leaves only the rows to delete.
                    List<SipSoltaVia> deletes = new ArrayList<>();
                    //取出数据库中 多余的收藏消息 从数据库删除
                    if (data != null) {

                        for (SipSoltaVia sipSoltaVia: olds
                        ) {

                            for (SipSoltaVia collect: data
                            ) {
                                // Rows match by primary key id only; break stops the inner scan at
                                // the first incoming row with that id.
                                if (sipSoltaVia.id.equals(collect.id)) {
                                    deletes.add(sipSoltaVia);
                                    break;
                                }

                            }
                        }
                        olds.removeAll(deletes);
                    }
                    if (olds.size() > 0) {
                        MyApplication.getApp().getRoomDatabase().sipSoltaViaDao().delectMsgCollects(olds);
                    }


                }
                //后台数据再存入本地数据库
                MyApplication.getApp().getRoomDatabase().sipSoltaViaDao().insertAll(data);
            }
        });


    }
}
