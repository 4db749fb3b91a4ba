package com.welvario.android.swyftapi.customviews;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One turn of the ring: the start angle goes once round while the arc grows to a full circle and
 * shrinks again.
 */
public class SweepAndStartAngleAnimation extends Animation {

    private final AnimatedRingView mRingView;

    public SweepAndStartAngleAnimation(AnimatedRingView ringView) {
        mRingView = ringView;
        setDuration(1200);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        mRingView.setStartAngle(-90 + 360 * interpolatedTime);
        mRingView.setSweepAngle(720 * Math.min(interpolatedTime, 1 - interpolatedTime));
        mRingView.invalidate();
    }
}
