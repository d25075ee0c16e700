package com.daldaren.component.commonlib.db;

import android.content.ContentValues;
import android.net.Uri;

/**
 * A row of a provider table: its column values and the uri of its table.
 */
public abstract class TableBase {

    public abstract ContentValues getContentValues();

    public abstract Uri getContentUri();
}
