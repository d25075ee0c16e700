package com.daldaren.component.commonlib.api.message;

import com.daldaren.component.commonlib.api.ImageData;

/**
 * One part of an image-text message: a "TEXT" run (content is the text) or an "IMAGE" (content is
 * the image url, data its size and expiry).
 */
public class ImageTextContent {
    public String type;
    public String content;
    public ImageData data;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public ImageData getData() {
        return data;
    }
}
