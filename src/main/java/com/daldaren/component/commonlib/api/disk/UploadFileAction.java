package com.daldaren.component.commonlib.api.disk;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.List;

/** Asks the disk to store the files it fetches from urls (one batch). */
public class UploadFileAction implements IGsonEntity {
    public List<String> urls;

    public static UploadFileAction create(List<String> urls) {
        UploadFileAction action = new UploadFileAction();
        action.urls = urls;
        return action;
    }
}
