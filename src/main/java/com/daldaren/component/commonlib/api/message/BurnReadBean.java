/*
 * Wraps a single uuid string, built directly or parsed from JSON by the nested companion's
 * parseBurnRead. The constructor and setter both reject null through Kotlin Intrinsics checks.
 */
package com.daldaren.component.commonlib.api.message;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BurnReadBean implements PanelItemTag {
    @NotNull
    public static final com.daldaren.component.commonlib.api.message.BurnReadBean.BurnReadCompanion Companion = new com.daldaren.component.commonlib.api.message.BurnReadBean.BurnReadCompanion((DefaultConstructorMarker)null);
    @NotNull
    private String uuid;

    @NotNull
    public final String getUuid() {
        return this.uuid;
    }

    public final void setUuid(@NotNull String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "<set-?>");
        this.uuid = uuid;
    }

    /**
     * This is the only constructor, so every direct construction must supply a uuid.
     */
    public BurnReadBean(@NotNull String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        this.uuid = uuid;
    }

    public static final class BurnReadCompanion {

        private BurnReadCompanion() {
        }

        public BurnReadCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Nullable because it returns whatever JsonUtils.fromJson yields for the string.
         */
        @Nullable
        public final BurnReadBean parseBurnRead(@Nullable String json) {
            return JsonUtils.fromJson(json, BurnReadBean.class);
        }
    }
}
