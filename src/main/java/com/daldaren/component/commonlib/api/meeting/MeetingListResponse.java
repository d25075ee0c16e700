package com.daldaren.component.commonlib.api.meeting;

import java.util.List;

import app.util.JsonUtils;

/**
 * Page of the meetings going on in a group: the total and the rows of this page.
 */
public class MeetingListResponse {
    public int total;
    public List<MeetingRequestBean> rows;

    public static MeetingListResponse parse(String json) {
        return JsonUtils.fromJson(json, MeetingListResponse.class);
    }
}
