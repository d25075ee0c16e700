package com.daldaren.component.commonlib.api;

/** Body of a "text/announcement" (business announcement) message: markdown text. */
public class AnnouncementBean {
    private String content;

    public String getContent() {
        return content;
    }
}
