package com.daldaren.basicres.api;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/**
 * Mode a group member list is opened in; the constant names form the JSON value, so renaming one
 * changes the serialized form.
 */
public enum GroupMemberViewType implements IGsonEntity {
    VIEW_MEMBER,    // 群成员详情
    VIEW_ATALL,     // @功能
    DELETE_MEMBER,  // 删除群成员
    ADD_GROUP_ADMIN,// 设置群管理员
    CHANGE_OWNER,   // 转让群主
    SELECT_GROUP_MEMBERS, // 选择群成员
    URGENT_MESSAGE, // 是否开启紧急消息
    WORK_AT,
    GROUP_MUTE,//全员禁言
}
