package com.daldaren.component.commonlib.db.room.entity;

/**
 * One row of the contacts view of the account database: a user profile or a contacts row (person,
 * group, mass), with the columns CallerInfo reads. Rows come from ViewContactsDao.
 */
public class ViewContacts {
    public String id;
    public String cnName;
    public String headUrl;
    public long updateTime;
    public String workStatus_gson;
    public int group_identity;
    public int createType;
}
