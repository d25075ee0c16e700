package lib.core.module.api.helper.card;

import com.daldaren.yuntongxun.sdk.remote.users.CardProperty;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.util.AppLog;
import app.util.JsonUtils;

/**
 * Reads a user's card: a JSON array of {title, description} rows.
 */
public class CardParser {

    /** Null when the text is not such an array. */
    public static List<CardProperty> parse(String cardJson) {
        try {
            return JsonUtils.fromJson(cardJson, new TypeToken<List<CardProperty>>() {}.getType());
        } catch (Exception e) {
            AppLog.e2("CardParser", "bad card json");
            return null;
        }
    }
}
