package com.daldaren.component.commonlib.api;

/**
 * Body of a "text/infoRoles" notice: one text for the user who caused it, one for the other side,
 * and an optional extra payload.
 */
public class InfoRolesMessage {
    public String own;
    public String other;
    public String extra;

    public InfoRolesMessage(String own, String other, String extra) {
        this.own = own;
        this.other = other;
        this.extra = extra;
    }
}
