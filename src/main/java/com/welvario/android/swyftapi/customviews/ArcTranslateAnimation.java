/*
 * Moves a view along a curve. initialize turns the four type/value pairs into pixels using the
 * view and parent sizes. applyTransformation then evaluates a quadratic Bezier at the interpolated
 * time. The framework calls initialize before the first frame.
 */
package com.welvario.android.swyftapi.customviews;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Like TranslateAnimation (same value types), but the view moves along a quadratic curve from the
 * start to the end point, bent through the corner (toX, fromY).
 */
public class ArcTranslateAnimation extends Animation {

    private final int mFromXType, mToXType, mFromYType, mToYType;
    private final float mFromXValue, mToXValue, mFromYValue, mToYValue;
    /**
     * Pixel positions, set in initialize and zero until then.
     */
    private float mFromX, mToX, mFromY, mToY;

    public ArcTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue,
                                 int fromYType, float fromYValue, int toYType, float toYValue) {
        mFromXType = fromXType;
        mFromXValue = fromXValue;
        mToXType = toXType;
        mToXValue = toXValue;
        mFromYType = fromYType;
        mFromYValue = fromYValue;
        mToYType = toYType;
        mToYValue = toYValue;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mFromX = resolveSize(mFromXType, mFromXValue, width, parentWidth);
        mToX = resolveSize(mToXType, mToXValue, width, parentWidth);
        mFromY = resolveSize(mFromYType, mFromYValue, height, parentHeight);
        mToY = resolveSize(mToYType, mToYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Worked case: from (0,0) to (100,200), the control point is (100,0). At t=0.5, a=0.25,
        // b=0.5 and c=0.25, so x=0+50+25=75 and y=0+0+50=50. The view is three quarters of the way
        // across but only a quarter of the way down.
        float u = 1 - interpolatedTime;
        float a = u * u;
        float b = 2 * u * interpolatedTime;
        float c = interpolatedTime * interpolatedTime;
        // Control point (mToX, mFromY).
        float x = a * mFromX + b * mToX + c * mToX;
        float y = a * mFromY + b * mFromY + c * mToY;
        t.getMatrix().setTranslate(x, y);
    }
}
