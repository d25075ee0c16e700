/*
 * Groups the request and response shapes for fetching a flow's approval records, and parses a JSON
 * array string into a list of Response objects.
 */
package com.daldaren.work.api;

import com.google.gson.reflect.TypeToken;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批记录
 */
public class FlowApprove {
    public static class Request implements PanelItemTag {
        public String flowId;
    }

    public static class Response implements PanelItemTag {

        public String approveTime;
        public String approverName;
        public int status;
        public String statusName;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic ArrayList<Response> type at runtime, so
     * each array element is built as a Response.
     */
    public static List<Response> parseResponses(String responsesStr) {
        return JsonUtils.fromJson(responsesStr, new TypeToken<ArrayList<Response>>() {
        }.getType());
    }
}
