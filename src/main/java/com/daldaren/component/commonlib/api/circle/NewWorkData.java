/*
 * Extends InitWorkData with three optional publish attachments: a location, a list of disk files
 * and a list of images, each null until set. The getters return the stored lists themselves rather
 * than copies.
 */
package com.daldaren.component.commonlib.api.circle;

import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.work.api.InitWorkData;

import app.panel.PanelItemTag;

import java.util.ArrayList;

/**
 * 类说明：新发布工作圈使用的发布内容
 */
public class NewWorkData extends InitWorkData implements PanelItemTag {
    private LocationMessage location;
    private ArrayList<NetDiskMessage> diskAttachments;
    /**
     * Each NewWorkImageAttachment holds one image, unlike the parallel lists in
     * CircleImageAttachment.
     */
    private ArrayList<NewWorkImageAttachment> images;

    public LocationMessage getLocation() {
        return location;
    }

    public void setLocation(LocationMessage location) {
        this.location = location;
    }

    public ArrayList<NetDiskMessage> getDiskAttachments() {
        return diskAttachments;
    }

    public void setDiskAttachments(ArrayList<NetDiskMessage> diskAttachments) {
        this.diskAttachments = diskAttachments;
    }

    public ArrayList<NewWorkImageAttachment> getImages() {
        return images;
    }

    public void setImages(ArrayList<NewWorkImageAttachment> images) {
        this.images = images;
    }


}
