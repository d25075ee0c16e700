/*
 * Response type for a chat robot conversation request, an HttpResponseBean whose payload is a
 * ChatRobotConversationBean, with a static companion helper that parses it from JSON.
 */
package com.daldaren.component.commonlib.api.aichat;

import com.daldaren.component.commonlib.api.HttpResponseBean;
import app.util.JsonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChatRobotConversationResponse extends HttpResponseBean<ChatRobotConversationBean> {
    @NotNull
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Nullable
        public final ChatRobotConversationResponse getChatRobotConversation(@Nullable String json) {
            // Parsing is handed entirely to JsonUtils.fromJson with the response class, so null or
            // malformed input gets whatever that helper returns.
            return JsonUtils.fromJson(json, ChatRobotConversationResponse.class);
        }
    }
}
