/*
 * Carries one work-circle action, made of a flow id, content, name and an int type, plus string
 * keys and int codes shared with its users. The string constants are key names such as "flowId"
 * and "sub_type". The ints form separate groups whose values overlap: the kinds ASK_FOR_LEAVE
 * through APPROVE_WORK_ORDER at 0 to 8, approval states at 1 to 4 and 9, a default of -1, and log
 * periods at 0 to 2. So 1 means EXPENSE_ACCOUNT, TYPE_APPROVE_PENDING or WEEK_LOG, depending on
 * which group the reading code uses.
 */
package com.daldaren.basicres.api.wrok;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

public class CircleActions implements IGsonEntity {

    public static final String ACTION_AT_USERNAME = "at_username";
    public static final String ACTION_CONTENT = "content";
    public static final String ACTION_NAME = "name";
    public static final String ACTION_POSITION = "position";
    /**
     * Its value matches the flowId field name, which getShareId and setShareId read and write.
     */
    public static final String ACTION_SHARE_ID = "flowId";
    public static final String ACTION_TYPE = "type";
    public static final String ACTION_WORK_CONTENT = "work_content";
    public static final String ACTION_WORK_TYPE = "workType";

    public static final int ASK_FOR_LEAVE = 0;
    public static final int EXPENSE_ACCOUNT = 1;
    public static final int GO_OUT = 2;
    public static final int BUSINESS_TRIP = 3;
    public static final int GM_APPROVE = 4;
    public static final int APPROVE_PAY = 5;
    public static final int APPROVE_SEAL = 6;
    public static final int APPROVE_PROCUREMENT = 7;
    public static final int APPROVE_WORK_ORDER = 8;

    public static final int TYPE_APPROVE_PENDING = 1;
    public static final int TYPE_APPROVE_AGREE = 2;
    public static final int TYPE_APPROVE_DISGREE = 3;
    public static final int TYPE_APPROVE_REVIEW = 4;
    public static final int TYPE_APPROVE_REVOKE = 9;

    /**
     * -1 lies outside every other group here, so it cannot collide with a real kind, state or log
     * period.
     */
    public static final int TYPE_DEFAULT = -1;

    public static final int DAY_LOG = 0;
    public static final int WEEK_LOG = 1;
    public static final int MONTH_LOG = 2;
    public static final String SUB_TYPE = "sub_type";
    private String flowId;
    private String content;
    private String name;
    private int type;

    public CircleActions(String flowId, String content, String name, int type) {
        this.flowId = flowId;
        this.content = content;
        this.name = name;
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public String getName() {
        return this.name;
    }

    public String getShareId() {
        return this.flowId;
    }

    public int getType() {
        return this.type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShareId(String shareId) {
        this.flowId = shareId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
