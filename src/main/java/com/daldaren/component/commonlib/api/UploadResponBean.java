/*
 * Holds an upload response: a code, message, expiry, id and URL, plus a nested disk record under
 * data.
 */
package com.daldaren.component.commonlib.api;

import com.daldaren.component.commonlib.api.disk.DiskRecentSendFile;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

public class UploadResponBean implements IGsonEntity {
    public String code;
    public long expires;
    public String id;
    public String message;
    public DiskRecentSendFile.Response data;
    public String url;
}
