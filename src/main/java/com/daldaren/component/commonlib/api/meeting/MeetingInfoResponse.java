package com.daldaren.component.commonlib.api.meeting;

import com.daldaren.component.commonlib.api.HttpResponseBean;

import app.util.JsonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MeetingInfoResponse extends HttpResponseBean<MeetingRequestBean> {
    @NotNull
    public static final MeetingInfoResponse.Companion Companion = new MeetingInfoResponse.Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        @Nullable
        public final MeetingRequestBean getMeetingInfo(@Nullable String json) {
            MeetingInfoResponse meetingInfoResponse = JsonUtils.fromJson(json, MeetingInfoResponse.class);
            return meetingInfoResponse != null ? meetingInfoResponse.getData() : null;
        }

        @Nullable
        public final MeetingInfoResponse getMeetingInfoResponse(@Nullable String json) {
            return JsonUtils.fromJson(json, MeetingInfoResponse.class);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
