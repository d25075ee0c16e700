// Stand-in for CameraX's FocusMeteringAction: a focus/metering request at a point.
package androidx.camera.core;

/**
 * Holds one point, without CameraX's metering modes or auto-cancel.
 */
public final class FocusMeteringAction {
    private final MeteringPoint point;

    private FocusMeteringAction(MeteringPoint point) {
        this.point = point;
    }

    public MeteringPoint getPoint() {
        return point;
    }

    public static class Builder {
        private final MeteringPoint point;

        public Builder(MeteringPoint point) {
            this.point = point;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point);
        }
    }
}
