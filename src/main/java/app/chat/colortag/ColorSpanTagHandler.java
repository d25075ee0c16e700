/*
 * Lets Markwon's HTML rendering color the text inside a color tag: the tag's color attribute is
 * parsed with Color.parseColor and applied as a foreground span over that text.
 */
package app.chat.colortag;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.MarkwonHtmlRenderer;
import io.noties.markwon.html.TagHandler;

import java.util.Collection;
import java.util.Collections;

public class ColorSpanTagHandler extends TagHandler {

    @Override
    @NonNull
    public Collection<String> supportedTags() {
        return Collections.singleton("color");
    }

    @Override
    public void handle(@NonNull MarkwonVisitor visitor, @NonNull MarkwonHtmlRenderer renderer, @NonNull HtmlTag tag) {
        String colorStr = tag.attributes().get("color");
        // A missing or empty color attribute leaves the text unstyled.
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                int color = Color.parseColor(colorStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                // The span runs from tag.start() to tag.end(), the rendered text between the
                // opening and closing tags, so color="red" turns just that text red.
                visitor.builder().setSpan(colorSpan, tag.start(), tag.end());
            } catch (IllegalArgumentException e) {
                // An unrecognized value leaves the text uncolored.
            }
        }
    }
}
