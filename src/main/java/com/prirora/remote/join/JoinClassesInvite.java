package com.prirora.remote.join;

import app.panel.PanelItemTag;

import java.io.Serializable;

public class JoinClassesInvite {

    /**
     * Invite join carries a code in place of a class code and no mobile number.
     */
    public static class Request implements PanelItemTag, Serializable {
        public String code;
        public String studentName;
        public Boolean isStudent; // true-student, false-parent
        public String relation;
    }
}
