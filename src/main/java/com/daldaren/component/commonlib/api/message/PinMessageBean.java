/*
 * Entity for a pin message. action, from and x_msgid are public fields that start null, yet their
 * getters treat them as required: reading one before it is set throws an uninitialized-property
 * exception instead of returning null. That can happen after the no-arg constructor or when parsed
 * JSON lacks the field. body, type and _id are nullable, and date defaults to zero. The companion
 * parses JSON into an instance through JsonUtils.
 */
package com.daldaren.component.commonlib.api.message;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

    /**
     * A null field makes the Intrinsics call throw, so the trailing return is never reached and no
     * null is handed out.
     */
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

    /**
     * Stores only a non-null value, but the public field itself can still be set to null directly.
     */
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

    /**
     * The three required values go through their setters, so each one is checked for null. The
     * other fields keep their defaults.
     */
    public PinMessageBean(@NotNull String x_msgid, @NotNull String from, @NotNull String action) {
        this();
        Intrinsics.checkNotNullParameter(x_msgid, "x_msgid");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(action, "action");
        setX_msgid(x_msgid);
        setFrom(from);
        setAction(action);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Any field missing from the JSON leaves a null that its getter reports only when read.
         */
        @Nullable
        public final PinMessageBean parseJsonStringToResponse(@Nullable String json) {
            return JsonUtils.fromJson(json, PinMessageBean.class);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
