package com.daldaren.component.commonlib.api.meeting;

import com.daldaren.component.commonlib.api.HttpResponseBean;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import app.util.JsonUtils;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
        d1 = {"\0\u0010\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\0 \u00042\f\u0012\b\u0012\u00060\u0002R\u00020\u00000\u0001:\u0002\u0004\u0005B\u0005\u00a2\u0006\u0002\u0010\u0003\u00a8\u0006\u0006"},
        d2 = {"Lcom/daldaren/component/commonlib/api/meeting/CreateMeetingResponse;", "Lcom/daldaren/component/commonlib/api/HttpResponseBean;", "Lcom/daldaren/component/commonlib/api/meeting/CreateMeetingResponse$CreateMeetingBean;", "()V", "Companion", "CreateMeetingBean", "commonlib_release"},
        k = 1, mv = {1, 6, 0}, xi = 48
)
public final class CreateMeetingResponse extends HttpResponseBean<CreateMeetingResponse.CreateMeetingBean> {
    @NotNull
    public static final CreateMeetingResponse.Companion Companion = new CreateMeetingResponse.Companion((DefaultConstructorMarker)null);

    @Metadata(
            d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0003\u001a\b\u0018\u00010\u0004R\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007J\u0012\u0010\b\u001a\u0004\u0018\u00010\u00072\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007\u00a8\u0006\t"},
            d2 = {"Lcom/daldaren/component/commonlib/api/meeting/CreateMeetingResponse$Companion;", "", "()V", "getCreateMeetingInfo", "Lcom/daldaren/component/commonlib/api/meeting/CreateMeetingResponse$CreateMeetingBean;", "Lcom/daldaren/component/commonlib/api/meeting/CreateMeetingResponse;", "json", "", "getMeetingId", "commonlib_release"},
            k = 1, mv = {1, 6, 0}, xi = 48
    )
    public static final class Companion {
        @Nullable
        public final CreateMeetingResponse.CreateMeetingBean getCreateMeetingInfo(@Nullable String json) {
            CreateMeetingResponse createMeetingResponse = (CreateMeetingResponse)JsonUtils.fromJson(json, CreateMeetingResponse.class);
            return createMeetingResponse == null ? null : (CreateMeetingResponse.CreateMeetingBean)createMeetingResponse.getData();
        }

        @Nullable
        public final String getMeetingId(@Nullable String json) {
            CreateMeetingResponse createMeetingResponse = (CreateMeetingResponse)JsonUtils.fromJson(json, CreateMeetingResponse.class);
            if (createMeetingResponse != null) {
                CreateMeetingResponse.CreateMeetingBean data = (CreateMeetingResponse.CreateMeetingBean)createMeetingResponse.getData();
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

    @Metadata(
            d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0005\b\u0086\u0004\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002R\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001a\u0010\t\u001a\u00020\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000e\u00a8\u0006\u000f"},
            d2 = {"Lcom/daldaren/component/commonlib/api/meeting/CreateMeetingResponse$CreateMeetingBean;", "Lcom/daldaren/component/commonlib/interfaces/IGsonEntity;", "(Lcom/daldaren/component/commonlib/api/meeting/CreateMeetingResponse;)V", "meetingId", "", "getMeetingId", "()Ljava/lang/String;", "setMeetingId", "(Ljava/lang/String;)V", "tcMeetingId", "", "getTcMeetingId", "()I", "setTcMeetingId", "(I)V", "commonlib_release"},
            k = 1, mv = {1, 6, 0}, xi = 48
    )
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
