/*
 * Gathers every kind of attachment a post can carry into one object, one slot per kind, each null
 * until set. Its eight fields have the same names and types as NCircleNews.File. Nothing here
 * stops several kinds being filled at once, and nothing requires any of them to be set.
 */
package com.daldaren.component.commonlib.api.circle;

import com.daldaren.component.commonlib.api.AudioMessage;
import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.api.NetDiskMessage;

import app.panel.PanelItemTag;

import java.util.ArrayList;

/**
 * 这个类用于发表内容的时候，用来发送所有类型的载体
 */
public class CircleAttachment implements PanelItemTag {
    private LocationMessage locAttachment;
    private AudioMessage audioAttachment;
    /**
     * A single disk file and a list of disk files live in separate fields; setting one leaves the
     * other untouched, so a reader may need to check both.
     */
    private NetDiskMessage diskAttachment;
    private ArrayList<NetDiskMessage> diskAttachments;
    private CircleImageAttachment imageAttachment;
    private CircleVideoAttachment videoAttachment;
    private DailyAttachment dailyAttachment;
    private ShareToCircle shareToCircle;

    /**
     * The no-argument constructor leaves all eight attachment slots null.
     */
    public CircleAttachment() {
    }

    public LocationMessage getLocAttachment() {
        return locAttachment;
    }

    public void setLocAttachment(LocationMessage locAttachment) {
        this.locAttachment = locAttachment;
    }

    public CircleImageAttachment getImageAttachment() {
        return imageAttachment;
    }

    public void setImageAttachment(CircleImageAttachment imageAttachment) {
        this.imageAttachment = imageAttachment;
    }

    public CircleVideoAttachment getVideoAttachment() {
        return videoAttachment;
    }

    public void setVideoAttachment(CircleVideoAttachment videoAttachment) {
        this.videoAttachment = videoAttachment;
    }

    public DailyAttachment getDailyAttachment() {
        return dailyAttachment;
    }

    public void setDailyAttachment(DailyAttachment dailyAttachment) {
        this.dailyAttachment = dailyAttachment;
    }

    public AudioMessage getAudioAttachment() {
        return audioAttachment;
    }

    public void setAudioAttachment(AudioMessage audioAttachment) {
        this.audioAttachment = audioAttachment;
    }

    public NetDiskMessage getDiskAttachment() {
        return diskAttachment;
    }

    public void setDiskAttachment(NetDiskMessage diskAttachment) {
        this.diskAttachment = diskAttachment;
    }


    public ShareToCircle getShareToCircle() {
        return shareToCircle;
    }

    public void setShareToCircle(ShareToCircle shareToCircle) {
        this.shareToCircle = shareToCircle;
    }

    /**
     * Returns the stored list itself rather than a copy, so additions made through it change this
     * attachment.
     */
    public ArrayList<NetDiskMessage> getDiskAttachments() {
        return diskAttachments;
    }

    public void setDiskAttachments(ArrayList<NetDiskMessage> diskAttachments) {
        this.diskAttachments = diskAttachments;
    }
}
