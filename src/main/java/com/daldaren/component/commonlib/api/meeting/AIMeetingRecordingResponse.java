/*
 * Unwraps the recordings from the response envelope and turns any parse failure into null.
 */
package com.daldaren.component.commonlib.api.meeting;

import com.daldaren.component.commonlib.api.HttpResponseBean;

import java.util.ArrayList;

import app.util.JsonUtils;

/** Answer of the AI-meeting voice-record request; data is the recordings. */
public class AIMeetingRecordingResponse extends HttpResponseBean<ArrayList<AIMeetingRecordingBean>> {

    /**
     * Returns null when the JSON does not parse, parses to null or throws. Otherwise returns the
     * envelope's data, which may itself be null or empty.
     */
    public static ArrayList<AIMeetingRecordingBean> parseRecordingList(String json) {
        try {
            AIMeetingRecordingResponse response = JsonUtils.fromJson(json, AIMeetingRecordingResponse.class);
            return response != null ? response.getData() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
