/*
 * Describes a single image by four strings: original path, thumbnail path, width and height, each
 * null until set. NewWorkData keeps a list of these, one object per image, so each image's four
 * values stay together instead of being spread across parallel lists.
 */
package com.daldaren.component.commonlib.api.circle;

import app.panel.PanelItemTag;

public class NewWorkImageAttachment implements PanelItemTag {
    private String originalImagePath;//原图地址
    private String thumbnailsImagePath;//缩略图地址
    /**
     * Width and height are strings, so numeric use needs parsing first.
     */
    private String originalImageWidth;//原图宽度
    private String originalImageHeight;//原图高度

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public String getOriginalImageWidth() {
        return originalImageWidth;
    }

    public void setOriginalImageWidth(String originalImageWidth) {
        this.originalImageWidth = originalImageWidth;
    }

    public String getOriginalImageHeight() {
        return originalImageHeight;
    }

    public void setOriginalImageHeight(String originalImageHeight) {
        this.originalImageHeight = originalImageHeight;
    }

    public String getThumbnailsImagePath() {
        return thumbnailsImagePath;
    }

    public void setThumbnailsImagePath(String thumbnailsImagePath) {
        this.thumbnailsImagePath = thumbnailsImagePath;
    }
}
