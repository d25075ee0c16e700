/*
 * Entity for one message record: type, content, sender username and display name, send time, and
 * an optional URL content bean. The constructor and setters for the four text fields check each
 * value for null, so a null fails at once and is never stored. urlContentBean is not set by the
 * constructor and stays null until setUrlContentBean is called. The companion turns JSON into a
 * record or into a list of strings through JsonUtils.
 */
package com.daldaren.component.commonlib.api.message;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

    /**
     * All four strings are required and are checked before any field is assigned, so a null leaves
     * no half-built object. sendDate is taken as given, with no range check.
     */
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

    /**
     * Static-style helpers: the record is parsed with JsonUtils.fromJson, and the list with
     * JsonUtils.parseStringList.
     */
    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final MessageRecordItemBean parseJsonString(@Nullable String json) {
            return JsonUtils.fromJson(json, MessageRecordItemBean.class);
        }

        /**
         * Gives a list of strings, not of records, so a JSON array of record objects needs
         * separate parsing of each element.
         */
        @Nullable
        public final List<String> parseListJsonString(@Nullable String json) {
            return JsonUtils.parseStringList(json);
        }

        /**
         * The marker argument is ignored; this only forwards to the private constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
