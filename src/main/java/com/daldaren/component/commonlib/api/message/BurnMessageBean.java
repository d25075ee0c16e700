package com.daldaren.component.commonlib.api.message;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\n\u0018\0 \r2\u00020\u0001:\u0001\rB\u0007\b\u0016\u00a2\u0006\u0002\u0010\u0002B\u0017\b\u0016\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0006R\u001a\u0010\u0005\u001a\u00020\u0004X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001a\u0010\u0003\u001a\u00020\u0004X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\b\"\u0004\b\f\u0010\n\u00a8\u0006\u000e", d2 = {"Lcom/daldaren/component/commonlib/api/message/BurnMessageBean;", "Lcom/daldaren/component/commonlib/interfaces/IGsonEntity;", "()V", "type", "", "content", "(Ljava/lang/String;Ljava/lang/String;)V", "getContent", "()Ljava/lang/String;", "setContent", "(Ljava/lang/String;)V", "getType", "setType", "Companion", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class BurnMessageBean implements PanelItemTag {
    @NotNull
    public static final com.daldaren.component.commonlib.api.message.BurnMessageBean.BurnMessageCompanion Companion = new com.daldaren.component.commonlib.api.message.BurnMessageBean.BurnMessageCompanion((DefaultConstructorMarker)null);
    public String type;
    public String content;

    public BurnMessageBean() {
    }

    @NotNull
    public final String getContent() {
        String content = this.content;
        String result;
        if (content != null) {
            result = content;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            result = null;
        }

        return result;
    }

    @NotNull
    public final String getType() {
        String type = this.type;
        String result;
        if (type != null) {
            result = type;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("type");
            result = null;
        }

        return result;
    }

    public final void setContent(@NotNull String content) {
        Intrinsics.checkNotNullParameter(content, "<set-?>");
        this.content = content;
    }

    public final void setType(@NotNull String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    public BurnMessageBean(@NotNull String type, @NotNull String content) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(content, "content");
        this.setType(type);
        this.setContent(content);
    }

    @Metadata(d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u0004\u0018\u00010\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u00a8\u0006\u0007",
    d2 = {"Lcom/daldaren/component/commonlib/api/message/BurnMessageBean$Companion;", "", "()V", "parseJsonStringToResponse", "Lcom/daldaren/component/commonlib/api/message/BurnMessageBean;", "json", "", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48
)
    public static final class BurnMessageCompanion {

        private BurnMessageCompanion() {
        }

        public BurnMessageCompanion(DefaultConstructorMarker marker) {
            this();
        }

        @Nullable
        public final BurnMessageBean parseBurnMessage(@Nullable String json) {
            return JsonUtils.fromJson(json, BurnMessageBean.class);
        }
    }
}
