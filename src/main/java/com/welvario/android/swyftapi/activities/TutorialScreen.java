/*
 * Runs the intro pager. Icons are chosen by API level, two pages from Lollipop on and one before,
 * and fed to TutorialFragmentAdapter, with a CirclePageIndicator linked to the pager. On the last
 * page the Next control is swapped for a Start control. Start and Back both open HomeScreen with a
 * slide-down animation, and Start also records that the intro was completed. Opening the screen
 * sends an analytics event on a background thread.
 */
package com.welvario.android.swyftapi.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.analytics.AnalyticsConst;
import com.welvario.android.swyftapi.analytics.AnalyticsThread;
import com.welvario.android.swyftapi.util.KochavaUtilities;
import com.welvario.android.swyftapi.widgets.CirclePageIndicator;

public class TutorialScreen extends FragmentActivity {

    /**
     * The order of the entries here is the order of the pages.
     */
    protected static final int[] ICONS_afterLollypop = new int[] { R.drawable.chathead, R.drawable.welcome };
    protected static final int[] ICONS_beforeLollypop = new int[] { R.drawable.welcome };

    TutorialFragmentAdapter mAdapter;
    ViewPager mPager;
    CirclePageIndicator mIndicator;
    TextView textViewNext,textViewStart;
    private int mTutorialPageCount;
    Typeface avenirfont;
    String openText;

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simple_circles);
        // The label for the Start control, read from the launch intent and applied in
        // updateTutorialUI.
        openText = getIntent().getStringExtra("openText");
        avenirfont = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Book.otf");

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Lollypop
            mAdapter = new TutorialFragmentAdapter(getSupportFragmentManager(), ICONS_afterLollypop);
            mTutorialPageCount = ICONS_afterLollypop.length;
        } else {
            mAdapter = new TutorialFragmentAdapter(getSupportFragmentManager(), ICONS_beforeLollypop);
            mTutorialPageCount = ICONS_beforeLollypop.length;
        }

        mPager = (ViewPager) findViewById(R.id.pager);
        textViewNext = (TextView) findViewById(R.id.nextTextView);
        textViewStart = (TextView)findViewById(R.id.textViewStart);
        textViewStart.setTypeface(avenirfont);

        textViewNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Moves forward one page with a smooth scroll; on the last page this control is
                // invisible.
                int currentItem = mPager.getCurrentItem();
                if (currentItem <= (mPager.getAdapter().getCount() - 1)) {
                    mPager.setCurrentItem((currentItem + 1), true);
                }
            }
        });
        
        textViewStart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            	Intent in = new Intent(getApplicationContext(),
                        HomeScreen.class);
                startActivity(in);
                finish();
                overridePendingTransition(0, R.anim.slide_in_down);
                KochavaUtilities.SendEvent(getApplicationContext(),"intro_completed","true");
            }
        });
               

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pager_position) {

                // Both branches only break, so all page-dependent work happens in
                // updateTutorialUI.
                switch (pager_position) {
                    case 0:
                        break;

                    default:
                        break;
                }
                updateTutorialUI(pager_position);
            }
        });

        mPager.setAdapter(mAdapter);

        textViewNext.setTypeface(avenirfont);

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);

        // The dots are hidden when there is a single page, as happens before Lollipop.
        if (mTutorialPageCount <= 1) {
            mIndicator.setVisibility(View.INVISIBLE);
        }

        textViewNext.requestFocus();
        // onPageSelected is not fired for the first page, so the UI is set up directly. With one
        // page, page 0 is also the last page, so Start shows at once.
        updateTutorialUI(0);

        // Analytics for Viewed Tutorial Screen
        Runnable r = new AnalyticsThread(getApplicationContext(), "interaction", null, AnalyticsConst.SEND_BATCH_ANALYTICS, null,
                "APP", null, null, "viewInstructions");
        new Thread(r).start();
    }

    /**
     * The last page is count minus one. For example, with two pages, page 1 shows Start and hides
     * Next, and page 0 does the reverse.
     */
    private void updateTutorialUI(int adapterPosition) {

        if (adapterPosition == (mPager.getAdapter().getCount() - 1)) {// last page
        	textViewStart.setVisibility(View.VISIBLE);
        	textViewStart.setText(openText);
        	textViewNext.setVisibility(View.INVISIBLE);
        } else {
        	textViewStart.setVisibility(View.INVISIBLE);
        	textViewNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
	public void onBackPressed() {
			
		
			Intent intent = new Intent(getApplicationContext(),HomeScreen.class);
			startActivity(intent);
			overridePendingTransition(0, R.anim.slide_in_down);
			// After HomeScreen has been started, super.onBackPressed finishes this activity.
			super.onBackPressed();
		}
}
