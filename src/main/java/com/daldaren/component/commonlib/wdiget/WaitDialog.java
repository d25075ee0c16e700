/*
 * Builds a modal progress dialog entirely in code: a vertical card that holds a spinner and a
 * message line, which stays hidden until non-empty text is set. Both setMessage overloads return
 * the dialog so a caller can chain them before show().
 */
package com.daldaren.component.commonlib.wdiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待框: a spinner with an optional message on a dark rounded card.
 */
public class WaitDialog extends Dialog {
    private final TextView messageView;

    public WaitDialog(Context context) {
        this(context, false);
    }

    /**
     * @param cancelable whether the back key closes it
     */
    public WaitDialog(Context context, boolean cancelable) {
        super(context);
        // A window feature has to be requested before content is added, so this call must stay
        // ahead of setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converted from dp to pixels, e.g. 16 dp at density 2.0 gives 32 px.
        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(dp(context, 120));
        GradientDrawable background = new GradientDrawable();
        // The alpha byte 0xCC is 204 of 255, so the card is black at about 80% opacity.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        root.setBackground(background);

        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding / 2, 0, 0);
        // Starts hidden, so a dialog with no message shows only the centred spinner.
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        setContentView(root);
        if (getWindow() != null) {
            // Makes the window's own frame transparent, so only the rounded card is visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(cancelable);
        // Taps outside never close the dialog, even when the back key may.
        setCanceledOnTouchOutside(false);
    }

    /** 0 keeps the dialog without text. */
    public WaitDialog setMessage(int resId) {
        // 0 becomes null, which the CharSequence overload treats as empty and uses to hide the
        // line.
        return setMessage(resId == 0 ? null : getContext().getString(resId));
    }

    public WaitDialog setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    private static int dp(Context context, int value) {
        // The cast truncates the float result, e.g. 8 dp at density 1.33 gives 10.64 and then 10
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
