package com.daldaren.component.commonlib.api.clockin;

import com.daldaren.component.commonlib.api.HttpResponseBean;
import app.util.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AttendanceRuleResponse extends HttpResponseBean<AttendanceRuleData> {

    @NotNull
    public static final Companion Companion = new Companion();

    /**
     * The rule data of what the caller hands: a full response (ClockInUtils) or the bare rule data
     * that ClockInUtils stores (the quick clock-in reads it back); null when there is none.
     */
    @Nullable
    public static AttendanceRuleData parse(@Nullable String json) {
        AttendanceRuleResponse response = JsonUtils.fromJson(json, AttendanceRuleResponse.class);
        // Only a response carries a code.
        if (response != null && response.getCode() == null) {
            return Companion.parseJsonToObject(json);
        }
        return Companion.getAttendanceRuleData(json);
    }

    public static final class Companion {

        private Companion() {

        }

        @Nullable
        public   AttendanceRuleData parseJsonToObject(@Nullable  String json) {
             // Reads the JSON as the bare rule data; use getAttendanceRuleData when the JSON is a
             // full response that wraps the data.
             return JsonUtils.fromJson(json, AttendanceRuleData.class);
        }


        /**
         * Returns null when parsing yields nothing or the response carries no data, so callers
         * need only one null check.
         */
        public @Nullable AttendanceRuleData getAttendanceRuleData( @Nullable String json) {
            AttendanceRuleResponse responseBean = JsonUtils.fromJson(json, AttendanceRuleResponse.class);
            if (responseBean != null) {
                AttendanceRuleData data =  responseBean.getData();
                if (data != null) {
                    return  data;
                }

            }
            return null;
        }


    }
}
