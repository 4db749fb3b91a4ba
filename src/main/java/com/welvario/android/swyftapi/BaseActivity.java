package com.welvario.android.swyftapi;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvario.android.swyftapi.fragments.SlidingDrawerFragment;

/**
 * Activity with a left sliding menu. Nothing is attached in onCreate, so subclasses may still
 * request window features after super.onCreate; the menu is added when setContentView is called.
 */
public class BaseActivity extends AppCompatActivity {

    private final int mTitleRes;
    private SlidingMenu mSlidingMenu;

    public BaseActivity(int titleRes) {
        mTitleRes = titleRes;
    }

    @Override
    public void setContentView(int layoutResID) {
        mSlidingMenu = new SlidingMenu(this);
        getLayoutInflater().inflate(layoutResID, mSlidingMenu.mContent, true);
        super.setContentView(mSlidingMenu);
        setTitle(mTitleRes);
        if (getSupportFragmentManager().findFragmentById(R.id.sliding_menu_frame) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sliding_menu_frame, new SlidingDrawerFragment()).commit();
        }
    }

    /**
     * Opens the menu when it is closed and closes it when it is open.
     */
    public void toggle() {
        mSlidingMenu.toggle();
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /**
     * Back with the menu showing closes the menu and is consumed here, before a subclass's own
     * onBackPressed can act on it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Holds the content and, on its left, a menu frame 80% as wide. Opening slides the menu in
     * and pushes the content aside; a tap on the content while the menu shows closes it.
     */
    public static class SlidingMenu extends FrameLayout {

        private static final int DURATION = 250;
        final FrameLayout mContent;
        private final FrameLayout mMenu;
        private boolean mShowing;

        public SlidingMenu(Context context) {
            super(context);
            mContent = new FrameLayout(context);
            mMenu = new FrameLayout(context);
            mMenu.setId(R.id.sliding_menu_frame);
            mMenu.setVisibility(INVISIBLE);
            addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mMenu, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public boolean isMenuShowing() {
            return mShowing;
        }

        public void toggle() {
            if (mShowing) {
                showContent();
            } else {
                showMenu();
            }
        }

        public void showMenu() {
            mShowing = true;
            // Set after animate(): cancelling a running close runs its end action (INVISIBLE).
            mMenu.animate().translationX(0).setDuration(DURATION);
            mMenu.setVisibility(VISIBLE);
            mContent.animate().translationX(menuWidth()).setDuration(DURATION);
        }

        public void showContent() {
            mShowing = false;
            mMenu.animate().translationX(-menuWidth()).setDuration(DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mMenu.setVisibility(INVISIBLE);
                        }
                    });
            mContent.animate().translationX(0).setDuration(DURATION);
        }

        private int menuWidth() {
            return getWidth() * 4 / 5;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            mMenu.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) * 4 / 5;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mMenu.setTranslationX(mShowing ? 0 : -menuWidth());
            mContent.setTranslationX(mShowing ? menuWidth() : 0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mShowing && ev.getX() >= menuWidth();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!mShowing) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                showContent();
            }
            return true;
        }
    }
}
