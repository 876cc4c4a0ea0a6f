/*
 * Value type for a display's width, height and rotation, compared and hashed field by field.
 */
package app.overlay;

public final class OverlayDisplayGeometry {
    public final int width;
    public final int height;
    public final int rotation;

    public OverlayDisplayGeometry(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OverlayDisplayGeometry)) {
            return false;
        }
        OverlayDisplayGeometry overlayDisplayGeometry = (OverlayDisplayGeometry) obj;
        return this.width == overlayDisplayGeometry.width
                && this.height == overlayDisplayGeometry.height
                && this.rotation == overlayDisplayGeometry.rotation;
    }

    @Override
    public int hashCode() {
        // The hash is (width * 31 + height) * 31 + rotation. For 1080, 2400 and rotation 1 that
        // gives (33480 + 2400) * 31 + 1 = 1112281. Equal geometries therefore always hash the
        // same.
        int i = Integer.hashCode(this.width) * 31;
        int i1 = (Integer.hashCode(this.height) + i) * 31;
        return Integer.hashCode(this.rotation) + i1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("OverlayDisplayGeometry(width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", rotation=");
        sb.append(this.rotation);
        sb.append(")");
        return sb.toString();
    }
}
