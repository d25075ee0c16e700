package com.daldaren.component.commonlib.api.meeting;

/**
 * One voice recording of an AI meeting: its audio, transcript and length (seconds); play and
 * playTime (ms) are the list's own playback state.
 */
public class AIMeetingRecordingBean {
    private String audioUrl;
    private String content;
    private long createTime;
    private int duration;
    private transient boolean play;
    private transient int playTime;

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }

    public boolean getPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }
}
