/*
 * Represents a long text message whose full body sits behind a URL, with a shortened summary kept
 * in msgNews.
 */
package com.daldaren.component.commonlib.api;

import android.text.TextUtils;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;
import app.util.MessageTextUtils;

public class LongTextMessage implements IGsonEntity {
    public String url;
    public String text;
    public String msgNews;

    public LongTextMessage() {
    }

    public LongTextMessage(String url) {
        this.url = url;
    }

    public LongTextMessage(String newMessage, String newUrl) {
        this.text = newMessage;
        this.url = newUrl;
        // The summary is computed once here, from the full text.
        msgNews = MessageTextUtils.getInstance().truncateSummaryText(newMessage);
    }

    public static LongTextMessage parseJsonString(String jsonString) {
        // A cheap substring guard: input with neither "text" nor "url" anywhere in it yields null
        // without parsing, and a null string throws.
        if (!jsonString.contains("text") && !jsonString.contains("url")){
            return null;
        }
        LongTextMessage message = JsonUtils.fromJson(jsonString, LongTextMessage.class);
        return message;
    }

    public boolean isValidLongTextMessage(){
        // Only the URL decides validity, so the text may be empty.
        return !TextUtils.isEmpty(url);
    }


    /**
     * Returns the truncated summary and leaves the msgNews field unchanged.
     */
    public String setMsgNews(String message){
        return MessageTextUtils.getInstance().truncateSummaryText(message);
    }
}
