/*
 * Builds a closed Path of four cubic Bezier segments centred on the origin, so callers must
 * translate it before drawing. With every ratio at 1 it approximates a circle; smaller ratios pull
 * in the top, side or bottom anchors and controls to deform the shape. createPath recomputes all
 * twelve points on each call, so only the four ratios persist between calls.
 */
package app.ui.graphics;

import android.graphics.Path;
import android.graphics.PointF;

public class CirclePathBuilder {

    public static final float RATIO_FULL = 1.0f;

    public static final float RATIO_HIGH = 0.92f;

    public static final float RATIO_MID = 0.7f;

    public static final float RATIO_HALF = 0.5f;

    // Control point factor for approximating a quarter circle with a cubic Bezier curve.
    private static final float KAPPA = 0.55191505f;

    /**
     * Scales the lower-side controls of the left and right segments.
     */
    private final float lrGroupCRatio;

    /**
     * Scales the left and right anchor points toward the centre.
     */
    private final float lrGroupBRatio;

    /**
     * Scales the vertical position of both bottom controls.
     */
    private final float bGroupLRRatio;

    /**
     * Scales the top anchor point toward the centre.
     */
    private final float tGroupBRatio;

    private PointF topControlLeft;

    private PointF topPoint;

    private PointF topControlRight;

    private PointF rightControlTop;

    private PointF rightPoint;

    private PointF rightControlBottom;

    private PointF bottomControlLeft;

    private PointF bottomPoint;

    private PointF bottomControlRight;

    private PointF leftControlTop;

    private PointF leftPoint;

    private PointF leftControlBottom;

    public CirclePathBuilder(float lrGroupCRatio,
                             float lrGroupBRatio,
                             float bGroupLRRatio,
                             float tGroupBRatio) {
        this.lrGroupCRatio = lrGroupCRatio;
        this.lrGroupBRatio = lrGroupBRatio;
        this.bGroupLRRatio = bGroupLRRatio;
        this.tGroupBRatio = tGroupBRatio;
    }

    private void computePoints(int halfSize) {
        // For halfSize 100 the offset is about 55.19, so each control sits that far from its axis
        // point along the tangent.
        float offset = halfSize * KAPPA;
        float radius = halfSize;

        topControlLeft = new PointF(-offset, -radius);
        // Only the top anchor is scaled; the bottom anchor stays at full radius.
        topPoint = new PointF(0, tGroupBRatio * -radius);
        topControlRight = new PointF(offset, -radius);

        rightControlTop = new PointF(radius, -offset);
        rightPoint = new PointF(lrGroupBRatio * radius, 0);
        // Only the bottom-side controls are scaled by lrGroupCRatio, while the top-side ones stay
        // at full radius.
        rightControlBottom = new PointF(lrGroupCRatio * radius, offset);

        bottomControlLeft = new PointF(-offset, bGroupLRRatio * radius);
        bottomPoint = new PointF(0, halfSize);
        bottomControlRight = new PointF(offset, bGroupLRRatio * radius);

        leftControlTop = new PointF(-radius, -offset);
        leftPoint = new PointF(lrGroupBRatio * -radius, 0);
        leftControlBottom = new PointF(lrGroupCRatio * -radius, offset);
    }

    public Path createPath(int radius) {
        computePoints(radius);

        Path path = new Path();
        // In screen coordinates with y pointing down, the path runs top, right, bottom, left and
        // back to top, so it closes on its start point.
        path.moveTo(topPoint.x, topPoint.y);
        path.cubicTo(topControlRight.x, topControlRight.y,
                rightControlTop.x, rightControlTop.y,
                rightPoint.x, rightPoint.y);
        path.cubicTo(rightControlBottom.x, rightControlBottom.y,
                bottomControlRight.x, bottomControlRight.y,
                bottomPoint.x, bottomPoint.y);
        path.cubicTo(bottomControlLeft.x, bottomControlLeft.y,
                leftControlBottom.x, leftControlBottom.y,
                leftPoint.x, leftPoint.y);
        path.cubicTo(leftControlTop.x, leftControlTop.y,
                topControlLeft.x, topControlLeft.y,
                topPoint.x, topPoint.y);
        return path;
    }
}
