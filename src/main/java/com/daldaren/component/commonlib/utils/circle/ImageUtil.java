/*
 * Holds one image's local path, thumbnail path and its width and height as strings. The int
 * getters parse those strings on each call and return 0 when parsing fails, logging the failure
 * instead of throwing. isLocalImageExist checks the stored local path on disk through FileUtils.
 * The paths can be set through the constructor or the setters.
 */
package com.daldaren.component.commonlib.utils.circle;

import app.util.AppLog;
import app.util.FileUtils;

public class ImageUtil implements CircleUtil {
    private static final String THIS_FILE = "ImageUtil";
    private String localImagePath = null;
    private String thumbnailsPath = null;

    /**
     * Returns the raw string, which stays null until setHeight is called.
     */
    public String getHeight() {
        return height;
    }

    /**
     * 图片高度
     */
    private String height = null;
    /**
     * 图片宽度
     */
    private String width = null;

    public ImageUtil() {
    }

    public ImageUtil(final String localImagePath, final String thumbnailsPath) {
        this.localImagePath = localImagePath;
        this.thumbnailsPath = thumbnailsPath;
    }

    /**
     * For example, "480" gives 480, while null or "480px" makes parseInt throw; the exception is
     * logged and 0 is returned, so 0 also stands for "unknown".
     */
    public int getHeightInt() {
        int height = 0;
        try {
            height = Integer.parseInt(this.height);
        } catch (Exception e) {
            AppLog.e2(THIS_FILE, "get image heigth data failed " + e.toString());
        }
        return height;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getThumbnailsPath() {
        return thumbnailsPath;
    }


    public String getWidth() {
        return width;
    }

    /**
     * Same rule as getHeightInt: any parse failure is logged and gives 0.
     */
    public int getWidthInt() {
        int width = 0;
        try {
            width = Integer.parseInt(this.width);
        } catch (Exception e) {
            AppLog.e2(THIS_FILE, "get image width data failed " + e.toString());
        }
        return width;
    }

    /**
     * Reads the filesystem on each call, so the result can change between calls.
     */
    public boolean isLocalImageExist() {
        return FileUtils.fileExists(localImagePath);
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
    }

    public void setWidth(String width) {
        this.width = width;
    }



}
