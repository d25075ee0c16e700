/*
 * Adds a markwon HTML handler for the font tag that turns its color attribute into a
 * ForegroundColorSpan over the tag's text.
 */
package app.message.bubble.html;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import java.util.Collection;
import java.util.Collections;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.tag.SimpleTagHandler;

/**
 * Colours text in markdown messages and announcements: {@code <font color="#rrggbb">}, which
 * markwon's default HTML handlers leave plain.
 */
public class HtmlTagHandler extends SimpleTagHandler {

    @Override
    public Object getSpans(MarkwonConfiguration configuration, RenderProps renderProps, HtmlTag tag) {
        // With no color attribute no span is returned, so the text renders uncoloured.
        String color = tag.attributes().get("color");
        if (color == null) {
            return null;
        }
        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a few colour names.
            return new ForegroundColorSpan(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // A value parseColor rejects leaves the text plain and does not break the rendering.
            return null;
        }
    }

    @Override
    public Collection<String> supportedTags() {
        // Only font is claimed; every other tag is left to markwon's other handlers.
        return Collections.singleton("font");
    }
}
