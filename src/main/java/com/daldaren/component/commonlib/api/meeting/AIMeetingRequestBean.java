package com.daldaren.component.commonlib.api.meeting;

/** Paging of the AI meeting list request. */
public class AIMeetingRequestBean {
    private int page;
    private int size;

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
