/*
 * Immutable value for one gesture step. It holds a type code, start and end coordinates, a
 * duration and an interval, and two steps are equal when all seven fields match. Two static
 * helpers prepare coordinates. clampedMidpoint keeps a box of a given size on screen, and
 * applyJitter shifts a point by a small random offset without letting it go negative.
 */
package app.overlay;

import app.common.MathUtils;

import java.util.concurrent.ThreadLocalRandom;

public final class GestureStep {

    public final int type;
    public final int x;
    public final int y;
    public final int endX;
    public final int endY;
    public final long durationMs;
    public final long intervalMs;

    public GestureStep(
            int type, int x, int y, int endX, int endY, long durationMs, long intervalMs) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.endX = endX;
        this.endY = endY;
        this.durationMs = durationMs;
        this.intervalMs = intervalMs;
    }

    // Keeps a box of size boxSize inside screenSize; centers it when it does not fit.
    public static int clampedMidpoint(int position, int screenSize, int boxSize) {
        // Example: screenSize 1080 and boxSize 100 clamp position to 50..1030. screenSize 80 and
        // boxSize 100 give 40.
        return screenSize <= boxSize
                ? screenSize / 2
                : MathUtils.clamp(
                        position,
                        boxSize / 2,
                        screenSize - boxSize + boxSize / 2);
    }

    /**
     * A null range returns the coordinate unchanged. Otherwise span = max(2, range / 2), and the
     * offset runs from -span/2 up to span - span/2 - 1. For range 20, span is 10, nextInt gives
     * 0..9, and subtracting 5 gives -5..4, so 100 becomes 95..104. Ranges below 4, including
     * negative ones, still give span 2 and an offset of -1..0. The sum is computed as a long and
     * clamped to 0..Integer.MAX_VALUE, so it neither goes below zero nor overflows.
     */
    public static int applyJitter(int coordinate, Integer jitterRange) {
        return jitterRange == null
                ? coordinate
                : (int)
                        MathUtils.clampLong(
                                (long) coordinate
                                        + (ThreadLocalRandom.current()
                                                        .nextInt(
                                                                Math.max(2, jitterRange / 2))
                                                - Math.max(2, jitterRange / 2) / 2),
                                0L,
                                Integer.MAX_VALUE);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GestureStep)) return false;
        GestureStep that = (GestureStep) other;
        if (this.type != that.type) return false;
        if (this.x != that.x) return false;
        if (this.y != that.y) return false;
        if (this.endX != that.endX) return false;
        if (this.endY != that.endY) return false;
        if (this.durationMs != that.durationMs) return false;
        return this.intervalMs == that.intervalMs;
    }

    @Override
    public int hashCode() {
        // Combines the same seven fields that equals compares, so equal steps always have equal
        // hashes.
        int result = Integer.hashCode(this.type);
        result = 31 * result + Integer.hashCode(this.x);
        result = 31 * result + Integer.hashCode(this.y);
        result = 31 * result + Integer.hashCode(this.endX);
        result = 31 * result + Integer.hashCode(this.endY);
        result = 31 * result + Long.hashCode(this.durationMs);
        result = 31 * result + Long.hashCode(this.intervalMs);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GestureStep(type=");
        sb.append(this.type);
        sb.append(", x=");
        sb.append(this.x);
        sb.append(", y=");
        sb.append(this.y);
        sb.append(", endX=");
        sb.append(this.endX);
        sb.append(", endY=");
        sb.append(this.endY);
        sb.append(", durationMs=");
        sb.append(this.durationMs);
        sb.append(", intervalMs=");
        sb.append(this.intervalMs);
        sb.append(")");
        return sb.toString();
    }
}
