package com.daldaren.component.commonlib.api.message;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0006\u0018\0 \b2\u00020\u0001:\u0001\bB\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001a\u0010\u0002\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\u0004\u00a8\u0006\t",
    d2 = {"Lcom/daldaren/component/commonlib/api/message/BurnReadBean;", "Lcom/daldaren/component/commonlib/interfaces/IGsonEntity;", "uuid", "", "(Ljava/lang/String;)V", "getUuid", "()Ljava/lang/String;", "setUuid", "Companion", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48
)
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

    public BurnReadBean(@NotNull String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        this.uuid = uuid;
    }

    @Metadata(d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u0004\u0018\u00010\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u00a8\u0006\u0007",
        d2 = {"Lcom/daldaren/component/commonlib/api/message/BurnReadBean$Companion;", "", "()V", "parseJsonStringToResponse", "Lcom/daldaren/component/commonlib/api/message/BurnReadBean;", "json", "", "commonlib_release"}, k = 1, mv = {1, 6, 0}, xi = 48
    )
    public static final class BurnReadCompanion {

        private BurnReadCompanion() {
        }

        public BurnReadCompanion(DefaultConstructorMarker marker) {
            this();
        }

        @Nullable
        public final BurnReadBean parseBurnRead(@Nullable String json) {
            return JsonUtils.fromJson(json, BurnReadBean.class);
        }
    }
}
