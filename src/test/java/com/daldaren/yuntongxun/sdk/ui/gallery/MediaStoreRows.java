/*
 * Content provider whose photo and video rows live in static lists shared by all instances. query
 * answers the external images and video URIs by building each row one column at a time from the
 * requested projection. Any other URI gets an empty cursor with the requested columns. insert
 * returns null, and delete and update change nothing.
 */
package com.daldaren.yuntongxun.sdk.ui.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for a test (authority "media"): the photos added here, answered for
 * the images table as the platform's provider does (columns by name, the bucket filter
 * "bucket_display_name = ?"), and the videos added here for the video table. Register with
 * Robolectric.setupContentProvider.
 */
public class MediaStoreRows extends ContentProvider {
    /**
     * Each photo is an array holding id, path, album, bucket id, size and time, in that order;
     * column reads these fields by index.
     */
    private static final List<Object[]> PHOTOS = new ArrayList<>();
    private static final List<String> VIDEOS = new ArrayList<>();

    /** A photo at that path in that album; its id is returned. */
    public static synchronized long addPhoto(String path, String album, long size) {
        // Ids count from 1 in insertion order and start again at 1 after clear; for example, the
        // first two addPhoto calls return 1 and 2.
        long id = PHOTOS.size() + 1;
        // The bucket id is the album name's hashCode widened to long, so all photos of one album
        // share it; the single timestamp serves as both date taken and date modified.
        PHOTOS.add(new Object[]{id, path, album, (long) album.hashCode(), size, System.currentTimeMillis()});
        return id;
    }

    /** A video at that path, six seconds long, in the "Camera" album. */
    public static synchronized void addVideo(String path) {
        VIDEOS.add(path);
    }

    public static synchronized void clear() {
        PHOTOS.clear();
        VIDEOS.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            for (String path : VIDEOS) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A video's id is its list position plus one; indexOf finds the first match,
                    // so two equal paths get the same id.
                    row[i] = videoColumn(VIDEOS.indexOf(path) + 1, path, projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }
        if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return cursor;
        }
        for (Object[] photo : PHOTOS) {
            // Only a selection that begins with the bucket display name column filters anything,
            // by matching the album against the first argument. Any other selection, and the sort
            // order, are ignored, so rows come back in insertion order.
            if (selection != null && selection.startsWith(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
                    && !photo[2].equals(selectionArgs[0])) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = column(photo, projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object column(Object[] photo, String name) {
        switch (name) {
            case MediaStore.Images.ImageColumns._ID:
                return photo[0];
            case MediaStore.Images.ImageColumns.DATA:
                return photo[1];
            case MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME:
                return photo[2];
            case MediaStore.Images.ImageColumns.BUCKET_ID:
                return photo[3];
            case MediaStore.Images.ImageColumns.SIZE:
                return photo[4];
            case MediaStore.Images.ImageColumns.DATE_TAKEN:
            case MediaStore.Images.ImageColumns.DATE_MODIFIED:
                return photo[5];
            default:
                // A COUNT(...) column gets 1 on every row, not the number of rows; any other
                // unknown column is null.
                return name.startsWith("COUNT(") ? 1 : null;
        }
    }

    private static Object videoColumn(long id, String path, String name) {
        switch (name) {
            case MediaStore.Video.Media._ID:
                return id;
            case MediaStore.Video.Media.DATA:
                return path;
            case MediaStore.Video.Media.DURATION:
                return 6000L;
            case MediaStore.Video.Media.SIZE:
                // Size and name are read from the file when queried, so a file that no longer
                // exists reports size 0.
                return new java.io.File(path).length();
            case MediaStore.Video.Media.DISPLAY_NAME:
                return new java.io.File(path).getName();
            case MediaStore.Video.Media.BUCKET_ID:
                return "Camera";
            default:
                // Any other requested video column, dates included, gets the current time in
                // milliseconds.
                return System.currentTimeMillis();
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
