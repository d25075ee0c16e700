/*
 * Turns a JSON reply into a CommonResponse whose only field is id.
 */
package com.daldaren.component.commonlib.api.circle;

import app.panel.PanelItemTag;
import app.util.JsonUtils;

public class Common {
    public static class CommonResponse implements PanelItemTag {
        public String id;
    }

    public static CommonResponse parseResponse(String ret) {
        return JsonUtils.fromJson(ret, CommonResponse.class);
    }
}
