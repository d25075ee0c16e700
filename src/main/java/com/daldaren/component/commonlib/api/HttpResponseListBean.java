/*
 * Generic server reply carrying a code, a message and a list of T; success() is true only when
 * code equals "00", and false for null or any other code.
 */
package com.daldaren.component.commonlib.api;

import app.panel.PanelItemTag;

import java.util.ArrayList;

public class HttpResponseListBean<T> implements PanelItemTag {

    public String code;
    public String message;
    public ArrayList<T> data;

    public String getCode() {
        return code;
    }

    public ArrayList<T> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean success() {
        return "00".equals(code);
    }
}
