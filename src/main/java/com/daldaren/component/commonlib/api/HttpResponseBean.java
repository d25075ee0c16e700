package com.daldaren.component.commonlib.api;

/**
 * Generic response wrapper of the app server: {code, message, data}; data holds one payload.
 * HttpResponseListBean is the same wrapper for a list payload.
 */
public class HttpResponseBean<T> {

    public String code;
    public String message;
    public T data;

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Success is only the exact string "00", as in HttpResponseListBean.
     */
    public boolean success() {
        return "00".equals(code);
    }
}
