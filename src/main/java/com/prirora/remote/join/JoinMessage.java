package com.prirora.remote.join;

import android.text.TextUtils;

import com.prirora.R;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.io.Serializable;

public class JoinMessage implements PanelItemTag, Serializable {

    public static final int STATUS_PENDING = 0;
    public static final int STATUS_ACCEPTED = 1;
    public static final int STATUS_REFUSED = 2;

    public String sender;
    public String className;
    public String classMaster;
    public String classesCode;
    public String studentName;
    public Boolean isStudent; // true-student, false-parent
    public String relation;
    public String greeting;
    public int status = STATUS_PENDING;


    public static JoinMessage parseJsonString(String jsonString) {
        return JsonUtils.fromJson(jsonString, JoinMessage.class);
    }

    /**
     * Call only when the message is invalid because of name or relation; anything else throws
     * IllegalStateException.
     */
    public int invalidReason() {
        // Name is checked before relation, so a missing name is reported first.
        if (TextUtils.isEmpty(studentName)) {
            return R.string.join_field_error_name;
        } else if (TextUtils.isEmpty(relation)) {
            return R.string.join_field_error_relation;
        } else {
            throw new IllegalStateException("reason not support");
        }
    }

    /**
     * classesCode and isStudent are checked here, but invalidReason has no message for them.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(classesCode)
                && !TextUtils.isEmpty(studentName)
                && isStudent != null
                && !TextUtils.isEmpty(relation);
    }

}
