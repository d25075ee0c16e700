package com.daldaren.component.commonlib.api.reply;

import android.text.TextUtils;

import app.util.JsonUtils;

/**
 * Body of a "text/reply" message: the reply text and the message it quotes.
 */
public class ReplyMessageBean {
    private ReplyContentBean content;
    private ReferContentBean referContent;

    public ReplyMessageBean(ReplyContentBean content, ReferContentBean referContent) {
        this.content = content;
        this.referContent = referContent;
    }

    public ReplyContentBean getContent() {
        return content;
    }

    public ReferContentBean getReferContent() {
        return referContent;
    }

    public static ReplyMessageBean parseJsonString(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, ReplyMessageBean.class);
    }

    public static ReplyMessageBean fromJson(String json) {
        return parseJsonString(json);
    }

    /** A sent body is a reply when it parses with both parts. */
    public static boolean isReplyMessage(String body) {
        ReplyMessageBean bean = parseJsonString(body);
        return bean != null && bean.content != null && bean.referContent != null;
    }
}
