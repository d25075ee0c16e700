/*
 * Wraps one non-null title string and builds instances from JSON through JsonUtils.fromJson with
 * CalendarBean as the target type. The static parse method and the Companion's parseJsonString
 * share one path, since parse delegates to the single Companion created when the class loads.
 */
package com.daldaren.basicres.api;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CalendarBean implements IGsonEntity {

    @NotNull
    public static final Companion Companion = new Companion(null);

    @NotNull
    private final String title;

    public CalendarBean(@NotNull String title) {
        this.title = title;
    }

    /** Static form for Kotlin callers, to which the nested Companion class hides the field. */
    @Nullable
    public static CalendarBean parse(@Nullable String json) {
        return Companion.parseJsonString(json);
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final CalendarBean parseJsonString(@Nullable String json) {
            return JsonUtils.fromJson(json, CalendarBean.class);
        }

        /**
         * This public marker constructor lets the outer class build its one Companion with a null
         * argument while the no-argument constructor stays private.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
