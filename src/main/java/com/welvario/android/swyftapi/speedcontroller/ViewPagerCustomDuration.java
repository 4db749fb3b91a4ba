/*
 * Makes the pager's smooth page scrolls longer or shorter by a settable factor. After the
 * superclass constructor runs, reflection replaces ViewPager's private mScroller with a Scroller
 * subclass built on ViewPager's own static interpolator. That subclass multiplies every duration
 * given to its startScroll by the factor, and setScrollDurationFactor can change the factor at any
 * time. For example, a factor of 2 turns a 600 ms scroll into 1200 ms.
 */
package com.welvario.android.swyftapi.speedcontroller;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose smooth page scrolls take setScrollDurationFactor times as long. The pager's
 * private scroller is replaced through reflection.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private ScrollerCustomDuration mScroller;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Java has already finished ViewPager's own setup at this point, so the replacement made
        // here is not overwritten by it.
        postInitViewPager();
    }

    private void postInitViewPager() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            // sInterpolator is static, hence get(null) below. Reusing it keeps ViewPager's easing
            // curve, so only the length of the scroll changes.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        mScroller.setScrollDurationFactor(scrollFactor);
    }

    private static class ScrollerCustomDuration extends Scroller {

        /**
         * A factor of 1 leaves durations unchanged, and 0.5 halves them.
         */
        private double mScrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The cast truncates: a duration of 250 with a factor of 0.5 gives 125, and with 1.5
            // gives 375.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }
}
