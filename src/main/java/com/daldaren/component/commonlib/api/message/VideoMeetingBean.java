package com.daldaren.component.commonlib.api.message;

import app.util.JsonUtils;

/**
 * Content of a meeting-invite bubble: the meeting number to join; the bubble sets whether it is a
 * video or an audio meeting.
 */
public class VideoMeetingBean {
    public String meetingNo;
    private boolean videoMeeting;

    public static VideoMeetingBean parseJsonStringToResponse(String content) {
        try {
            return JsonUtils.fromJson(content, VideoMeetingBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isVideoMeeting() {
        return videoMeeting;
    }

    public void setVideoMeeting(boolean videoMeeting) {
        this.videoMeeting = videoMeeting;
    }
}
