/*
 * Draws a swipe preview in screen coordinates. It draws an outlined line from the start point to
 * the end point and, when the line is long enough, an arrow head partway along it. While an
 * animation runs, it also draws a brighter streak and a dot that advance along the measured path.
 * onDraw reads the public coordinates, times and path measure, and keeps requesting frames until
 * progress reaches one. Detaching zeroes the duration and clears the measured path, which stops
 * the animation.
 */
package app.dialog;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.SystemClock;
import android.view.View;

import androidx.core.math.MathUtils;

public final class TouchTrailView extends View {
    public final float strokeWidth;
    public final float arrowSize;
    public final int[] location = new int[2];

    public final Paint shadowPaint;
    public final Paint linePaint;

    public final Paint arrowShadowPaint;
    public final Paint arrowPaint;
    public final Path arrowPath;

    public final PathMeasure pathMeasure;
    public final Path trailPath;
    public final float[] trailPos;
    public final Paint trailPaint;
    public final Paint dotPaint;

    public float startX;
    public float startY;
    public float endX;
    public float endY;

    public long lastTime;
    public long startTime;
    public long duration;

    public TouchTrailView(AccessibilityService service, int value) {
        super(service);

        // Example: a value of 40 gives a 7.6 stroke and a 12.54 arrow size; a value of 10 gives
        // 1.9, which is raised to the minimum of 4, for a 6.6 arrow.
        float stroke = value * 0.19f;
        strokeWidth = stroke < 4.0f ? 4.0f : stroke;
        arrowSize = strokeWidth * 1.65f;

        // Soft dark outer outline behind the trail.
        shadowPaint = createPaint(Color.argb(228, 18, 46, 59), strokeWidth * 1.6f);

        // Main swipe path line.
        linePaint = createPaint(Color.rgb(53, 202, 215), strokeWidth);

        // Small outline for the arrow head.
        arrowShadowPaint = createPaint(shadowPaint.getColor(), strokeWidth * 0.86f);

        // White arrow head.
        arrowPaint = createPaint(Color.WHITE, strokeWidth * 0.42f);

        // The arrow is an open chevron pointing along +x with its tip at the origin, so onDraw
        // only has to translate and rotate it.
        Path path = new Path();
        path.moveTo(-arrowSize, -arrowSize);
        path.lineTo(0.0f, 0.0f);
        path.lineTo(-arrowSize, arrowSize);
        arrowPath = path;

        pathMeasure = new PathMeasure();
        trailPath = new Path();
        trailPos = new float[2];

        // Inner light blue progress streak.
        trailPaint = createPaint(Color.rgb(168, 246, 255), strokeWidth);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        dotPaint = paint;
    }

    /**
     * Every stroked paint shares round caps and joins; only the color and width differ.
     */
    public static Paint createPaint(int color, float stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        return paint;
    }

    @Override
    public void onDetachedFromWindow() {
        duration = 0L;
        // With no measured path, getPosTan fails. Together with the zero duration, this keeps the
        // streak and dot from being drawn after detaching.
        pathMeasure.setPath(null, false);
        invalidate();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int[] pos = location;
        // The array is reused and filled with this view's screen position. The translate below
        // then maps screen coordinates to local ones, so the start and end values are in screen
        // pixels.
        getLocationOnScreen(pos);
        canvas.save();
        canvas.translate(-pos[0], -pos[1]);

        canvas.drawLine(startX, startY, endX, endY, shadowPaint);
        canvas.drawLine(startX, startY, endX, endY, linePaint);

        float dx = endX - startX;
        float dy = endY - startY;

        // Example: with an arrow size of 12.54, the arrow appears only when the line is at least
        // 75.24 pixels long.
        if (!((float) Math.hypot(dx, dy) < arrowSize * 6.0f)) {
            canvas.save();
            // The arrow head sits 56 percent of the way from the start point to the end point.
            canvas.translate(
                    startX + dx * 0.56f,
                    startY + dy * 0.56f
            );
            // atan2 gives the line's direction in radians; rotating by that many degrees turns the
            // +x chevron toward the end point.
            canvas.rotate((float) Math.toDegrees((float) Math.atan2(dy, dx)));

            canvas.drawPath(arrowPath, arrowShadowPaint);
            canvas.drawPath(arrowPath, arrowPaint);

            canvas.restore();
        }

        // A duration of zero or less means no animation, so only the static line and arrow are
        // drawn.
        if (duration > 0L) {
            // Example: 150 ms into a 600 ms run gives 0.25, so the first quarter of the path
            // length is drawn. The clamp makes a late frame show the full trail and an early one
            // none of it.
            float fraction = ((float) (SystemClock.uptimeMillis() - startTime) / (float) duration);
            float progress = MathUtils.clamp(fraction, 0.0f, 1.0f);

            PathMeasure measure = pathMeasure;
            float length = measure.getLength() * progress;
            float[] coords = trailPos;

            // getPosTan fails when no path is measured. That skips the streak and the dot, and
            // also stops the frame requests below.
            if (measure.getPosTan(length, coords, null)) {
                trailPath.rewind();

                // rewind empties the previous frame's segment while keeping its storage; passing
                // true starts the segment with a move to its start point.
                if (measure.getSegment(
                        0.0f,
                        length,
                        trailPath,
                        true
                )) {
                    canvas.drawPath(trailPath, trailPaint);
                }

                float cx = coords[0];
                float cy = coords[1];

                // Small bright head at the current progress.
                canvas.drawCircle(
                        cx,
                        cy,
                        strokeWidth * 1.3f,
                        shadowPaint
                );

                canvas.drawCircle(
                        cx,
                        cy,
                        strokeWidth * 1.05f,
                        dotPaint
                );

                // Frames are requested only while progress is below one. After that, the full
                // streak stays drawn until the next invalidation.
                if (progress < 1.0f) {
                    postInvalidateOnAnimation();
                }
            }
        }

        canvas.restore();
    }
}
