package com.daldaren.yuntongxun.sdk.api;

/**
 * A friend request: sent as JSON when adding or accepting a friend, and listed on the new friends
 * screen. Status 1 is a processed request, 0 one still waiting.
 */
public class NewFriendBean {
    private String userId;
    private String username;
    private String cnname;
    private String headUrl;
    private String remark;
    private int status;

    public NewFriendBean() {
    }

    public NewFriendBean(String userId, String remark, int status) {
        this.userId = userId;
        this.remark = remark;
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getCnname() {
        return cnname;
    }

    public String getRemark() {
        return remark;
    }
}
