/*
 * Draws a stroked arc in the theme's secondary colour with a filled play triangle centred inside
 * it, both sized to the padded content area. The arc runs from mStartAngle over mSweepAngle
 * degrees, and onDraw reads both fields on every draw, so whoever changes them must invalidate the
 * view.
 */
package com.welvario.android.swyftapi.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.welvario.android.swyftapi.R;

/**
 * Video icon: a play triangle inside a ring. The ring is the arc from startAngle over sweepAngle
 * degrees (a full circle here; AnimatedRingView changes them).
 */
public class RingView extends View {

    /**
     * Degrees as Canvas.drawArc takes them, clockwise from three o'clock, so -90 starts the ring
     * at the top.
     */
    protected float mStartAngle = -90;
    protected float mSweepAngle = 360;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Path mTriangle = new Path();

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.theme_secondary_color));
        // 3dp in pixels, e.g. 9px at density 3; onDraw reads it back to inset the ring.
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mPaint.getStrokeWidth();
        // The smaller padded side sets the size, so 200x120 content gives 120.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The full stroke width is subtracted, so with size 120 and stroke 9 the radius is 51.
        float r = size / 2f - stroke;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(mOval, mStartAngle, mSweepAngle, false, mPaint);
        float t = r * 0.45f;
        mTriangle.reset();
        mTriangle.moveTo(cx - t * 0.6f, cy - t);
        mTriangle.lineTo(cx + t, cy);
        mTriangle.lineTo(cx - t * 0.6f, cy + t);
        mTriangle.close();
        // The same paint is switched to FILL for the triangle and back to STROKE before the next
        // arc.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mTriangle, mPaint);
    }
}
