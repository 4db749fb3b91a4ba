/*
 * Exercises the home screen's native-ad banner, the ad row placed into sticker grids, an AdMob
 * install-ad row bound through ImageAdapter, and the pulsing trailer icon, all under Robolectric.
 * Each test begins in setUp with a fresh app and TestSupport.start(), then opens HomeScreen and
 * drives it with view clicks. NativeAd.setTestAd sets the ad content that later page changes pick
 * up, so the order of setTestAd calls and clicks within a test matters.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.activities.YouTubeActivity;
import com.welvario.android.swyftapi.adapter.ImageAdapter;
import com.welvario.android.swyftapi.fragments.StickerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdsAndTrailerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // freshApp comes first and start last, the same order every test class in this package
        // follows before opening a screen.
        TestSupport.freshApp();
        context = RuntimeEnvironment.getApplication();
        TestSupport.start();
    }

    /**
     * Launches HomeScreen through TestSupport.launch with a plain intent and returns the activity
     * held by the controller.
     */
    private HomeScreen open() {
        return TestSupport.launch(HomeScreen.class, new Intent(context, HomeScreen.class)).get();
    }

    /**
     * After the click, TestSupport.settle runs before the next assertion reads the screen.
     */
    private static void click(HomeScreen home, int id) {
        home.findViewById(id).performClick();
        TestSupport.settle();
    }

    /**
     * Scans the fragments the support manager holds for the StickerFragment whose "group_id"
     * argument equals groupId and returns its grid view, or null when no attached fragment
     * matches.
     */
    private static GridView grid(HomeScreen home, String groupId) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // equals is called on groupId, so a StickerFragment without a "group_id" value is
            // skipped rather than throwing; its arguments bundle itself must not be null.
            if (f instanceof StickerFragment && groupId.equals(f.getArguments().getString("group_id"))) {
                return (GridView) f.getView().findViewById(R.id.gridView);
            }
        }
        return null;
    }

    @Test
    public void bannerShowsFilledAdOnAdSupportedPagesOnly() {
        // The ad is filled before the screen opens, yet the banner starts gone on the first page;
        // two right clicks reach a page where it shows with the filled title.
        NativeAd.setTestAd("Ad title", "Ad body", "Install");
        HomeScreen home = open();
        View banner = home.findViewById(R.id.adContainer);
        assertEquals(View.GONE, banner.getVisibility());
        click(home, R.id.buttonRight);
        click(home, R.id.buttonRight);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad title", ((TextView) home.findViewById(R.id.native_ad_title)).getText().toString());

        // With the ad content cleared, the next page change leaves the banner gone.
        NativeAd.setTestAd(null, null, null);
        click(home, R.id.buttonRight);
        assertEquals(View.GONE, banner.getVisibility());

        // Refilling the ad and stepping back one page shows the banner again, and one more step
        // left reaches a page without it.
        NativeAd.setTestAd("Ad title", "Ad body", "Install");
        click(home, R.id.buttonLeft);
        assertEquals(View.VISIBLE, banner.getVisibility());
        click(home, R.id.buttonLeft);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void filledAdPutsAdRowIntoAdSupportedGridOnly() {
        NativeAd.setTestAd("Ad title", "Ad body", "Install");
        HomeScreen home = open();
        click(home, R.id.buttonRight);
        GridView adGroupGrid = grid(home, "grp_b1");
        ListAdapter adapter = adGroupGrid.getAdapter();
        // The ad-supported group's grid holds four entries, and the fourth, index 3, is a map
        // whose "addType" is "fb": the ad row.
        assertEquals(4, adapter.getCount());
        assertEquals("fb", ((HashMap<?, ?>) adapter.getItem(3)).get("addType"));
        // getView is called twice, the second time with the first result as convertView, and the
        // unit still holds exactly one AdChoicesView, so a recycled row gets no second AdChoices
        // child.
        View adRow = adapter.getView(3, null, adGroupGrid);
        ViewGroup unit = (ViewGroup) adapter.getView(3, adRow, adGroupGrid).findViewById(R.id.facebook_ad_unit);
        int adChoices = 0;
        for (int i = 0; i < unit.getChildCount(); i++) {
            adChoices += unit.getChildAt(i) instanceof AdChoicesView ? 1 : 0;
        }
        assertEquals(1, adChoices);
        // The other group's grid keeps its two entries with no ad row added.
        ListAdapter paidGroupAdapter = grid(home, "grp_a2").getAdapter();
        assertEquals(2, paidGroupAdapter.getCount());
    }

    @Test
    public void adMobAdRowIsBoundToTheRowsOwnAdView() {
        // The anonymous ad supplies a headline, a blue ColorDrawable icon and a call to action;
        // every other getter is left as the base class has it.
        NativeAppInstallAd ad = new NativeAppInstallAd() {
            public CharSequence getHeadline() {
                return "App title";
            }

            public Image getIcon() {
                return new Image() {
                    public Drawable getDrawable() {
                        return new ColorDrawable(Color.BLUE);
                    }
                };
            }

            public CharSequence getCallToAction() {
                return "Install";
            }
        };
        // A one-row list whose single map has "addType" "admob" makes row 0 an AdMob row.
        HashMap<String, String> adRow = new HashMap<>();
        adRow.put("addType", "admob");
        ArrayList<Object> rows = new ArrayList<>();
        rows.add(adRow);
        HomeScreen home = open();
        // ImageAdapter receives the activity, the rows and the ad, and row 0 is inflated against a
        // new GridView.
        View row = new ImageAdapter<Object>(home, rows, ad).getView(0, null, new GridView(home));
        NativeAppInstallAdView adView = (NativeAppInstallAdView) row.findViewById(R.id.admob_ad_unit);
        // assertSame requires the ad view's headline view to be the very TextView inside this row,
        // and the next line requires it to show the ad's headline.
        assertSame(row.findViewById(R.id.appinstall_headline), adView.getHeadlineView());
        assertEquals("App title", ((TextView) adView.getHeadlineView()).getText().toString());
    }

    @Test
    public void firstRingTapOpensTrailerAndLeavesStillIcon() {
        HomeScreen home = open();
        View pulsing = home.findViewById(R.id.animated_video_icon);
        View still = home.findViewById(R.id.unanimated_video_icon);
        // On first open the pulsing icon is visible with an animation set and the still icon is
        // gone.
        assertEquals(View.VISIBLE, pulsing.getVisibility());
        assertEquals(View.GONE, still.getVisibility());
        assertNotNull(pulsing.getAnimation());

        // Tapping the pulsing icon starts YouTubeActivity, hides the icon, clears its animation
        // and shows the still icon, which opens the trailer too.
        click(home, R.id.animated_video_icon);
        assertEquals(YouTubeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, pulsing.getVisibility());
        assertEquals(View.VISIBLE, still.getVisibility());
        assertNull(pulsing.getAnimation());
        click(home, R.id.unanimated_video_icon);
        assertEquals(YouTubeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A second HomeScreen opened afterwards shows only the still icon, so the first tap is
        // remembered across activity instances.
        HomeScreen again = open();
        assertEquals(View.GONE, again.findViewById(R.id.animated_video_icon).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.unanimated_video_icon).getVisibility());
    }
}
