package com.daldaren.component.commonlib.api.circle;

/**
 * Body of a "text/circle" message: a shared circle post (type 1) or work item (type 2) with its
 * id, the posting user, text and description.
 */
public class CircleMessages {
    private String id;
    private int type;
    private String user;
    private String body;
    private String desc;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUser() {
        return user;
    }

    public String getBody() {
        return body;
    }

    public String getDesc() {
        return desc;
    }
}
