package com.pellelio.autoclicker.ui.views;

import app.views.AnimatorUpdateHandler;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.core.math.MathUtils;
import com.google.android.material.color.MaterialColors;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.pellelio.autoclicker.R;

/**
 * Looping preview of the tap modes in a 128x140 unit box. Single mode taps twice (380 and 1050
 * ms); multi mode taps at 380 ms and again at 1270 ms.
 */
public final class ModePreviewView extends View {
    public final Drawable fingerIcon;
    public final int accentColor;
    public final ValueAnimator animator;
    public final Drawable multiBackground;
    public boolean multiMode;
    public int playTime;
    public final Paint ringPaint;
    public final Drawable singleIcon;
    public final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public ModePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.singleIcon = loadDrawable(R.drawable.ic_finger_tap_mode);
        this.multiBackground = loadDrawable(R.drawable.ic_finger_two_finger);
        this.fingerIcon = loadDrawable(R.drawable.ic_finger_gesture_preview);
        this.accentColor = MaterialColors.getColor(this, R.attr.colorPrimary);
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Values run 0..2400 over 2400 ms with a linear interpolator, so each value equals the
        // elapsed milliseconds. A repeat count of -1 loops forever.
        ValueAnimator loopAnimator = ValueAnimator.ofInt(0, 2400);
        loopAnimator.setDuration(2400L);
        loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loopAnimator.setInterpolator(new LinearInterpolator());
        loopAnimator.addUpdateListener(new AnimatorUpdateHandler(2, this));
        this.animator = loopAnimator;
    }

    public final Drawable loadDrawable(int resId) {
        Drawable drawable = AppCompatResources.getDrawable(getContext(), resId);
        if (drawable == null) throw new IllegalArgumentException("Required value was null.");
        // 128x140 is the design box that onDraw scales to fit the view.
        drawable.setBounds(0, 0, 128, 140);
        return drawable;
    }

    /**
     * Returns 1 at targetTime, falling linearly to 0 at 170 ms away. Example: playTime 465, target
     * 380 gives 85/170 = 0.5, so 0.5.
     */
    public final float proximityAlpha(int targetTime) {
        float distance = (float) Math.abs(this.playTime - targetTime);
        float fraction = distance / ((float) 170);
        return 1.0f - (fraction > 1.0f ? 1.0f : fraction);
    }

    /**
     * Draws a ring only during the 440 ms after startTime; nothing before or after. Example: 220
     * ms in gives progress 0.5, alpha 90, radius baseRadius + 3.5.
     */
    public final void drawRing(Canvas canvas, float cx, float cy, int startTime, float baseRadius) {
        float elapsed = (float) (this.playTime - startTime);
        float progress = elapsed / ((float) 440);
        if (0.0f <= progress && progress <= 1.0f) {
            Paint paint = this.ringPaint;
            paint.setColor(this.accentColor);
            paint.setAlpha((int) ((1.0f - progress) * 180));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0f);
            float radius = baseRadius + (7.0f * progress);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        this.animator.cancel();
        this.playTime = 0;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        ValueAnimator valueAnimator = this.animator;
        // Below API 26 there is no areAnimatorsEnabled, so animators are treated as enabled there.
        // Otherwise the view shows the still frame at playTime 0.
        if (isVisible && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled())) {
            // Repeated visible callbacks must not restart a loop that is already running.
            if (!valueAnimator.isStarted()) {
                valueAnimator.start();
                return;
            }
            return;
        }
        valueAnimator.cancel();
        this.playTime = 0;
        invalidate();
    }

    public final void setMultiMode(boolean multiMode) {
        if (this.multiMode == multiMode) return;
        this.multiMode = multiMode;
        this.playTime = 0;
        ValueAnimator anim = this.animator;
        if (anim.isStarted()) {
            // Switching mode restarts the loop at 0 so the new mode plays from its beginning.
            anim.setCurrentPlayTime(0L);
        }
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uniform scale that fits the box and centers it. Example: a 256x200 view gives min(2,
        // 1.43) = 1.43 and an x offset of (256 - 182.9) / 2 ≈ 36.6.
        float scale = Math.min(getWidth() / 128.0f, getHeight() / 140.0f);
        int saveCount = canvas.save();
        float offsetX = (getWidth() - (128 * scale)) / 2.0f;
        float offsetY = (getHeight() - (140 * scale)) / 2.0f;
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        if (!this.multiMode) {
            this.singleIcon.draw(canvas);
            drawRing(canvas, 61.0f, 65.0f, 380, 13.0f);
            drawRing(canvas, 61.0f, 65.0f, 1050, 13.0f);
            float nearTap = Math.max(proximityAlpha(380), proximityAlpha(1050));
            // The finger shifts up to 9 units left and 3 up near each tap time.
            canvas.translate((-9.0f) * nearTap, (-3.0f) * nearTap);
            // The multi branch changes this shared drawable's alpha, so it is reset here.
            this.fingerIcon.setAlpha(255);
            this.fingerIcon.draw(canvas);
        } else {
            this.multiBackground.draw(canvas);
            drawRing(canvas, 50.0f, 48.0f, 380, 11.0f);
            drawRing(canvas, 77.0f, 84.0f, 1270, 11.0f);
            // The finger moves from the first tap point to the second between 380 and 1270 ms
            float travel = MathUtils.clamp((this.playTime - 380) / 890.0f, 0.0f, 1.0f);
            float easedTravel = this.interpolator.getInterpolation(travel);
            float awayFromTaps = 1.0f - Math.max(proximityAlpha(380), proximityAlpha(1270));
            int time = this.playTime;
            float drop = 0.0f;
            // Outside the travel window the finger sits up to 6 units lower. The offset shrinks to
            // 0 as playTime nears a tap time.
            if (time < 380 || time > 1270) drop = awayFromTaps * 6.0f;
            float fingerX = 55.0f + (27.0f * easedTravel);
            float fingerY = 52.0f + (36.0f * easedTravel) + drop;
            float alpha = 1.0f;
            if (this.animator.isStarted()) {
                // Fade in at the start of the loop and out towards its end
                int fadeTime = this.playTime;
                // Fully opaque from 180 ms to 1760 ms. It is 0 at 0 ms and from 2100 ms to the
                // loop end at 2400.
                alpha = MathUtils.clamp(Math.min(fadeTime / 180.0f, (2100 - fadeTime) / 340.0f), 0.0f, 1.0f);
            }
            canvas.translate(fingerX, fingerY);
            // Together with the next translate, point (64, 65) of the icon box lands on (fingerX, fingerY)
            // at 0.66 scale.
            canvas.scale(0.66f, 0.66f);
            canvas.translate(-64.0f, -65.0f);
            this.fingerIcon.setAlpha((int) (255 * alpha));
            this.fingerIcon.draw(canvas);
        }
        // Undoes every translate and scale, including those inside the mode branches.
        canvas.restoreToCount(saveCount);
    }
}
