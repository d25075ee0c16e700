/*
 * An image button that works as a two-state checkable control: the checked flag picks which of two
 * drawables it shows. The checked image is fetched through SkinManager and the unchecked one is
 * set as a plain resource. A click toggles the flag through setChecked, which redraws and notifies
 * the single registered listener only when the state really changes.
 */
package com.daldaren.yuntongxun.sdk.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageButton;

import app.skin.SkinManager;

public class SimpleCheckBox extends AppCompatImageButton implements Checkable {

    private int checkedResId;

    private int uncheckedResId;

    private boolean checked;

    public SimpleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the default button background and padding so only the drawable shows. The two
        // resource ids stay 0 here until setImageResources supplies them.
        setBackgroundResource(0);
        setPadding(0, 0, 0, 0);
    }

    /**
     * Starts unchecked and shows the unchecked drawable.
     */
    public SimpleCheckBox(Context context, int checkedResId, int uncheckedResId) {
        super(context);
        this.checkedResId = checkedResId;
        this.uncheckedResId = uncheckedResId;
        this.checked = false;
        setImageResource(uncheckedResId);
    }

    /**
     * Redraws at once with the new ids for the current state, without notifying the listener.
     */
    public void setImageResources(int checkedResId, int uncheckedResId) {
        this.checkedResId = checkedResId;
        this.uncheckedResId = uncheckedResId;
        if (checked) {
            setImageDrawable(SkinManager.getInstance().getDrawableById(this.checkedResId));
        } else {
            setImageResource(uncheckedResId);
        }
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedChangeListener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
        // Toggles before calling super, so click listeners registered through setOnClickListener
        // already see the new checked state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Calls that repeat the current value are ignored, so setChecked(true) twice in a row
        // redraws and notifies only once.
        if (this.checked != checked) {
            this.checked = checked;
            if (checked) {
                setImageDrawable(SkinManager.getInstance().getDrawableById(checkedResId));
            } else {
                setImageResource(uncheckedResId);
            }
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private OnCheckedChangeListener checkedChangeListener;
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SimpleCheckBox checkBox, boolean isChecked);
    }
}
