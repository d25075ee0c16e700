/*
 * Holds one video call signal, an integer action and a string payload, parsed from JSON by the
 * static helper.
 */
package com.daldaren.component.commonlib.api;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

public class VideoCallBean implements IGsonEntity{
    public int action;
    public String data;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Returns whatever JsonUtils produces for the input, and validates no fields here.
     */
    public static VideoCallBean parseStringToObject(String jsonString){
        VideoCallBean videoCallBean = JsonUtils.fromJson(jsonString, VideoCallBean.class);
        return videoCallBean;
    }
}
