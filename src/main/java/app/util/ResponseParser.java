/*
 * Deserializes a raw JSON response string into a Response through JsonUtils.
 */
package app.util;

import com.daldaren.component.commonlib.api.Response;

public class ResponseParser {

    public static Response parse(String rawResponse) {
        return JsonUtils.fromJson(rawResponse, Response.class);
    }
}
