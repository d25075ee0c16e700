/*
 * Describes an image query against the external MediaStore image table for AbsMediaScanner: the
 * columns to fetch, the content URI, a MIME-type filter with its arguments, and newest-added-first
 * ordering. parse turns each cursor row into a MediaFile. The selection string and its arguments
 * both branch on ScanConfig.isLimited, so their placeholder count and argument count stay equal.
 */
package com.daldaren.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.daldaren.imagepicker.data.MediaFile;

import app.module.imagepicker.config.ScanConfig;

import java.io.File;

public class ImageScanner extends AbsMediaScanner<MediaFile> {

    public ImageScanner(Context context) {
        super(context);
    }

    @Override
    public String[] getProjection() {
        return new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_ADDED
        };
    }

    @Override
    public Uri getScanUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Each "=?" takes one entry from getSelectionArgs in order. The limited case has 2
     * placeholders, matching 2 args; otherwise there are 3 for 3 args.
     */
    @Override
    public String getSelection() {
        if (ScanConfig.getInstance().isLimited()) {
            return MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?";
        } else {
            return MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?";
        }
    }

    @Override
    public String[] getSelectionArgs() {
        if (ScanConfig.getInstance().isLimited()) {
            // The limited scan keeps JPEG and PNG and leaves out GIF.
            return new String[]{"image/jpeg", "image/png"};
        } else {
            return new String[]{"image/jpeg", "image/png", "image/gif"};
        }
    }

    @Override
    public MediaFile parse(final Cursor cursor) {
        // getColumnIndex only finds columns listed in getProjection, so each column read here must
        // stay in that array.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        // The int bucket id is boxed into the Integer that MediaFile stores, so scanned items
        // always carry a non-null folder id.
        Integer folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        long takenDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        long addDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
        MediaFile imageFile = new MediaFile();
        imageFile.setPath(path);
        imageFile.setMimeType(mimeType);
        imageFile.setFolderId(folderId);
        imageFile.setFolderName(bucketName);
        // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds. When takenDate is 0, addDate is
        // scaled instead; for example, an addDate of 1500 becomes 1500000.
        if (takenDate == 0) {
            imageFile.setDateToken(addDate * 1000L);
        } else {
            imageFile.setDateToken(takenDate);
        }
        // The size comes from the file on disk, not from the cursor; File.length gives 0 when the
        // file does not exist.
        imageFile.setFileSize(new File(path).length());
        return imageFile;
    }

    @Override
    public String getOrder() {
        // Sorts the most recently added images first.
        return MediaStore.Images.Media.DATE_ADDED + " desc";
    }
}
