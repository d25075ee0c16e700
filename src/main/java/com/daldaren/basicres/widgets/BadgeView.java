/*
 * A TextView styled as a badge: white centered 10sp text on a red pill with 9dp corners, unless
 * the layout gives its own background, with every text it is given passed through a cap on large
 * counts.
 */
package com.daldaren.basicres.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Red round count badge on a tab or menu entry. Counts above 99 show as "99+".
 */
public class BadgeView extends AppCompatTextView {

    private static final int MAX_COUNT = 99;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // A layout background wins over the default red pill
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.RED);
            background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
                    getResources().getDisplayMetrics()));
            setBackground(background);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's other setText forms end in this one, so the cap applies however the text is
        // set.
        super.setText(capCount(text), type);
    }

    /**
     * Only text that parses as a whole integer after trimming is capped: "150" becomes "99+",
     * while "99", "-5" and "new" are returned unchanged, and null stays null.
     */
    private static CharSequence capCount(CharSequence text) {
        if (text == null) {
            return null;
        }
        try {
            int count = Integer.parseInt(text.toString().trim());
            return count > MAX_COUNT ? MAX_COUNT + "+" : text;
        } catch (NumberFormatException e) {
            return text;
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
