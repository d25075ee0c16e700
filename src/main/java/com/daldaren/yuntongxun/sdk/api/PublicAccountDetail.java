/*
 * Read-only holder for a public account's detail: the fields have no setters and no constructor
 * arguments, so they keep Java defaults (null for the name, codes and list, false for the flags)
 * until a reader fills them from outside, and callers read them only through the getters.
 */
package com.daldaren.yuntongxun.sdk.api;

import java.util.ArrayList;

/**
 * A public account's detail as the getDetail request answers it; field names match the JSON keys.
 */
public class PublicAccountDetail {
    private String name;
    private String spcode;
    private String iconUrl;
    private boolean top;
    private boolean acceptMsg;
    private boolean canSubscribe;
    private ArrayList<String> admins;

    public String getName() {
        return name;
    }

    public String getSpcode() {
        return spcode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isAcceptMsg() {
        return acceptMsg;
    }

    public boolean isCanSubscribe() {
        return canSubscribe;
    }

    /**
     * Hands out the stored list itself, so changes the caller makes show in this object; null
     * until the field is set.
     */
    public ArrayList<String> getAdmins() {
        return admins;
    }

    @Override
    public String toString() {
        // Leaves out iconUrl and admins.
        return "PublicAccountDetail{name=" + name + ", spcode=" + spcode + ", top=" + top
                + ", acceptMsg=" + acceptMsg + ", canSubscribe=" + canSubscribe + "}";
    }
}
