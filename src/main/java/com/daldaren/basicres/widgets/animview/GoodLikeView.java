/*
 * An image button whose liked state lives in one flag: the flag drives a color filter on the
 * current drawable, and turning it on through setChecked or startAnimator also plays a scale
 * bounce, while setCheckedWithoutAnimator changes the state with no motion.
 */
package com.daldaren.basicres.widgets.animview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Like button of a circle or work post: shows the default icon, tinted when liked, and bounces
 * when a like is made.
 */
public class GoodLikeView extends AppCompatImageView implements Checkable {

    private static final int LIKED_COLOR = Color.rgb(0xF2, 0x4C, 0x4C);
    private static final long ANIMATOR_DURATION = 300;

    private boolean checked;
    private AnimatorSet animator;

    public GoodLikeView(Context context) {
        super(context);
    }

    public GoodLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultIcon(Drawable icon) {
        setImageDrawable(icon);
        // Re-applies the tint so a new icon matches the current liked state.
        applyCheckedTint();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting true replays the bounce even when the view is already liked; setting false only
        // removes the tint.
        if (checked) {
            startAnimator();
        } else {
            setCheckedWithoutAnimator(false);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setCheckedWithoutAnimator(boolean checked) {
        this.checked = checked;
        applyCheckedTint();
    }

    /**
     * Marks the view liked and plays the bounce.
     */
    public void startAnimator() {
        // Cancelling first resets the scale to 1, so a bounce started during another one begins
        // from the normal size.
        cancelAnimator();
        setCheckedWithoutAnimator(true);
        animator = new AnimatorSet();
        // Both axes go from 1 to 1.3 and back to 1 together over 300 ms, so the icon ends at its
        // normal size.
        animator.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f, 1f));
        animator.setDuration(ANIMATOR_DURATION);
        animator.start();
    }

    public void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setScaleX(1f);
        setScaleY(1f);
    }

    private void applyCheckedTint() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // mutate() so the tint does not spread to other views sharing the drawable
        drawable = drawable.mutate();
        if (checked) {
            // SRC_IN paints the liked color wherever the icon is opaque, keeping its shape.
            drawable.setColorFilter(LIKED_COLOR, PorterDuff.Mode.SRC_IN);
        } else {
            drawable.clearColorFilter();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running bounce so it does not keep animating a detached view.
        cancelAnimator();
        super.onDetachedFromWindow();
    }
}
