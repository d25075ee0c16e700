/*
 * Holds a text body and an integer value for a panel item; both setters return the same instance
 * so calls can be chained.
 */
package com.daldaren.component.commonlib.api;

import app.panel.PanelItemTag;

public class AudioMessage implements PanelItemTag {
    private String body;
    private int data;

    public String getBody() {
        return body;
    }

    public int getData() {
        return data;
    }

    public AudioMessage setBody(String body) {
        this.body = body;
        return this;
    }

    public AudioMessage setData(int data) {
        this.data = data;
        return this;
    }
}
