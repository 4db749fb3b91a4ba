/*
 * Draws a centred row of dots for the pager given to setViewPager. The dot count is read from the
 * pager's adapter each time the view measures or draws. The page last reported to onPageSelected
 * is drawn filled in the theme colour, and every other page is drawn as a grey outline. The radius
 * is 4 dp and dot centres are three radii apart.
 */
package com.welvario.android.swyftapi.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.welvario.android.swyftapi.R;

/**
 * A row of dots, one per page of the pager; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * The fill paint marks the current page and the stroke paint marks the others, which are one
     * dp thick.
     */
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 4 dp in pixels, and the spacing and measured size are all built from it.
     */
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(ContextCompat.getColor(context, R.color.theme_secondary_color));
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(density);
        mPaintStroke.setColor(ContextCompat.getColor(context, R.color.grey));
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooking the previous pager stops it from moving the dots after a switch.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // The index starts at the pager's current page, since onPageSelected only reports later
        // changes.
        mCurrentPage = viewPager.getCurrentItem();
        // The new pager may have a different page count, and so a different width.
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        // With no pager or no adapter there are zero dots, so measuring and drawing before
        // setViewPager draw nothing.
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        float step = mRadius * 3;
        // This centres the row without regard to padding. With 3 pages, a 200 px width and radius
        // 4 (step 12), the centres are (200 - 24) / 2 = 88, then 100 and 112.
        float x = (getWidth() - (count - 1) * step) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            canvas.drawCircle(x, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintStroke);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // The width is count dots of 2r plus one r gap between neighbours, plus 2 px. Three dots
        // at r = 4 give 24 + 8 + 2 = 34 px on top of the padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(count - 1, 0) * mRadius + 2);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 2);
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    /**
     * Dots only change on selection; the drag in between is not shown.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
