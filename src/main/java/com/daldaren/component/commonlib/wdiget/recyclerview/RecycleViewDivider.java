/*
 * Draws dividers between RecyclerView items. orientation picks the direction of the divider line.
 * With VERTICAL, dividerHeight pixels are reserved at each item's right, and a bar spanning the
 * parent's padded height is drawn there. With HORIZONTAL, the space is reserved below each item,
 * and a bar spanning the padded width is drawn there. The theme's listDivider drawable and an
 * optional solid-color paint are both drawn when present, with the paint on top.
 */
package com.daldaren.component.commonlib.wdiget.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private Paint paint;

    /**
     * Holds a single attribute, so the TypedArray lookup uses index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider  //调用系统的分割线
    };
    private int orientation;
    /**
     * The divider's thickness in pixels for both directions. It defaults to 2 when the theme
     * drawable is used.
     */
    private int dividerHeight = 2;

    /**
     * @param context 上下文
     * @param orientation 调用orientation的“常量”属性，例如：GridLayoutManager.VERTICAL
     */
    public RecycleViewDivider(Context context, int orientation) {
        // Any value other than the two LinearLayoutManager constants is rejected with an
        // exception.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }

        this.orientation = orientation;

        final TypedArray ta = context.obtainStyledAttributes(ATTRS);
        this.divider = ta.getDrawable(0);   //获取分割线
        // The TypedArray is recycled right after its one read, so it must not be used afterwards.
        ta.recycle(); // typedarray回收，方便下次使用
    }

    /**
     * Replaces the theme drawable and takes the thickness from the drawable's intrinsic height,
     * even for vertical bars. For example, a drawable 1 px tall gives bars 1 px wide.
     */
    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, drawableId);
        dividerHeight = divider.getIntrinsicHeight();
    }

    /**
     * Draws a solid colour rect on top of the theme divider, because the theme drawable is still
     * set by this(...). Its caller passes the height in pixels and the colour value.
     */
    public RecycleViewDivider(Context context, int orientation, int divider_height, int divider_color) {
        this(context, orientation);
        dividerHeight = divider_height;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(divider_color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // 绘制
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);    // 竖排条目分割线对应竖向分割线
        } else {
            drawHorizontal(c, parent);  // 横排条目分割线对应横向分割线
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 获取 偏移
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Reserves the space below each item, where drawHorizontal paints.
            outRect.set(0, 0, 0, dividerHeight);    // 横向分割线的偏移对应下边绘制
        } else {
            outRect.set(0, 0, dividerHeight, 0); // 竖向分割线的偏移对应右边绘制
        }
    }

    // 绘制横向分割线
    private void drawHorizontal(Canvas c, RecyclerView parent) {

        // The bar runs across the parent minus its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();

        for (int i = 0; i < childSize; i++) {
            //获取所有的子View
            final View child = parent.getChildAt(i);
            // The cast relies on every child having RecyclerView.LayoutParams, which RecyclerView
            // gives its children.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts after the child's bottom margin. For example, a bottom at 200, a
            // margin of 10 and dividerHeight 2 give a bar from 210 to 212.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;

            // divider is null when the theme has no listDivider. In that case only the paint, if
            // set, is drawn.
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    // 绘制竖向分割线
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        // The bar spans the parent's height minus its top and bottom padding.
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();

        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts after the child's right margin. For example, a right edge at 300, a
            // margin of 0 and dividerHeight 2 give a bar from 300 to 302.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            // paint is set only by the four-argument constructor, so the solid rect is drawn over
            // the theme drawable.
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
