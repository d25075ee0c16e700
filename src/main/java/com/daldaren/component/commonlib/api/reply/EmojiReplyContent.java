package com.daldaren.component.commonlib.api.reply;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.JsonUtils;

/**
 * Emoji replies kept with a message (messages.emoji_reply_content): the emojis in the order first
 * used, and for each emoji the users who sent it.
 */
public class EmojiReplyContent {
    private ArrayList<String> emojiOrderData = new ArrayList<>();
    private HashMap<String, ArrayList<ReferContentBean>> emojiDataDict = new HashMap<>();

    public ArrayList<String> getEmojiOrderData() {
        return emojiOrderData;
    }

    public HashMap<String, ArrayList<ReferContentBean>> getEmojiDataDict() {
        return emojiDataDict;
    }

    public static EmojiReplyContent parseJsonString(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, EmojiReplyContent.class);
    }
}
