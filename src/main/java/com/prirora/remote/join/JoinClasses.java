package com.prirora.remote.join;

import android.text.TextUtils;

import app.panel.PanelItemTag;

import java.io.Serializable;

public class JoinClasses {
    public static class Request implements PanelItemTag, Serializable {
        public String classesCode;
        public String studentName;
        public Boolean isStudent; // true-student, false-parent
        public String relation;
        public String mobile;

        /**
         * mobile is required here, but relation is not, unlike JoinMessage.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(classesCode)
                    && !TextUtils.isEmpty(studentName)
                    && isStudent != null
                    && !TextUtils.isEmpty(mobile);
        }
    }
}
