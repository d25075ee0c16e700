package ui.emoji;

import android.content.Context;
import android.text.Spannable;

/**
 * Puts emoji images over the emoji characters of a text: the drawable named "emoji_&lt;hex code
 * point&gt;" where the app has one; other emojis keep the system font's glyph.
 */
public class EmojiSpanner {

    /**
     * textLength -1 means to the end. With useSystemDefault the system glyphs are kept throughout.
     */
    public static void applyEmojicons(Context context, Spannable text, int size, int textStart,
                                      int textLength, boolean useSystemDefault) {
        if (useSystemDefault || text == null) {
            return;
        }
        int end = textLength < 0 ? text.length() : Math.min(text.length(), textStart + textLength);
        // Earlier spans would double-draw, so they go first.
        for (EmojiconSpan old : text.getSpans(textStart, end, EmojiconSpan.class)) {
            text.removeSpan(old);
        }
        int i = Math.max(0, textStart);
        while (i < end) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            if (codePoint > 0xff) {
                int icon = context.getResources().getIdentifier("emoji_" + Integer.toHexString(codePoint),
                        "drawable", context.getPackageName());
                if (icon != 0) {
                    text.setSpan(new EmojiconSpan(context, icon, size), i, i + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i += count;
        }
    }
}
