/*
 * Describes a video query against the external MediaStore video table for AbsMediaScanner: the
 * columns to fetch, the content URI, no filter, and newest-added-first ordering. parse turns each
 * cursor row into a MediaFile and, unlike the image scanner, also records the duration.
 */
package com.daldaren.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.daldaren.imagepicker.data.MediaFile;

import java.io.File;

public class VideoScanner extends AbsMediaScanner<MediaFile> {

    public static final int INVALID_VALUE = -1;
    private Context context;

    public VideoScanner(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String[] getProjection() {
        return new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_ADDED
        };
    }

    @Override
    public Uri getScanUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * A null selection with null args applies no MIME filter, so every row of the video table is
     * returned.
     */
    @Override
    public String getSelection() {
        return null;
    }

    @Override
    public String[] getSelectionArgs() {
        return null;
    }

    @Override
    public MediaFile parse(final Cursor cursor) {
        // Each column read here must appear in getProjection, or getColumnIndex will not find it.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        Integer folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        // The duration is copied as the media store gives it, in milliseconds.
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

        long takenDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
        long addDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

        MediaFile videoFile = new MediaFile();
        videoFile.setPath(path);
        videoFile.setMimeType(mimeType);
        videoFile.setFolderId(folderId);
        videoFile.setFolderName(bucketName);
        videoFile.setDuration(duration);
        // As with images, a takenDate of 0 falls back to DATE_ADDED, converting seconds to
        // milliseconds by multiplying by 1000.
        if (takenDate == 0) {
            videoFile.setDateToken(addDate * 1000L);
        } else {
            videoFile.setDateToken(takenDate);
        }
        // Taken from the file on disk and 0 if the file is missing.
        videoFile.setFileSize(new File(path).length());
        return videoFile;
    }

    @Override
    public String getOrder() {
        // Sorts the most recently added videos first.
        return MediaStore.Video.Media.DATE_ADDED + " desc";
    }
}
