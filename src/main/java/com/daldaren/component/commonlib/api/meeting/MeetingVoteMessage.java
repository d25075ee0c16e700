/*
 * Carries one vote exchanged in a meeting: the question text, its options and an action string,
 * plus tallies once results exist. The constants name the action values. result holds per-option
 * totals as a VoteResultBean, while voteResult and localResult are separate integer lists; setting
 * one leaves the other unchanged.
 */
package com.daldaren.component.commonlib.api.meeting;

import app.panel.PanelItemTag;

import java.util.ArrayList;

public class MeetingVoteMessage implements PanelItemTag {

    /**
     * These are the values meant for the action field; this class itself never compares action
     * against them.
     */
    public static final String MEETING_VOTE_ACTION = "vote";
    public static final String MEETING_VOTE_RESULT = "result";
    public static final String MEETING_VOTE_VOTE_RESULT = "vote_result";
    public String id;
    public String content;

    public ArrayList<String> options;
    public String action;
    public int type;

    public VoteResultBean result;
    public String voteId;
    public ArrayList<Integer> voteResult;

    public ArrayList<Integer> localResult;

    public String xmsgId;
    /**
     * A separate field from xmsgId that differs only in letter case. Each has its own getter and
     * setter, and nothing here keeps the two in step.
     */
    public String xmsgid;

    public MeetingVoteMessage() {
    }

    /**
     * Leaves type at 0 and result, voteId, voteResult and localResult null.
     */
    public MeetingVoteMessage(String id, String content, ArrayList<String> options, String action) {
        this.id = id;
        this.content = content;
        this.options = options;
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public String getAction() {
        return action;
    }

    public VoteResultBean getResult() {
        return result;
    }

    public String getVoteId() {
        return voteId;
    }

    public ArrayList<Integer> getVoteResult() {
        return voteResult;
    }

    public ArrayList<Integer> getLocalResult() {
        return localResult;
    }

    public void setLocalResult(ArrayList<Integer> localResult) {
        this.localResult = localResult;
    }

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setResult(VoteResultBean result) {
        this.result = result;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setVoteResult(ArrayList<Integer> voteResult) {
        this.voteResult = voteResult;
    }

    public String getXmsgId() {
        return xmsgId;
    }

    public void setXmsgId(String xmsgId) {
        this.xmsgId = xmsgId;
    }

    public String getXmsgid() {
        return xmsgid;
    }

    public void setXmsgid(String xmsgid) {
        this.xmsgid = xmsgid;
    }
}
