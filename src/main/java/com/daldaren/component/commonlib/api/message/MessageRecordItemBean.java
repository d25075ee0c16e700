package com.daldaren.component.commonlib.api.message;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0010\t\n\u0002\b\u0010\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\0 \u001e2\u00020\u0001:\u0001\u001eB-\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u0012\u0006\u0010\u0005\u001a\u00020\u0003\u0012\u0006\u0010\u0006\u001a\u00020\u0003\u0012\u0006\u0010\u0007\u001a\u00020\b\u00a2\u0006\u0002\u0010\tR\u001a\u0010\u0004\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\n\u0010\u000b\"\u0004\b\f\u0010\rR\u001a\u0010\u0006\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\u000b\"\u0004\b\u000f\u0010\rR\u001a\u0010\u0005\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\u000b\"\u0004\b\u0011\u0010\rR\u001a\u0010\u0007\u001a\u00020\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015R\u001a\u0010\u0002\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0016\u0010\u000b\"\u0004\b\u0017\u0010\rR\u001c\u0010\u0018\u001a\u0004\u0018\u00010\u0019X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\u001b\"\u0004\b\u001c\u0010\u001d\u00a8\u0006\u001f"}, d2 = {"Lcom/daldaren/component/commonlib/api/message/MessageRecordItemBean;", "Lcom/daldaren/component/commonlib/interfaces/IGsonEntity;", "type", "", "content", "fromUsername", "fromName", "sendDate", "", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;J)V", "getContent", "()Ljava/lang/String;", "setContent", "(Ljava/lang/String;)V", "getFromName", "setFromName", "getFromUsername", "setFromUsername", "getSendDate", "()J", "setSendDate", "(J)V", "getType", "setType", "urlContentBean", "Lcom/daldaren/component/commonlib/api/message/UrlContentBean;", "getUrlContentBean", "()Lcom/daldaren/component/commonlib/api/message/UrlContentBean;", "setUrlContentBean", "(Lcom/daldaren/component/commonlib/api/message/UrlContentBean;)V", "Companion", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class MessageRecordItemBean implements IGsonEntity {

    @NotNull
    public static final Companion Companion = new Companion(null);
    @Nullable
    private UrlContentBean urlContentBean;
    @NotNull
    private String type;
    @NotNull
    private String content;
    @NotNull
    private String fromUsername;
    @NotNull
    private String fromName;
    private long sendDate;

    public MessageRecordItemBean(@NotNull String type, @NotNull String content, @NotNull String fromUsername, @NotNull String fromName, long sendDate) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(fromUsername, "fromUsername");
        Intrinsics.checkNotNullParameter(fromName, "fromName");
        this.type = type;
        this.content = content;
        this.fromUsername = fromUsername;
        this.fromName = fromName;
        this.sendDate = sendDate;
    }

    @NotNull
    public final String getContent() {
        return this.content;
    }

    @NotNull
    public final String getFromName() {
        return this.fromName;
    }

    @NotNull
    public final String getFromUsername() {
        return this.fromUsername;
    }

    public final long getSendDate() {
        return this.sendDate;
    }

    @NotNull
    public final String getType() {
        return this.type;
    }

    @Nullable
    public final UrlContentBean getUrlContentBean() {
        return this.urlContentBean;
    }

    public final void setContent(@NotNull String content) {
        Intrinsics.checkNotNullParameter(content, "<set-?>");
        this.content = content;
    }

    public final void setFromName(@NotNull String fromName) {
        Intrinsics.checkNotNullParameter(fromName, "<set-?>");
        this.fromName = fromName;
    }

    public final void setFromUsername(@NotNull String fromUsername) {
        Intrinsics.checkNotNullParameter(fromUsername, "<set-?>");
        this.fromUsername = fromUsername;
    }

    public final void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public final void setType(@NotNull String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    public final void setUrlContentBean(@Nullable UrlContentBean urlContentBean) {
        this.urlContentBean = urlContentBean;
    }

    @Metadata(d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010 \n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u0004\u0018\u00010\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006J\u0018\u0010\u0007\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\b2\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u00a8\u0006\t"}, d2 = {"Lcom/daldaren/component/commonlib/api/message/MessageRecordItemBean$Companion;", "", "()V", "parseJsonString", "Lcom/daldaren/component/commonlib/api/message/MessageRecordItemBean;", "json", "", "parseListJsonString", "", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final MessageRecordItemBean parseJsonString(@Nullable String json) {
            return JsonUtils.fromJson(json, MessageRecordItemBean.class);
        }

        @Nullable
        public final List<String> parseListJsonString(@Nullable String json) {
            return JsonUtils.parseStringList(json);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
