/*
 * An AppCompatEditText that carries an emoji display size and a system-default flag. These come
 * from the Emojicon styleable attributes or, without attributes, from the text size and false.
 * updateEmojiText passes both, with the current text, to EmojiconUtils.display. The two setters
 * only change the stored values and redraw nothing. Every touch also asks the parent not to
 * intercept.
 */
package com.daldaren.basicres.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import ui.emoji.EmojiconUtils;
import com.daldaren.basicres.R;

public class EmojiconEditText extends AppCompatEditText {
    private int emojiconSize;
    private boolean useSystemDefault = false;

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public EmojiconEditText(Context context) {
        super(context);
        emojiconSize = (int) getTextSize();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        // getDimension returns pixels and the int cast truncates, so 20.6 becomes 20; without the
        // attribute, the current text size is used.
        emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
        useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
        a.recycle();
        setText(getText());
    }

    private void updateEmojiText() {
        EmojiconUtils.display(getContext(), getText(), emojiconSize, useSystemDefault);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Intentionally does nothing
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This is sent on every touch event, so a scrolling parent cannot take over drags meant
        // for moving the cursor or selecting inside the text.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
