package com.prirora.remote.traffic;

import com.google.gson.reflect.TypeToken;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class IncomeList {

    public static class Request implements PanelItemTag {
        /**
         * lastId is the id of the last item already received; null asks for the first page.
         */
        public Integer lastId; // 上次返回的数据中最后一条的id号
        public Integer requestCount; //每页请求的数据大小
    }

    /**
     * Parses a JSON array of income records.
     */
    public static List<Response> parseResponseList(String json) {
        return JsonUtils.fromJson(json, new TypeToken<ArrayList<Response>>() {
        }.getType());
    }

    public static class Response implements PanelItemTag {
        public String serialNo;
        public int type;
        public int size;
        public int time;
        public String remark;
        public int id;
    }
}
