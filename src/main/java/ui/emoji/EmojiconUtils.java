package ui.emoji;

import android.content.Context;
import android.text.Spannable;

/**
 * Emoji images for an edit field's whole text.
 */
public class EmojiconUtils {

    public static void display(Context context, Spannable text, int size, boolean useSystemDefault) {
        EmojiSpanner.applyEmojicons(context, text, size, 0, -1, useSystemDefault);
    }
}
