/*
 * Holds one video's metadata as five strings with plain getters and setters, each null until set.
 * Unlike CircleImageAttachment, which keeps several images in lists, this class describes a single
 * video.
 */
package com.daldaren.component.commonlib.api.circle;

import app.panel.PanelItemTag;

public class CircleVideoAttachment implements PanelItemTag {
    private String originalVideoPath;//视频文件路径
    /**
     * Width, height and duration are strings rather than ints, so a value such as "12" must be
     * parsed before any arithmetic.
     */
    private String originalVideoWidth;//视频宽度
    private String originalVideoHeight;//视频高度
    private String originalVideoSeconds;//视频时长 秒
    private String originalVideoThumbnailPath;//缩略图地址

    public String getOriginalVideoPath() {
        return originalVideoPath;
    }

    public void setOriginalVideoPath(String originalVideoPath) {
        this.originalVideoPath = originalVideoPath;
    }

    public String getOriginalVideoSeconds() {
        return originalVideoSeconds;
    }

    public void setOriginalVideoSeconds(String originalVideoSeconds) {
        this.originalVideoSeconds = originalVideoSeconds;
    }

    public String getOriginalVideoThumbnailPath() {
        return originalVideoThumbnailPath;
    }

    public void setOriginalVideoThumbnailPath(String originalVideoThumbnailPath) {
        this.originalVideoThumbnailPath = originalVideoThumbnailPath;
    }

    public String getOriginalVideoHeight() {
        return originalVideoHeight;
    }

    public void setOriginalVideoHeight(String originalVideoHeight) {
        this.originalVideoHeight = originalVideoHeight;
    }

    public String getOriginalVideoWidth() {
        return originalVideoWidth;
    }

    public void setOriginalVideoWidth(String originalVideoWidth) {
        this.originalVideoWidth = originalVideoWidth;
    }
}
