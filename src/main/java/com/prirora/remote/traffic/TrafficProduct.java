package com.prirora.remote.traffic;

import com.google.gson.reflect.TypeToken;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class TrafficProduct {

    public static List<Response> parseResponseList(String json) {
        return JsonUtils.fromJson(json, new TypeToken<ArrayList<Response>>() {
        }.getType());
    }

    /**
     * Non-static inner class, so Gson has to create it without an enclosing TrafficProduct.
     */
    public class Response implements PanelItemTag {
        public String code; // 流量包编号
        public int size;    // 流量大小
        public double price; // 流量包价格
    }
}
