/*
 * Mutable pair of an Android Uri and a path string for one image; the constructor sets both, and
 * each setter replaces one without touching or checking the other.
 */
package com.daldaren.basicres.api;

import android.net.Uri;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

public class ImageBean implements IGsonEntity {

    private Uri uri;
    private String imagePath;

    public ImageBean(Uri uri, String imagePath) {
        this.uri = uri;
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Uri getUri() {
        return uri;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

}
