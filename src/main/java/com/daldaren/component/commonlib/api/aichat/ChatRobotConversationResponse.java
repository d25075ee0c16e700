package com.daldaren.component.commonlib.api.aichat;

import com.daldaren.component.commonlib.api.HttpResponseBean;
import app.util.JsonUtils;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\0\u0010\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 \u00042\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0001\u0004B\u0005\u00a2\u0006\u0002\u0010\u0003\u00a8\u0006\u0005"}, d2 = {"Lcom/daldaren/component/commonlib/api/aichat/ChatRobotConversationResponse;", "Lcom/daldaren/component/commonlib/api/HttpResponseBean;", "Lcom/daldaren/component/commonlib/api/aichat/ChatRobotConversationBean;", "()V", "Companion", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class ChatRobotConversationResponse extends HttpResponseBean<ChatRobotConversationBean> {
    @NotNull
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    @Metadata(d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u0004\u0018\u00010\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u00a8\u0006\u0007"}, d2 = {"Lcom/daldaren/component/commonlib/api/aichat/ChatRobotConversationResponse$Companion;", "", "()V", "getChatRobotConversation", "Lcom/daldaren/component/commonlib/api/aichat/ChatRobotConversationResponse;", "json", "", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Nullable
        public final ChatRobotConversationResponse getChatRobotConversation(@Nullable String str) {
            return JsonUtils.fromJson(str, ChatRobotConversationResponse.class);
        }
    }
}
