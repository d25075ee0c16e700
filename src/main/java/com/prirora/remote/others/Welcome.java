package com.prirora.remote.others;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

public class Welcome {

    /**
     * Splash screen config: image URL, display duration and optional ad links.
     */
    public static Response parseResponse(String json) {
        return JsonUtils.fromJson(json, Response.class);
    }

    public static class Response implements PanelItemTag {
        public String url;
        public int duration;
        public String adDetailUrl;   // 广告详情地址
        public String thirdPartAdUrl; // 第三方广告地址
    }


    /**
     * 解析第三方广告响应
     */
    public static ThirdAdResponse parseThirdAdResponse(String json) {
        return JsonUtils.fromJson(json, ThirdAdResponse.class);
    }

    /**
     * 闪屏第三方广告
     */
    public static class ThirdAdResponse implements PanelItemTag {
        public String code;
        public String message;
        public ThirdAdData data;
    }

    public static class ThirdAdData implements PanelItemTag {
        public String id;
        public String name;
        public String type;
        public String img;   //图片地址
        public String summary;
        public String remark;
        /**
         * status and shareStatus are JSON booleans; missing values parse as false.
         */
        public boolean status;
        public String location;
        public String sortNo;
        public String startDate;
        public String endDate;
        public String orgId;
        public String deptId;
        public String url;
        public int duration;
        public boolean shareStatus;
        public String shareContent;
        public String shareImg;
        public String shareTitle;
    }
}
