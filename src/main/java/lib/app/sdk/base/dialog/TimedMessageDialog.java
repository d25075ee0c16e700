/*
 * Builds a non-cancelable dialog whose only content is a padded text view, and on each show posts
 * a dismiss on that view after the given milliseconds.
 */
package lib.app.sdk.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** A message that shows for a fixed time and then dismisses itself (its dismiss listener runs). */
public class TimedMessageDialog extends Dialog {
    private final long durationMs;
    private final TextView message;

    public TimedMessageDialog(Context context, long durationMs) {
        super(context);
        this.durationMs = durationMs;
        message = new TextView(context);
        // 20dp in pixels: at density 2.0 this is 40 px on every side.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        setContentView(message);
        setCancelable(false);
    }

    public void setMessageRes(int resId) {
        message.setText(resId);
    }

    @Override
    public void show() {
        super.show();
        message.postDelayed(() -> {
            // Code may dismiss the dialog before the delay ends; the check skips dismiss on a
            // dialog no longer showing.
            if (isShowing()) {
                dismiss();
            }
        }, durationMs);
    }
}
