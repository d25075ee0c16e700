package com.daldaren.component.commonlib.api.clockin;

import com.daldaren.component.commonlib.api.HttpResponseBean;
import java.util.ArrayList;

import app.util.JsonUtils;

/**
 * Server response holding the user's clock-in records of the day.
 */
public final class ClockInRecordResponse extends HttpResponseBean<ArrayList<ClockInRecordBean>> {

    /** The records of a full response, or null when it does not parse or has no data. */
    public static ArrayList<ClockInRecordBean> parse(String json) {
        ClockInRecordResponse response = JsonUtils.fromJson(json, ClockInRecordResponse.class);
        return response != null ? response.getData() : null;
    }
}
