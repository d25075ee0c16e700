package com.daldaren.component.commonlib.api.upload;

/**
 * Result of an upload handed back to the web page: HTTP status (or a local code) and body.
 */
public class UploadCallBackBean {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
