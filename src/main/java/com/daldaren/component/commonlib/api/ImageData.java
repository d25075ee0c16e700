/*
 * Holds image metadata (original pixel width and height, byte length and an expiry value) that the
 * static helper builds from a JSON string.
 */
package com.daldaren.component.commonlib.api;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

public class ImageData implements IGsonEntity{
    public int originalWidth;
    public int originalHeight;
    public int bytes;//长度，单位是字节
    public long expires;

    public static ImageData parseJsonStringToResponse(String imageDataString){
        ImageData imageData = JsonUtils.fromJson(imageDataString, ImageData.class);
        return imageData;
    }
}
