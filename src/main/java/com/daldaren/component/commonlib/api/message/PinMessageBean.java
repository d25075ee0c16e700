package com.daldaren.component.commonlib.api.message;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u000f\n\u0002\u0010\t\n\u0002\b\r\u0018\0 \u001f2\u00020\u0001:\u0001\u001fB\u001f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u0012\u0006\u0010\u0005\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0006B\u0005\u00a2\u0006\u0002\u0010\u0007R\u001c\u0010\b\u001a\u0004\u0018\u00010\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\fR\u001a\u0010\u0005\u001a\u00020\u0003X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\n\"\u0004\b\u000e\u0010\fR\u001c\u0010\u000f\u001a\u0004\u0018\u00010\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\n\"\u0004\b\u0011\u0010\fR\u001a\u0010\u0012\u001a\u00020\u0013X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0014\u0010\u0015\"\u0004\b\u0016\u0010\u0017R\u001a\u0010\u0004\u001a\u00020\u0003X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0018\u0010\n\"\u0004\b\u0019\u0010\fR\u001c\u0010\u001a\u001a\u0004\u0018\u00010\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001b\u0010\n\"\u0004\b\u001c\u0010\fR\u001a\u0010\u0002\u001a\u00020\u0003X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001d\u0010\n\"\u0004\b\u001e\u0010\f\u00a8\u0006 "}, d2 = {"Lcom/daldaren/component/commonlib/api/message/PinMessageBean;", "Lcom/daldaren/component/commonlib/interfaces/IGsonEntity;", "x_msgid", "", "from", "action", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", "()V", "_id", "get_id", "()Ljava/lang/String;", "set_id", "(Ljava/lang/String;)V", "getAction", "setAction", "body", "getBody", "setBody", "date", "", "getDate", "()J", "setDate", "(J)V", "getFrom", "setFrom", "type", "getType", "setType", "getX_msgid", "setX_msgid", "Companion", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class PinMessageBean implements IGsonEntity {

    @NotNull
    public static final Companion Companion = new Companion(null);
    public String action;
    @Nullable
    private String body;
    private long date;
    public String from;
    @Nullable
    private String type;
    public String x_msgid;
    @Nullable
    private String _id;

    public PinMessageBean() {
    }

    @NotNull
    public final String getAction() {
        String action = this.action;
        if (action != null) {
            return action;
        }
        Intrinsics.throwUninitializedPropertyAccessException("action");
        return null;
    }

    @Nullable
    public final String getBody() {
        return this.body;
    }

    public final long getDate() {
        return this.date;
    }

    @NotNull
    public final String getFrom() {
        String from = this.from;
        if (from != null) {
            return from;
        }
        Intrinsics.throwUninitializedPropertyAccessException("from");
        return null;
    }

    @Nullable
    public final String getType() {
        return this.type;
    }

    @NotNull
    public final String getX_msgid() {
        String x_msgid = this.x_msgid;
        if (x_msgid != null) {
            return x_msgid;
        }
        Intrinsics.throwUninitializedPropertyAccessException("x_msgid");
        return null;
    }

    @Nullable
    public final String get_id() {
        return this._id;
    }

    public final void setAction(@NotNull String action) {
        Intrinsics.checkNotNullParameter(action, "<set-?>");
        this.action = action;
    }

    public final void setBody(@Nullable String body) {
        this.body = body;
    }

    public final void setDate(long date) {
        this.date = date;
    }

    public final void setFrom(@NotNull String from) {
        Intrinsics.checkNotNullParameter(from, "<set-?>");
        this.from = from;
    }

    public final void setType(@Nullable String type) {
        this.type = type;
    }

    public final void setX_msgid(@NotNull String x_msgid) {
        Intrinsics.checkNotNullParameter(x_msgid, "<set-?>");
        this.x_msgid = x_msgid;
    }

    public final void set_id(@Nullable String id) {
        this._id = id;
    }

    public PinMessageBean(@NotNull String x_msgid, @NotNull String from, @NotNull String action) {
        this();
        Intrinsics.checkNotNullParameter(x_msgid, "x_msgid");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(action, "action");
        setX_msgid(x_msgid);
        setFrom(from);
        setAction(action);
    }

    @Metadata(d1 = {"\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u0004\u0018\u00010\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u00a8\u0006\u0007"}, d2 = {"Lcom/daldaren/component/commonlib/api/message/PinMessageBean$Companion;", "", "()V", "parseJsonStringToResponse", "Lcom/daldaren/component/commonlib/api/message/PinMessageBean;", "json", "", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final PinMessageBean parseJsonStringToResponse(@Nullable String json) {
            return JsonUtils.fromJson(json, PinMessageBean.class);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
