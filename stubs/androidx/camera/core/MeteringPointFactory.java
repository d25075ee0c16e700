// Stand-in for CameraX's MeteringPointFactory: turns view coordinates into metering points.
package androidx.camera.core;

/**
 * Concrete here; in CameraX this class is abstract.
 */
public class MeteringPointFactory {
    private final float width;
    private final float height;

    public MeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final MeteringPoint createPoint(float x, float y) {
        float nx = width > 0 ? Math.max(0f, Math.min(1f, x / width)) : 0f;
        float ny = height > 0 ? Math.max(0f, Math.min(1f, y / height)) : 0f;
        return new MeteringPoint(nx, ny);
    }
}
