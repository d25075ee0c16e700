/*
 * Describes one media file picked from local storage: its paths, sizes, MIME type, pixel
 * dimensions, duration and remote upload data. It also classifies the file by MIME type prefix
 * through four boolean checks. The display options field holds an image-loader options object for
 * showing the file.
 */
package com.daldaren.component.commonlib.api;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.commonlib.message.MimeTypes;

import java.io.Serializable;

public class LocalAlbum implements Serializable
{
    /**
     * 文件名
     */
    public String displayName;
    public String artist;
    /**
     * Selection state starts false for every new instance.
     */
    public boolean selected = false;

    public String localPath;

    public String minPath;

    //文件大小
    public long fileSize;

    /** Size in bytes as the media store gives it; the gallery keeps the row id in fileSize. */
    public long size;

    public String albumName;

    public String thumbnailPath;

    public String filePath;

    public String mimeType;

    public String md5;

    public String cacheKey;

    public DisplayImageOptions displayOptions;

    public long createTime;
    public int width;
    public int height;

    public String remoteUrl;
    public String secretKey;
    /**
     * Boxed, so it stays null when no duration was set.
     */
    public Long duration;

    public static final String IMAGE_TYPE = "image";
    public static final String DOC_TYPE = "doc";
    public static final String VIDEO_TYPE = "video";
    public static final String AUDIO_TYPE = "audio";

    public LocalAlbum(String filePath)
    {
        this.filePath = filePath;
    }

    public LocalAlbum(String filePath, String mimeType)
    {
        this.mimeType = mimeType;
        this.filePath = filePath;
    }

    public LocalAlbum() {
    }

    public boolean isAudio() {
        // Prefix check: a type of "audio/mpeg" starts with "audio" and returns true, while a null
        // or empty type returns false here and in the other three checks.
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType.startsWith(AUDIO_TYPE);
        }
        return false;
    }

    public boolean isDocument() {
        // True when the type starts with "doc" or when MimeTypes recognises it, so a type
        // MimeTypes knows can count as a document and as another kind at once.
        return !TextUtils.isEmpty(mimeType) && (mimeType.startsWith(DOC_TYPE) || MimeTypes.isKnownMimeType(mimeType));
    }

    public boolean isImage() {
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType.startsWith(IMAGE_TYPE);
        }
        return false;
    }

    public boolean isVideo() {
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType.startsWith(VIDEO_TYPE);
        }
        return false;
    }
}
