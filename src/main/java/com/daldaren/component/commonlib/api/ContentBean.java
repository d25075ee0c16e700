/*
 * Plain holder for session data attached to a panel item, with public fields plus accessors;
 * needNotify starts false, and syncSessions has no setter, so it is set only through its public
 * field.
 */
package com.daldaren.component.commonlib.api;

import app.panel.PanelItemTag;

public class ContentBean implements PanelItemTag {
    public String session;
    public String timestamp;
    public boolean needNotify = false;
    public String sessions;
    public boolean syncSessions;

    public String getSession() {
        return session;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isNeedNotify() {
        return needNotify;
    }

    public boolean isSyncSessions() {
        return syncSessions;
    }

    public void setNeedNotify(boolean needNotify) {
        this.needNotify = needNotify;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /**
     * Writes the sessions field, not session, and this class has no getter for it.
     */
    public void setSessions(String info) {
        this.sessions = info;
    }

}
