/*
 * Runs one content resolver query built from the subclass's uri, projection, selection, arguments
 * and sort order, and turns each row into an item through parse.
 */
package com.daldaren.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Queries the media store with the subclass's uri, columns, selection and order and parses each row.
 */
public abstract class AbsMediaScanner<T> {

    private final Context context;

    public AbsMediaScanner(Context context) {
        this.context = context;
    }

    public abstract Uri getScanUri();

    public abstract String[] getProjection();

    public abstract String getSelection();

    public abstract String[] getSelectionArgs();

    public abstract String getOrder();

    public abstract T parse(Cursor cursor);

    public ArrayList<T> queryMedia() {
        ArrayList<T> list = new ArrayList<>();
        // try-with-resources closes the cursor even when parse throws, and a null cursor from the
        // resolver yields an empty list. Rows that parse returns as null are dropped; the rest
        // keep the query's order.
        try (Cursor cursor = context.getContentResolver().query(getScanUri(), getProjection(),
                getSelection(), getSelectionArgs(), getOrder())) {
            while (cursor != null && cursor.moveToNext()) {
                T item = parse(cursor);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
