/*
 * Holds video metadata (expiry, byte count and original pixel dimensions), built from a width and
 * height or parsed from JSON.
 */
package com.daldaren.component.commonlib.api;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

public class VideoMsgInfo implements IGsonEntity {
    public long expires;
    public int bytes;
    public int originalWidth;
    public int originalHeight;

    public VideoMsgInfo() {
    }

    /**
     * expires and bytes stay 0 with this constructor.
     */
    public VideoMsgInfo(int originalWidth, int originalHeight) {
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
    }

    public static VideoMsgInfo parseJsonStringToResponse(String jsonString) {
        VideoMsgInfo imageData = JsonUtils.fromJson(jsonString, VideoMsgInfo.class);
        return imageData;
    }
}
