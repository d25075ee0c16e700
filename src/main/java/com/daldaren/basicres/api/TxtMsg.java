/*
 * Message text and an at-numbers string in public fields, filled from JSON by parseJsonToResult
 * through JsonUtils.fromJson.
 */
package com.daldaren.basicres.api;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

public class TxtMsg implements IGsonEntity {

    public static final int MAX_AT_NUM = 10;
    public String txtContent;
    public String atNumbers;

    public static TxtMsg parseJsonToResult(String info) {
        return JsonUtils.fromJson(info, TxtMsg.class);
    }
}
