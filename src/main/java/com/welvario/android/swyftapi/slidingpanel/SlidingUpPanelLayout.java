/*
 * A two-child layout where one float, mSlideOffset, drives everything: onLayout, the fade in
 * drawChild, and dragging all read or write it. panelTop maps that offset to a pixel position. A
 * vertical drag that starts in the drag view moves the offset directly, and on release
 * setPanelState animates to the nearer end with a ValueAnimator. The state reads DRAGGING during
 * both a drag and an animation, which stops onLayout from snapping the panel back mid-move.
 * Listeners hear every offset change and every actual state change.
 */
package com.welvario.android.swyftapi.slidingpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Two children: the main content, then a panel that slides up from the bottom. Collapsed, the
 * panel shows its top panelHeight pixels below the main content; expanded, it is fully shown (a
 * match_parent panel fills the layout) and the uncovered main content is faded.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * offsetFor maps only EXPANDED to offset 1; every other state, ANCHORED included, maps to 0.
     */
    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, DRAGGING
    }

    /**
     * onPanelSlide fires on every applyOffset call. onPanelStateChanged fires only when the state
     * really changes.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * Alpha at full expansion, 153 of 255. At offset 0.5 the fade colour is (int)(153 × 0.5) = 76
     * in the top byte, which is black at alpha 76.
     */
    private static final int FADE_ALPHA = 0x99;
    /**
     * Settle animation length, in milliseconds.
     */
    private static final int DURATION = 300;

    private final ArrayList<PanelSlideListener> mListeners = new ArrayList<PanelSlideListener>();
    private final Paint mFadePaint = new Paint();
    private final int mTouchSlop;
    private int mPanelHeight;
    private PanelState mState = PanelState.COLLAPSED;
    /** 0 when collapsed, 1 when expanded. */
    private float mSlideOffset;
    private View mDragView;
    private OnClickListener mFadeOnClickListener;
    /**
     * Non-null only while a settle animation runs. The end listener compares against it to tell a
     * finished animation from a cancelled one.
     */
    private ValueAnimator mAnimator;
    /**
     * mDownY is reset when a drag starts, so mDragStartOffset plus the finger travel since that
     * point gives the new offset.
     */
    private float mDownX, mDownY, mDragStartOffset;
    private boolean mCanDrag, mDragging, mFadeTouch;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Default collapsed height of 68 dp, truncated to pixels. At density 2 this is 136 px.
        mPanelHeight = (int) (68 * context.getResources().getDisplayMetrics().density);
    }

    public PanelState getPanelState() {
        return mState;
    }

    /**
     * requestLayout makes onMeasure and onLayout re-apply the new height to both children.
     */
    public void setPanelHeight(int height) {
        mPanelHeight = height;
        requestLayout();
    }

    /**
     * When null, isInDragView falls back to the whole panel.
     */
    public void setDragView(View dragView) {
        mDragView = dragView;
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        mListeners.add(listener);
    }

    public void setFadeOnClickListener(OnClickListener listener) {
        mFadeOnClickListener = listener;
    }

    /**
     * Moves the panel to EXPANDED or COLLAPSED, animated once the layout has a size.
     */
    public void setPanelState(PanelState state) {
        // Returns early only when the layout is already at rest in that state. A running animation
        // is cancelled and replaced, even one heading for the same state.
        if (state == mState && mAnimator == null) {
            return;
        }
        stopAnimation();
        // Before the first layout there is no height to animate across, so the offset and state
        // are applied at once.
        if (getHeight() == 0) {
            applyOffset(offsetFor(state));
            setStateInternal(state);
            return;
        }
        final PanelState target = state;
        // Starts from the current offset, so a release mid-drag continues from where the finger
        // left the panel.
        final ValueAnimator animator = ValueAnimator.ofFloat(mSlideOffset, offsetFor(target));
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // stopAnimation clears mAnimator before cancelling, and cancel still calls
                // onAnimationEnd. This check therefore keeps a cancelled animation from setting
                // its target state.
                if (animation == mAnimator) {
                    mAnimator = null;
                    setStateInternal(target);
                }
            }
        });
        mAnimator = animator;
        // DRAGGING during the animation makes onLayout keep the animated offset instead of
        // snapping to the old state.
        setStateInternal(PanelState.DRAGGING);
        animator.start();
    }

    private void stopAnimation() {
        ValueAnimator animator = mAnimator;
        mAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
    }

    private View panel() {
        // The panel is always the second child, so the layout needs at least two children.
        return getChildAt(1);
    }

    /** Pixels between the collapsed and the expanded panel top. */
    private int slideRange() {
        // For example, a 600 px panel with a 136 px panelHeight gives a range of 464. A panel no
        // taller than panelHeight gives 0, and then it cannot move.
        return Math.max(panel().getMeasuredHeight() - mPanelHeight, 0);
    }

    private float offsetFor(PanelState state) {
        return state == PanelState.EXPANDED ? 1f : 0f;
    }

    private int panelTop(float offset) {
        // With a 1000 px layout, a 136 px panelHeight and a range of 464, offset 0 puts the top at
        // 864 and offset 1 puts it at 400.
        return getMeasuredHeight() - mPanelHeight - Math.round(offset * slideRange());
    }

    private void applyOffset(float offset) {
        mSlideOffset = offset;
        View panel = panel();
        // offsetTopAndBottom shifts by a difference, so the current top is subtracted to reach the
        // absolute target.
        panel.offsetTopAndBottom(panelTop(offset) - panel.getTop());
        // Redraws so drawChild updates the fade for the new offset.
        invalidate();
        for (PanelSlideListener listener : mListeners) {
            listener.onPanelSlide(panel, offset);
        }
    }

    private void setStateInternal(PanelState state) {
        // Repeated states are dropped, so listeners never see a change to the same state.
        if (state == mState) {
            return;
        }
        PanelState previous = mState;
        mState = state;
        for (PanelSlideListener listener : mListeners) {
            listener.onPanelStateChanged(panel(), previous, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes whatever the spec mode, so the layout always fills what its parent
        // offers.
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The main child is sized to end where the collapsed panel begins. The height is clamped
        // at 0 for a parent smaller than panelHeight.
        getChildAt(0).measure(exactWidth,
                MeasureSpec.makeMeasureSpec(Math.max(height - mPanelHeight, 0), MeasureSpec.EXACTLY));
        // getChildMeasureSpec with no padding: match_parent gets exactly the layout height,
        // wrap_content gets at most that height, and a fixed size gets exactly that size.
        panel().measure(exactWidth, getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0,
                panel().getLayoutParams().height));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The offset is re-derived from the state except while dragging or animating, when the
        // live offset has to survive a re-layout.
        if (mState != PanelState.DRAGGING) {
            mSlideOffset = offsetFor(mState);
        }
        View main = getChildAt(0);
        main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        View panel = panel();
        int top = panelTop(mSlideOffset);
        panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // Draws after the main child, and only over the strip above the panel top, so the panel
        // itself is never faded.
        if (child == getChildAt(0) && mSlideOffset > 0) {
            // The alpha goes in the top byte with zero RGB, which gives a translucent black.
            mFadePaint.setColor((int) (FADE_ALPHA * Math.min(mSlideOffset, 1f)) << 24);
            canvas.drawRect(0, 0, getWidth(), panel().getTop(), mFadePaint);
        }
        return result;
    }

    private boolean isInDragView(MotionEvent ev) {
        // Both getRawX/getRawY and getLocationOnScreen use screen coordinates, so the hit test
        // works however deeply this layout is nested.
        View view = mDragView != null ? mDragView : panel();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return view.isShown() && x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        mCanDrag = isEnabled() && isInDragView(ev);
        // A fade touch is a press on the dimmed area above an expanded panel. Both values are in
        // this layout's own coordinates.
        mFadeTouch = mState == PanelState.EXPANDED && ev.getY() < panel().getTop();
    }

    /** Starts a drag once the finger has moved vertically past the touch slop. */
    private boolean startDragIfMoved(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Needs both movement past the slop and mostly vertical motion, so horizontal swipes
        // inside the panel still reach its children.
        if (mCanDrag && !mDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            stopAnimation();
            mDragging = true;
            mFadeTouch = false;
            // Re-basing at the slop crossing keeps the panel from jumping by the slop distance
            // when the drag begins.
            mDownY = ev.getY();
            mDragStartOffset = mSlideOffset;
            setStateInternal(PanelState.DRAGGING);
            // Keeps a scrolling parent from taking the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Intercepts the press only on the faded area, so taps there never reach the main
                // content's own views.
                return mFadeTouch;
            case MotionEvent.ACTION_MOVE:
                // Once a drag starts, the later events of the gesture go to onTouchEvent.
                return startDragIfMoved(ev);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Returning false lets presses outside the drag view and the fade area fall
                // through to other views.
                return mCanDrag || mFadeTouch;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfMoved(ev) && slideRange() > 0) {
                    // With a range of 464, a start offset of 0 and a finger moved up 232 px,
                    // mDownY minus getY is 232, which gives an offset of 0.5.
                    float offset = mDragStartOffset + (mDownY - ev.getY()) / slideRange();
                    applyOffset(Math.max(0f, Math.min(1f, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Settle to the nearer of collapsed and expanded.
                    setPanelState(mSlideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                } else if (mFadeTouch && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && mFadeOnClickListener != null) {
                    // Fires only on ACTION_UP, never on cancel, and only if no drag started, since
                    // startDragIfMoved clears mFadeTouch.
                    mFadeOnClickListener.onClick(this);
                }
                mFadeTouch = false;
                return true;
            default:
                // Claims all other actions so the gesture stays with this layout once it has been
                // taken.
                return true;
        }
    }
}
