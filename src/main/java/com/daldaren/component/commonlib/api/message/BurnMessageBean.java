/*
 * Holds a type and content pair, with a nested companion that parses it from JSON. The setters and
 * the two-argument constructor reject null through Kotlin Intrinsics checks. The getters throw if
 * a field is still null, which is the case after the no-argument constructor until both setters
 * have run.
 */
package com.daldaren.component.commonlib.api.message;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BurnMessageBean implements PanelItemTag {
    /**
     * Single shared companion instance; the marker argument only selects the public constructor
     * and is passed as null.
     */
    @NotNull
    public static final com.daldaren.component.commonlib.api.message.BurnMessageBean.BurnMessageCompanion Companion = new com.daldaren.component.commonlib.api.message.BurnMessageBean.BurnMessageCompanion((DefaultConstructorMarker)null);
    public String type;
    public String content;

    public BurnMessageBean() {
    }

    /**
     * Throws UninitializedPropertyAccessException naming "content" when the field is null, so
     * callers never receive null; getType does the same for "type".
     */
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

    /**
     * Throws on a null argument before assigning, so a value set here is never null.
     */
    public final void setContent(@NotNull String content) {
        Intrinsics.checkNotNullParameter(content, "<set-?>");
        this.content = content;
    }

    public final void setType(@NotNull String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    /**
     * Checks both arguments, then assigns them through the setters, which check them again.
     */
    public BurnMessageBean(@NotNull String type, @NotNull String content) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(content, "content");
        this.setType(type);
        this.setContent(content);
    }

    public static final class BurnMessageCompanion {

        private BurnMessageCompanion() {
        }

        public BurnMessageCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Marked nullable because it returns whatever JsonUtils.fromJson yields for the input.
         */
        @Nullable
        public final BurnMessageBean parseBurnMessage(@Nullable String json) {
            return JsonUtils.fromJson(json, BurnMessageBean.class);
        }
    }
}
