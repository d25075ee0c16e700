/*
 * Colours each case-insensitive match of a keyword in a TextView's current text by rebuilding that
 * text as a SpannableString with one colour span per match.
 */
package app.common.highlight;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Locale;

/** Colours every occurrence of the search keyword in a text view (case-insensitive). */
public class KeywordHighlighter {
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#2F7CF6");

    public static void highlight(CharSequence keyword, TextView view) {
        if (view == null || TextUtils.isEmpty(keyword) || TextUtils.isEmpty(view.getText())) {
            return;
        }
        String text = view.getText().toString();
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyword.toString().toLowerCase(Locale.ROOT);
        SpannableString span = new SpannableString(text);
        int from = lower.indexOf(key);
        while (from >= 0) {
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), from, from + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of the last match, so matches never overlap:
            // keyword "aa" in "aaaa" colours 0-2 and 2-4, and in "aaa" only 0-2.
            from = lower.indexOf(key, from + key.length());
        }
        view.setText(span);
    }
}
