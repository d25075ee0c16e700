/*
 * A sticker frame made of a center point, axis-aligned bounds and a rotation angle. draw rotates
 * the canvas about the center and, when activated, outlines the bounds with a remove box at the
 * top-left corner and an adjust box at the bottom-right corner. On ACTION_DOWN, onTouchEvent
 * rotates the touch point back into the unrotated frame and classifies it as REMOVE, ADJUST, BODY
 * or outside (null). ACTION_MOVE then drags the frame only for BODY. center and bounds are kept in
 * step: every change to the center recenters bounds on it.
 */
package com.daldaren.imagepicker.photoeditor.core.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

public class IMGStickerX {
    // 移除与调整按钮的大小
    private static final float CONTROL_SIZE = 60.0f;
    // 边框粗细
    private static final float STROKE_WIDTH = 6.0f;
    // 触摸事件 用于触摸
    private StickerEvent touchEvent;
    private float baseScale = 1f;
    private float scale = 1f;
    private float baseRotate = 0f;
    /**
     * In degrees. draw rotates by this amount, and hit tests rotate by its negative to undo it.
     */
    private float rotate = 0f;
    // 用于跟踪
    private float downX = 0;
    private float downY = 0;
    // 中心点
    public float[] center = {0, 0};
    private boolean activated = true;
    // 边界框
    public RectF bounds = new RectF();
    private RectF removeRect = new RectF();
    private RectF adjustRect = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IMGStickerX() {
        paint.setColor(Color.RED);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStyle(Paint.Style.STROKE);

        // Starts at 120 by 120 so both 60 by 60 control boxes fit. Its center stays at (60,60)
        // while center is (0,0) until translate, setSize or applyMatrix recenters it.
        bounds.set(0, 0, CONTROL_SIZE * 2, CONTROL_SIZE * 2);
        removeRect.set(0, 0, CONTROL_SIZE, CONTROL_SIZE);
        adjustRect.set(0, 0, CONTROL_SIZE, CONTROL_SIZE);
    }

    public boolean isActivated() {
        return activated;
    }

    // 是否包含点
    public boolean contains(float x, float y) {
        float[] mappedPoint = new float[]{x, y};
        // 把给定的点用旋转矩阵进行映射
        Matrix matrix = new Matrix();
        // Undoes the drawn rotation around the bounds center so an axis-aligned test works. With
        // rotate 90 and bounds centered at (60,60), the point (60,0) maps to (0,60).
        matrix.setRotate(-rotate, bounds.centerX(), bounds.centerY());
        matrix.mapPoints(mappedPoint);
        return bounds.contains(mappedPoint[0], mappedPoint[1]);
    }

    // 是否在调整区域
    public boolean inAdjustArea(float x, float y) {
        // Expects an unrotated point. It shifts the point so the bounds' bottom-right corner lands
        // on adjustRect's bottom-right: for bounds (100,100,300,250), the point (280,230) becomes
        // (40,40), which is inside.
        return adjustRect.contains(x - bounds.right + adjustRect.width(), y - bounds.bottom + adjustRect.height());
    }

    // 是否在移除区域
    public boolean inRemoveArea(float x, float y) {
        // Expects an unrotated point and anchors removeRect at the bounds' top-left: for bounds
        // starting at (100,100), the point (110,120) becomes (10,20), which is inside.
        return removeRect.contains(x - bounds.left, y - bounds.top);
    }

    // 平移
    public void translate(float dx, float dy) {
        // 更新当前点坐标 用作中心
        center[0] += dx;
        center[1] += dy;
        // RectF并不会自动更新，需要手动更新
        bounds.offset(center[0] - bounds.centerX(), center[1] - bounds.centerY());
    }

    // 绘制
    public void draw(Canvas canvas) {
        // Control outlines are drawn only when activated; the save and restore keep this rotation
        // from adding to the one below.
        if (activated) {
            canvas.save();
            canvas.rotate(rotate, center[0], center[1]);
            canvas.drawRect(bounds, paint);
            // Moves the origin to the bounds' top-left corner so removeRect draws there; the next
            // translate by (width-60, height-60) puts adjustRect at the bottom-right corner, for
            // example (140,90) for 200 by 150 bounds.
            canvas.translate(bounds.left, bounds.top);
            canvas.drawRect(removeRect, paint);
            canvas.translate(bounds.width() - adjustRect.width(), bounds.height() - adjustRect.height());
            canvas.drawRect(adjustRect, paint);
            canvas.restore();
        }
        // 按当前角度绕中心旋转画布
        canvas.rotate(rotate, center[0], center[1]);
    }

    // 尺寸设置
    public void setSize(float width, float height) {
        // Changes the size while keeping the current center point.
        bounds.set(0, 0, width, height);
        // RectF并不会自动更新，需要手动更新
        bounds.offset(center[0] - bounds.centerX(), center[1] - bounds.centerY());
    }

    public StickerEvent onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // 不触摸就离开
        if (touchEvent == null && action != MotionEvent.ACTION_DOWN) {
            return null;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A point outside the bounds yields null, so the following MOVE events of that
                // gesture return null.
                touchEvent = resolveEvent(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only body drags move the sticker; REMOVE and ADJUST are returned for the caller
                // to act on.
                if (touchEvent == StickerEvent.BODY) {
                    // 移动中
                    translate(event.getX() - downX, event.getY() - downY);
                    // 更新原始点
                    downX = event.getX();
                    downY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return touchEvent;
    }

    private StickerEvent resolveEvent(float x, float y) {
        float[] mappedPoint = new float[]{x, y};
        // 把给定的点用旋转矩阵进行映射
        Matrix matrix = new Matrix();
        matrix.setRotate(-rotate, bounds.centerX(), bounds.centerY());
        matrix.mapPoints(mappedPoint);
        // Rotates about the bounds center while draw rotates about center; the two are the same
        // point once bounds has been recentered.
        if (bounds.contains(mappedPoint[0], mappedPoint[1])) {
            // Remove is tested first, so where the two boxes overlap (bounds under 120 wide and
            // under 120 high), the touch counts as REMOVE.
            if (inRemoveArea(mappedPoint[0], mappedPoint[1])) {
                touchEvent = StickerEvent.REMOVE;
            } else if (inAdjustArea(mappedPoint[0], mappedPoint[1])) {
                touchEvent = StickerEvent.ADJUST;
            } else {
                touchEvent = StickerEvent.BODY;
            }
            return touchEvent;
        }
        return null;
    }


    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setBaseRotate(float baseRotate) {
        this.baseRotate = baseRotate;
    }

    public void setBaseScale(float baseScale) {
        this.baseScale = baseScale;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Lets the caller clear or force the gesture state that onTouchEvent checks.
     */
    public void setTouchEvent(StickerEvent touchEvent) {
        this.touchEvent = touchEvent;
    }

    public void applyMatrix(Matrix matrix) {
        // Only the center point goes through the matrix, changing center in place; bounds keeps
        // its size and rotate is unchanged. For example, a scale of 2 about the origin moves
        // center from (50,50) to (100,100) without resizing the frame.
        matrix.mapPoints(center);
        bounds.offset(center[0] - bounds.centerX(), center[1] - bounds.centerY());
    }

    // 不同的触摸事件
    public enum StickerEvent {
        REMOVE, BODY, ADJUST
    }
}
