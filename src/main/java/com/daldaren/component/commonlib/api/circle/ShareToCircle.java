/*
 * Holds the four public fields of a shared link. They can be set directly or all at once through
 * the four-argument constructor, and the getters only read them back.
 */
package com.daldaren.component.commonlib.api.circle;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/**
 * A shared link posted to the circle: title, text, link and preview image.
 */
public class ShareToCircle implements IGsonEntity {
    public String title;
    public String content;
    public String url;
    public String imagePath;

    public ShareToCircle() {
    }

    /**
     * Arguments go in the order title, content, url, imagePath. Swapping two of the strings still
     * compiles but files the values under the wrong fields.
     */
    public ShareToCircle(String title, String content, String url, String imagePath) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImagePath() {
        return imagePath;
    }
}
