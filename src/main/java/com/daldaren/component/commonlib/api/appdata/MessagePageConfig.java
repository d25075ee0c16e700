package com.daldaren.component.commonlib.api.appdata;

import android.text.TextUtils;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * The content JSON of the "/conversation/message" page config: the message-type menus of the
 * chat panel and whether the text input is shown.
 */
public class MessagePageConfig implements IGsonEntity {
    public static final Companion Companion = new Companion();

    public ArrayList<PageMenuConfig> msgTypes;
    public boolean needTextInputLayout = true;

    public ArrayList<PageMenuConfig> getMsgTypes() {
        return msgTypes;
    }

    public boolean getNeedTextInputLayout() {
        return needTextInputLayout;
    }

    public static final class Companion {
        private Companion() {
        }

        /** Null for empty or malformed JSON. */
        public MessagePageConfig parse(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                return new Gson().fromJson(json, MessagePageConfig.class);
            } catch (JsonSyntaxException e) {
                return null;
            }
        }
    }
}
