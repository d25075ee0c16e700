/*
 * Saves each conversation's draft as JSON text in a private preferences file, under the key passed
 * as account. saveDraft writes or removes the entry, and getImageDraft reads it back and parses
 * it.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daldaren.component.commonlib.api.at.DraftBean;

/** Unsent input of each conversation, kept per conversation number until it is sent or cleared. */
public class MessageDraftsManager {
    private static final String PREFS = "message_drafts";
    private static MessageDraftsManager instance;

    private final SharedPreferences prefs;

    private MessageDraftsManager(Context context) {
        // The application context is taken so the singleton does not hold the screen that first
        // created it.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized MessageDraftsManager getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDraftsManager(context);
        }
        return instance;
    }

    public DraftBean getImageDraft(String account) {
        String json = prefs.getString(account, null);
        // Null both when nothing is stored and when the stored JSON no longer parses.
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, DraftBean.class);
    }

    /** An empty draft removes the entry. */
    public void saveDraft(String account, DraftBean draft) {
        // A null draft also removes the entry; apply() writes in the background without waiting.
        if (draft == null || TextUtils.isEmpty(draft.getDraft())) {
            prefs.edit().remove(account).apply();
        } else {
            prefs.edit().putString(account, JsonUtils.toJson(draft)).apply();
        }
    }
}
