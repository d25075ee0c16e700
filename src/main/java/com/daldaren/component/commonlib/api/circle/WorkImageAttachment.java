package com.daldaren.component.commonlib.api.circle;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WorkImageAttachment implements IGsonEntity {
    @Nullable
    private CircleImageAttachment imageAttachment;

    @Nullable
    public CircleImageAttachment getImageAttachment() {
        return imageAttachment;
    }

    @NotNull
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {

        }

        @Nullable
        public  WorkImageAttachment parseJsonToResponse(@NotNull String json) {
            return JsonUtils.fromJson(json, WorkImageAttachment.class);
        }
    }
}
