package com.daldaren.component.commonlib.api.meeting;

import com.daldaren.component.commonlib.api.HttpResponseBean;

import app.util.JsonUtils;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
        d1 = {"\0\u0010\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 \u00042\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0001\u0004B\u0005\u00a2\u0006\u0002\u0010\u0003\u00a8\u0006\u0005"},
        d2 = {"Lcom/daldaren/component/commonlib/api/meeting/MeetingInfoResponse;", "Lcom/daldaren/component/commonlib/api/HttpResponseBean;", "Lcom/daldaren/component/commonlib/api/meeting/MeetingRequestBean;", "()V", "Companion", "commonlib_release"},
        k = 1, mv = {1, 6, 0}, xi = 48
)
public final class MeetingInfoResponse extends HttpResponseBean<MeetingRequestBean> {
    @NotNull
    public static final MeetingInfoResponse.Companion Companion = new MeetingInfoResponse.Companion((DefaultConstructorMarker)null);

    @Metadata(
            d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u0004\u0018\u00010\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006J\u0012\u0010\u0007\u001a\u0004\u0018\u00010\b2\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u00a8\u0006\t"},
            d2 = {"Lcom/daldaren/component/commonlib/api/meeting/MeetingInfoResponse$Companion;", "", "()V", "getMeetingInfo", "Lcom/daldaren/component/commonlib/api/meeting/MeetingRequestBean;", "json", "", "getMeetingInfoResponse", "Lcom/daldaren/component/commonlib/api/meeting/MeetingInfoResponse;", "commonlib_release"},
            k = 1, mv = {1, 6, 0}, xi = 48
    )
    public static final class Companion {
        @Nullable
        public final MeetingRequestBean getMeetingInfo(@Nullable String json) {
            MeetingInfoResponse meetingInfoResponse = (MeetingInfoResponse)JsonUtils.fromJson(json, MeetingInfoResponse.class);
            return meetingInfoResponse != null ? (MeetingRequestBean)meetingInfoResponse.getData() : null;
        }

        @Nullable
        public final MeetingInfoResponse getMeetingInfoResponse(@Nullable String json) {
            return (MeetingInfoResponse)JsonUtils.fromJson(json, MeetingInfoResponse.class);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
