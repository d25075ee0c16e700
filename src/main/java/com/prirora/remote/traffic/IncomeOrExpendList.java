package com.prirora.remote.traffic;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import java.io.Serializable;
import java.util.List;

public class IncomeOrExpendList {

    /**
     * Result.type uses TYPE_INCOME or TYPE_EXPENSE.
     */
    public static final int TYPE_INCOME = 1;    // 收入
    public static final int TYPE_EXPENSE = 2;   // 支出

    public static final int FILTER_RECHARGE = 1;  //充值
    public static final int FILTER_GIVE = 2;  //转赠
    public static final int FILTER_USE = 3; //使用
    public static final int FILTER_EXPIRED = 4; //过期

    public static class Request implements PanelItemTag {
        /**
         * Boxed so a null page can be left out of the request.
         */
        public Integer page; // 请求页码
    }

    public static Response parseResponse(String json) {
        return JsonUtils.fromJson(json, Response.class);
    }

    public static class Response implements PanelItemTag {
        public int page;
        public int pageCount;
        public List<Result> result;
    }

    /**
     * Serializable so a single record can be passed on as an extra.
     */
    public static class Result implements PanelItemTag, Serializable {
        public long time;          // 时间戳
        public int type;            // 1-收入，2-支出
        public int size;
        public String serialNo;    // 流水号
        public String remark;      // 描述
        /**
         * id is a String here but an int in IncomeList.Response.
         */
        public String id;
    }
}
