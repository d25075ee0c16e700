package com.daldaren.component.commonlib.api.reply;

/**
 * The quoted message of a reply, or one user of an emoji reply: who, and the text shown.
 */
public class ReferContentBean {
    private String id;
    private String name;
    private String data;
    private String mimeType;

    public ReferContentBean(String id, String name, String data, String mimeType) {
        this.id = id;
        this.name = name;
        this.data = data;
        this.mimeType = mimeType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }
}
