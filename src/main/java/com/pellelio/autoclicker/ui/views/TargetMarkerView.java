package com.pellelio.autoclicker.ui.views;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.dialog.TargetMarkerPreDrawListener;

import app.locale.AppLocaleHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Circular tap marker sized to diameter px. It shows a count badge when count > 0, otherwise an
 * optional center dot, plus a short tap pulse.
 */
public final class TargetMarkerView extends View {
    public int accentColor;
    public final Paint badgePaint;
    public final Paint centerDotPaint;
    public final Paint fillPaint;
    public final Paint highlightPaint;
    public final TextPaint labelPaint;
    public final Paint pulseRingPaint;
    public final Paint pulseShadowPaint;
    public final Paint ringPaint;
    public int centerX;
    public int centerY;
    public int count;
    public int diameter;
    public Function0<Unit> centerChangedListener;
    public long pulseStartTime;
    public int pulseX;
    public int pulseY;
    public final int[] screenLocation;
    public boolean showCenterDot;
    public final ViewTreeObserver.OnPreDrawListener preDrawListener;
    /** Period of the preview pulse in ms; 0 means no pulse. */
    public int intervalMs;
    public final Runnable pulseTicker = this::tickPulse;

    public TargetMarkerView(AccessibilityService service, int sizePx, int clickNumber, boolean showCenterDot, boolean useClickableAccent) {
        super(service);
        this.diameter = 140;
        this.showCenterDot = true;
        this.accentColor = AppLocaleHelper.getAccentColor();
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.centerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(Color.rgb(18, 46, 59));
        this.pulseShadowPaint = shadowPaint;
        Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        this.pulseRingPaint = ringPaint;
        this.screenLocation = new int[2];
        this.preDrawListener = new TargetMarkerPreDrawListener(this);
        this.diameter = sizePx;
        this.count = clickNumber;
        this.showCenterDot = showCenterDot;
        // Clickable targets get a fixed accent; others use the app accent.
        this.accentColor = useClickableAccent ? Color.parseColor("#0891B2") : AppLocaleHelper.getAccentColor();
        updatePaints();
    }

    public final void updatePaints() {
        // Ring stroke is 7.5% of the diameter, at least 4. Example: 140 gives 10.5.
        float ringStroke = this.diameter * 0.075f;
        if (ringStroke < 4.0f) ringStroke = 4.0f;
        int red = Color.red(this.accentColor);
        int green = Color.green(this.accentColor);
        int blue = Color.blue(this.accentColor);
        Paint fill = this.fillPaint;
        fill.setStyle(Paint.Style.FILL);
        // Fill is fainter (alpha 42) when the center dot is shown and stronger (95) without it.
        fill.setColor(Color.argb(this.showCenterDot ? 42 : 95, red, green, blue));
        Paint ring = this.ringPaint;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(ringStroke);
        ring.setColor(this.accentColor);
        Paint highlight = this.highlightPaint;
        highlight.setStyle(Paint.Style.STROKE);
        float highlightStroke = ringStroke * 0.35f;
        if (highlightStroke < 1.5f) highlightStroke = 1.5f;
        highlight.setStrokeWidth(highlightStroke);
        highlight.setColor(Color.argb(200, 255, 255, 255));
        Paint centerDot = this.centerDotPaint;
        centerDot.setStyle(Paint.Style.FILL);
        centerDot.setColor(this.accentColor);
        Paint badge = this.badgePaint;
        badge.setStyle(Paint.Style.FILL);
        badge.setColor(this.accentColor);
        TextPaint textPaint = this.labelPaint;
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Label is 36% of the diameter. Example: 140 gives 50.4.
        textPaint.setTextSize(this.diameter * 0.36f);
        float shadowStroke = this.diameter * 0.055f;
        if (shadowStroke < 3.0f) shadowStroke = 3.0f;
        this.pulseShadowPaint.setStrokeWidth(shadowStroke);
        float pulseStroke = this.diameter * 0.028f;
        if (pulseStroke < 1.5f) pulseStroke = 1.5f;
        this.pulseRingPaint.setStrokeWidth(pulseStroke);
    }

    public final void setCenter(int x, int y) {
        // A non-positive coordinate falls back to diameter / 2, the middle of the marker.
        this.centerX = x > 0 ? x : this.diameter / 2;
        this.centerY = y > 0 ? y : this.diameter / 2;
    }

    public final void setDiameter(int diameter) {
        this.diameter = diameter;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Layout params are null before the view is added to a parent, so new ones are created.
        if (lp == null) lp = new ViewGroup.LayoutParams(diameter, diameter);
        lp.width = diameter;
        lp.height = diameter;
        setLayoutParams(lp);
        updatePaints();
        requestLayout();
        invalidate();
    }

    public final boolean updateScreenCenter() {
        // Returns false and leaves the center unchanged until the view is attached, laid out and
        // shown.
        if (!isAttachedToWindow() || !isLaidOut() || !isShown()) return false;
        getLocationOnScreen(this.screenLocation);
        // The center is in screen coordinates. The listener fires only when it actually moves.
        int nextCenterX = this.screenLocation[0] + (getWidth() / 2);
        int nextCenterY = this.screenLocation[1] + (getHeight() / 2);
        if (nextCenterX != this.centerX || nextCenterY != this.centerY) {
            this.centerX = nextCenterX;
            this.centerY = nextCenterY;
            Function0<Unit> listener = this.centerChangedListener;
            if (listener != null) {
                listener.invoke();
            }
        }
        return true;
    }

    public final int getCenterX() {
        return this.centerX;
    }

    public final int getCenterY() {
        return this.centerY;
    }

    public final int getDiameterPx() {
        return this.diameter;
    }

    public final Function0<Unit> getOnScreenCenterChanged() {
        return this.centerChangedListener;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only when a listener is already set at attach time. A listener set later is
        // not hooked until the next attach.
        if (this.centerChangedListener != null) {
            getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        }
        if (this.intervalMs > 0) {
            post(this.pulseTicker);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // The pulse is cleared so a reattached marker shows no stale feedback.
        getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        removeCallbacks(this.pulseTicker);
        this.pulseStartTime = 0L;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        float radius = this.diameter / 2.0f;
        Paint paint = this.ringPaint;
        // Insetting by the full stroke width keeps the stroke's outer edge at diameter/2 -
        // stroke/2, inside the view.
        float ringRadius = radius - paint.getStrokeWidth();
        canvas.drawCircle(cx, cy, ringRadius, this.fillPaint);
        canvas.drawCircle(cx, cy, ringRadius, paint);
        float highlightRadius = ringRadius - (paint.getStrokeWidth() * 0.6f);
        if (highlightRadius < 2.0f) highlightRadius = 2.0f;
        canvas.drawCircle(cx, cy, highlightRadius, this.highlightPaint);
        int badgeCount = this.count;
        if (badgeCount <= 0) {
            if (this.showCenterDot) {
                canvas.drawCircle(cx, cy, this.diameter * 0.085f, this.centerDotPaint);
            }
        } else {
            String label = String.valueOf(badgeCount);
            float badgeRadius = this.diameter * 0.25f;
            // Badge radius is 25% of the diameter, at least 16.
            if (badgeRadius < 16.0f) badgeRadius = 16.0f;
            canvas.drawCircle(cx, cy, badgeRadius, this.badgePaint);
            TextPaint textPaint = this.labelPaint;
            // Shifting the baseline by half of (descent + ascent) centers the glyphs vertically.
            canvas.drawText(label, cx - (textPaint.measureText(label) / 2.0f), cy - ((textPaint.descent() + textPaint.ascent()) / 2.0f), textPaint);
        }
        // Tap feedback: a ring at the tap position that grows and fades out over 220 ms
        if (this.pulseStartTime == 0) return;
        long elapsed = SystemClock.uptimeMillis() - this.pulseStartTime;
        if (elapsed >= 220) {
            // Zero marks no pulse, so later draws skip this block.
            this.pulseStartTime = 0L;
            return;
        }
        float remaining = 1.0f - (elapsed / 220.0f);
        // Radius eases out from 9% to 33% of the diameter. Example: 110 ms in gives remaining = 0.5 and
        // 0.09 + 0.75 * 0.24 = 0.27, so 37.8 px for 140.
        float pulseRadius = this.diameter * (0.09f + ((1.0f - (remaining * remaining)) * 0.24f));
        getLocationOnScreen(this.screenLocation);
        // pulseX/pulseY are screen coordinates, converted here to view-local ones.
        float localX = this.pulseX - this.screenLocation[0];
        float localY = this.pulseY - this.screenLocation[1];
        this.pulseShadowPaint.setAlpha((int) (200 * remaining));
        this.pulseRingPaint.setAlpha((int) (255 * remaining));
        canvas.drawCircle(localX, localY, pulseRadius, this.pulseShadowPaint);
        canvas.drawCircle(localX, localY, pulseRadius, this.pulseRingPaint);
        // Keeps redrawing each frame until the 220 ms pulse ends.
        postInvalidateOnAnimation();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the view is always a diameter-sized square.
        int size = this.diameter;
        setMeasuredDimension(size, size);
    }

    /**
     * Click-speed preview: while attached, the marker shows its tap pulse at its centre once every
     * intervalMs. A value of 0 or less stops the pulses.
     */
    public final void setIntervalMs(int intervalMs) {
        this.intervalMs = intervalMs;
        removeCallbacks(this.pulseTicker);
        if (intervalMs > 0 && isAttachedToWindow()) {
            post(this.pulseTicker);
        }
    }

    /** Starts one pulse at the marker's screen centre and schedules the next one. */
    public final void tickPulse() {
        if (this.intervalMs <= 0 || !isAttachedToWindow()) {
            return;
        }
        getLocationOnScreen(this.screenLocation);
        this.pulseX = this.screenLocation[0] + (getWidth() / 2);
        this.pulseY = this.screenLocation[1] + (getHeight() / 2);
        this.pulseStartTime = SystemClock.uptimeMillis();
        invalidate();
        // At most one pulse per frame, however short the interval.
        postDelayed(this.pulseTicker, Math.max(this.intervalMs, 16));
    }

    public final void setOnScreenCenterChanged(Function0<Unit> listener) {
        this.centerChangedListener = listener;
    }

    /**
     * Layout constructor with the defaults: diameter 140, center dot shown, app accent.
     */
    public TargetMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.diameter = 140;
        this.showCenterDot = true;
        this.accentColor = AppLocaleHelper.getAccentColor();
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.centerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(Color.rgb(18, 46, 59));
        this.pulseShadowPaint = shadowPaint;
        Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        this.pulseRingPaint = ringPaint;
        this.screenLocation = new int[2];
        this.preDrawListener = new TargetMarkerPreDrawListener(this);
        this.accentColor = AppLocaleHelper.getAccentColor();
        updatePaints();
    }
}
