/*
 * Parsing goes through the Companion singleton, which fromString delegates to. A record is built
 * through the setters.
 */
package com.daldaren.component.commonlib.api.message;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.JsonUtils;

/**
 * Body of a merged forward ("text/messageRecord"): a title and the forwarded messages, oldest
 * first.
 */
public class MessageRecordBean {
    public static final Companion Companion = new Companion();

    public String title;
    /**
     * Starts empty, so a bean built in code has a list even before setMessageList is called.
     */
    public ArrayList<MessageRecordItemBean> messageList = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessageList(List<MessageRecordItemBean> messageList) {
        // Copies into a fresh ArrayList, so later edits to the caller's list do not reach this
        // record. A null argument throws NullPointerException.
        this.messageList = new ArrayList<>(messageList);
    }

    public static MessageRecordBean fromString(String json) {
        return Companion.fromJson(json);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Null or empty input returns null before JsonUtils is called.
         */
        public MessageRecordBean fromJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return JsonUtils.fromJson(json, MessageRecordBean.class);
        }

        public MessageRecordBean parse(String json) {
            return fromJson(json);
        }
    }
}
