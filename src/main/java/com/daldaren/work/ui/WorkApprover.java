package com.daldaren.work.ui;

import java.io.Serializable;

/**
 * A person chosen as approver or copy recipient of a work item: account id and display name.
 */
public class WorkApprover implements Serializable {
    private String toApproversId;
    private String toApproversName;

    public WorkApprover(String toApproversId, String toApproversName) {
        this.toApproversId = toApproversId;
        this.toApproversName = toApproversName;
    }

    public String getToApproversId() {
        return toApproversId;
    }

    public String getToApproversName() {
        return toApproversName;
    }
}
