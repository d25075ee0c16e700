/*
 * Turns taps on ClickableImageSpan images inside a TextView into onClick calls. It maps the touch
 * point to a character offset through the view's Layout and asks the text for image spans at that
 * offset. Touches that miss such a span fall through to LinkMovementMethod.
 */
package app.text.spans;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that sends a tap on a {@link ClickableImageSpan} to its onClick; links and
 * other text behave as with {@link LinkMovementMethod}.
 */
public class ClickSpanTouchHandler extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // DOWN is claimed as well as UP, so LinkMovementMethod never starts its own selection or
        // link handling for a tap that lands on an image span.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates to layout coordinates. For example, a touch at x=120 with
            // 16 px total left padding and scrollX 0 gives 104.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                // A span whose range covers the offset is returned. When several overlap, only the
                // first one found gets the click.
                ClickableImageSpan[] spans = buffer.getSpans(offset, offset, ClickableImageSpan.class);
                if (spans.length > 0) {
                    // onClick fires only on UP, so one tap (DOWN then UP) makes exactly one call.
                    if (action == MotionEvent.ACTION_UP) {
                        spans[0].onClick(widget);
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
