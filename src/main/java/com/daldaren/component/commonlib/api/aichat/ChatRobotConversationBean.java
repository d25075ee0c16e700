package com.daldaren.component.commonlib.api.aichat;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import app.util.JsonUtils;

/**
 * A chat-robot conversation, also one streamed frame of its answer: type "conversation" frames
 * carry content whose text is appended (dealType "append") or replaces the answer so far.
 */
public class ChatRobotConversationBean implements IGsonEntity {
    public static final Companion Companion = new Companion();

    public String sessionId;
    public String type;
    public String content;
    public String dealType;
    public long createTime;

    public String getSessionId() {
        return sessionId;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getDealType() {
        return dealType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public static final class Companion {
        private Companion() {
        }

        public ChatRobotConversationBean fromJson(String json) {
            return JsonUtils.fromJson(json, ChatRobotConversationBean.class);
        }

        public String getConversationType() {
            return "conversation";
        }

        public String getAppendDealType() {
            return "append";
        }
    }
}
