package com.daldaren.component.commonlib.api.meeting;

import com.daldaren.component.commonlib.api.HttpResponseBean;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import app.util.JsonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateMeetingResponse extends HttpResponseBean<CreateMeetingResponse.CreateMeetingBean> {
    @NotNull
    public static final CreateMeetingResponse.Companion Companion = new CreateMeetingResponse.Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        @Nullable
        public final CreateMeetingResponse.CreateMeetingBean getCreateMeetingInfo(@Nullable String json) {
            CreateMeetingResponse createMeetingResponse = JsonUtils.fromJson(json, CreateMeetingResponse.class);
            return createMeetingResponse == null ? null : createMeetingResponse.getData();
        }

        @Nullable
        public final String getMeetingId(@Nullable String json) {
            CreateMeetingResponse createMeetingResponse = JsonUtils.fromJson(json, CreateMeetingResponse.class);
            if (createMeetingResponse != null) {
                CreateMeetingResponse.CreateMeetingBean data = createMeetingResponse.getData();
                if (data != null) {
                    String meetingId = data.getMeetingId();
                    if (meetingId != null) {
                        return meetingId;
                    }
                }
            }

            return "";
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final class CreateMeetingBean implements IGsonEntity {
        @Nullable
        private String meetingId;
        private int tcMeetingId;

        @Nullable
        public final String getMeetingId() {
            return this.meetingId;
        }

        public final void setMeetingId(@Nullable String meetingId) {
            this.meetingId = meetingId;
        }

        public final int getTcMeetingId() {
            return this.tcMeetingId;
        }

        public final void setTcMeetingId(int tcMeetingId) {
            this.tcMeetingId = tcMeetingId;
        }
    }
}
