package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/**
 * Contacts settings: friend mode ("DEFAULT" or "CONFIRM"), org pages and the circle-head flag.
 */
public class AppContacts implements IGsonEntity {
    public String addFriendType;
    public String orgUrl;
    public String orgSelectUrl;
    public boolean circleHead;
    /** Whether users may create groups themselves (otherwise only the management backend). */
    public boolean createGroup;
    /** Whether only group admins may use "@all". */
    public boolean onlyAdminAtAll;
    /** Whether users may change their own nickname. */
    public boolean allowedChangeName;

    public String getAddFriendType() {
        return addFriendType;
    }

    public void setAddFriendType(String addFriendType) {
        this.addFriendType = addFriendType;
    }

    public String getOrgUrl() {
        return orgUrl;
    }

    public String getOrgSelectUrl() {
        return orgSelectUrl;
    }

    public boolean getCircleHead() {
        return circleHead;
    }

    public boolean getCreateGroup() {
        return createGroup;
    }

    public boolean getOnlyAdminAtAll() {
        return onlyAdminAtAll;
    }

    public boolean getAllowedChangeName() {
        return allowedChangeName;
    }
}
