/*
 * Describes a set of images as four parallel string lists: original path, thumbnail path, width
 * and height. The class does not keep the lists aligned or of equal length, so pairing entries by
 * index depends on the code that fills them.
 */
package com.daldaren.component.commonlib.api.circle;

import app.panel.PanelItemTag;

import java.util.ArrayList;
import java.util.List;

public class CircleImageAttachment implements PanelItemTag {
    /**
     * All four lists start empty rather than null; passing null to a setter replaces that, and the
     * matching getter then returns null.
     */
    private List<String> originalImagePath = new ArrayList<>();//原图地址
    private List<String> thumbnailsImagePath = new ArrayList<>();//缩略图地址
    /**
     * Sizes are strings, so any numeric use needs parsing first.
     */
    private List<String> originalImageWidth = new ArrayList<>();//原图宽度
    private List<String> originalImageHeight = new ArrayList<>();//原图高度

    public List<String> getOriginalImagePath() {
        return originalImagePath;
    }

    public void setOriginalImagePath(List<String> originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public List<String> getOriginalImageWidth() {
        return originalImageWidth;
    }

    public void setOriginalImageWidth(List<String> originalImageWidth) {
        this.originalImageWidth = originalImageWidth;
    }

    public List<String> getOriginalImageHeight() {
        return originalImageHeight;
    }

    public void setOriginalImageHeight(List<String> originalImageHeight) {
        this.originalImageHeight = originalImageHeight;
    }

    public List<String> getThumbnailsImagePath() {
        return thumbnailsImagePath;
    }

    public void setThumbnailsImagePath(List<String> thumbnailsImagePath) {
        this.thumbnailsImagePath = thumbnailsImagePath;
    }

}
