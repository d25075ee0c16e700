package com.daldaren.component.commonlib.api.reply;

/**
 * The new text of a reply message.
 */
public class ReplyContentBean {
    private String data;

    public ReplyContentBean(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
