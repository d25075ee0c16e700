package com.daldaren.dravino.liteav.model;

/**
 * One call invitation as received over signalling: who sent it, when, and for which room.
 */
public class CallModel {
    // Sender's server time of the invitation, in milliseconds
    public long timestamp;
    // Seconds after timestamp when an unanswered invitation expires
    public int timeout;
    public String sender;
    public String groupId;
    public String roomId;
    // 2 is a video call
    public int callType;
    public boolean isMeeting;
}
