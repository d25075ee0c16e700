package com.daldaren.component.commonlib.api.meeting;

/** One uploaded meeting recording: its url, length and number within the meeting. */
public class AudioRecordBean {
    private String url;
    private int duration;
    private int index;

    public AudioRecordBean(String url, int duration, int index) {
        this.url = url;
        this.duration = duration;
        this.index = index;
    }
}
