/*
 * Groups the JSON shapes used for read receipts: per-member read info, the id returned when a
 * receipt is created, the read and unread member lists, and a receipt message body. Static parsers
 * cover three of them.
 */
package com.daldaren.component.commonlib.api;

import com.google.gson.reflect.TypeToken;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReceiptMsg {

    public static class ReceiptMsgInfo implements IGsonEntity {
        public String readTime;
        public String username;
    }

    public static List<ReceiptMsgInfo> parseMsgInfoList(String json) {
        // TypeToken keeps the generic element type, so each array element becomes a ReceiptMsgInfo
        // rather than a generic map, and the cast back to List is unchecked.
        Type type = new TypeToken<ArrayList<ReceiptMsgInfo>>() {
        }.getType();
        return (List<ReceiptMsgInfo>) JsonUtils.fromJson(json, type);
    }

    public static class ReceiptNewResponse implements IGsonEntity {
        public String id;
    }

    public static ReceiptNewResponse parseNewResponse(String jsonString) {
        return JsonUtils.fromJson(jsonString, ReceiptNewResponse.class);
    }

    public static class ReceiptGetResponse implements IGsonEntity {
        /**
         * Both lists reuse ReceiptMsgInfo, which gives each member's username and read time.
         */
        public List<ReceiptMsgInfo> readMembers;
        public List<ReceiptMsgInfo> unReadMembers;
    }

    public static class ReceiptMsgBody implements IGsonEntity {
        public String receipt_id;
        public String receipt_content;
    }

    public static ReceiptMsgBody parseMsgBody(String jsonString) {
        return JsonUtils.fromJson(jsonString, ReceiptMsgBody.class);
    }

}
