package com.welvario.android.swyftapi.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RingView whose arc angles can be changed, e.g. by SweepAndStartAngleAnimation.
 */
public class AnimatedRingView extends RingView {

    public AnimatedRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartAngle(float startAngle) {
        mStartAngle = startAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        mSweepAngle = sweepAngle;
    }
}
