/*
 * Drives HomeScreen's pack browsing and first-run UI: the pager of sticker groups, the first-run
 * overlay and dialog, the sliding panel, the new-pack tooltip and the usage-access prompt. Input
 * is sent either as view clicks or as raw MotionEvents dispatched through the window's decor view,
 * each followed by TestSupport.settle. assertPage ties together the pager position, the group id
 * of the fragment the adapter returns for that position and the title shown above it.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvario.android.swyftapi.activities.ActivePackListActivity;
import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.slidingpanel.SlidingUpPanelLayout;
import com.welvario.android.swyftapi.slidingpanel.SlidingUpPanelLayout.PanelState;
import com.welvario.android.swyftapi.util.Prefrences;
import com.welvario.android.swyftapi.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        context = RuntimeEnvironment.getApplication();
        TestSupport.start();
    }

    private ActivityController<HomeScreen> open() {
        return TestSupport.launch(HomeScreen.class, new Intent(context, HomeScreen.class));
    }

    private static void assertPage(HomeScreen home, int page, String groupId, String title) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        assertEquals(page, pager.getCurrentItem());
        // FragmentStatePagerAdapter.getItem returns the fragment for that position, whose
        // "group_id" argument is compared.
        assertEquals(groupId, ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getArguments().getString("group_id"));
        assertEquals(title, ((TextView) home.findViewById(R.id.pagerTitle)).getText().toString());
    }

    /** A finger moved dx px across the banner, through the window. */
    private static void swipe(HomeScreen home, int dx) {
        View blank = home.findViewById(R.id.blankImage);
        int[] at = new int[2];
        blank.getLocationInWindow(at);
        // x starts half a swipe left of the blank view's centre in window coordinates so the
        // gesture is centred on it; a view at x 0 that is 400 wide, with dx 220, gives a down at
        // 90 and an up at 310.
        float x = at[0] + blank.getWidth() / 2f - dx / 2f, y = at[1] + blank.getHeight() / 2f;
        View decor = home.getWindow().getDecorView();
        // Down and up share event time 0 and go to the decor view, so the window's own touch
        // dispatch decides which view receives them.
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y, 0));
        TestSupport.settle();
    }

    private static void click(HomeScreen home, int id) {
        home.findViewById(id).performClick();
        TestSupport.settle();
    }

    @Test
    public void browsesGroupsOfActivePacksByButtonsAndSwipes() {
        // Set to "true" before opening, unlike the overlay test, which leaves it unset and sees
        // the overlay.
        Prefrences.set(context, "KEY_HOMEPAGE_APP_FIRSTTIME", "true");
        HomeScreen home = open().get();
        // Seven groups come from the active packs; page 0 is grp_a1 under ALPHA PACK.
        assertEquals(7, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        assertPage(home, 0, "grp_a1", "ALPHA PACK");

        click(home, R.id.buttonRight);
        assertPage(home, 1, "grp_a2", "ALPHA PACK");
        // the pager's 200 ms scroll takes five times as long: after 300 ms of frames it is still on its way
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Two settle rounds, each followed by computeScroll, must leave the scroll between 0 and
        // one page width: moving, but not yet on the next page.
        for (int i = 0; i < 2; i++) {
            TestSupport.settle();
            pager.computeScroll();
        }
        assertTrue(pager.getScrollX() > 0 && pager.getScrollX() < pager.getWidth());
        click(home, R.id.buttonRight);
        assertPage(home, 2, "grp_b1", "BRAVO PACK");

        // A 220 px swipe right lands on page 0, a 220 px swipe left returns to page 2, and a 60 px
        // swipe left leaves page 2 unchanged.
        swipe(home, 220);
        assertPage(home, 0, "grp_a1", "ALPHA PACK");
        swipe(home, -220);
        assertPage(home, 2, "grp_b1", "BRAVO PACK");
        swipe(home, -60);
        assertPage(home, 2, "grp_b1", "BRAVO PACK");
    }

    @Test
    public void overlayShowsOnceThenR1DialogAndShownPackIsKept() {
        HomeScreen home = open().get();
        // fullFrame is the overlay visible on a first open; a tap hides it and shows the dialog.
        View overlay = home.findViewById(R.id.fullFrame);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        Dialog r1 = ShadowDialog.getLatestDialog();
        assertTrue(r1.isShowing());
        click(home, R.id.buttonRight);
        click(home, R.id.buttonRight);

        // A second open skips the overlay and resumes on page 2, where the first activity was
        // left.
        ActivityController<HomeScreen> again = open();
        assertEquals(View.GONE, again.get().findViewById(R.id.fullFrame).getVisibility());
        assertPage(again.get(), 2, "grp_b1", "BRAVO PACK");

        // A new intent with clickedPackId moves the open screen to page 5, grp_mg1, and stores the
        // id in preferences.
        again.newIntent(new Intent(context, HomeScreen.class).putExtra("clickedPackId", "pk_mis_gst"));
        TestSupport.settle();
        assertPage(again.get(), 5, "grp_mg1", "SAY IT ANIMATED");
        assertEquals("pk_mis_gst", Prefrences.get(context, Prefrences.KEY_clickedPackId));
    }

    @Test
    public void dragExpandsPanelAndBackCollapsesIt() {
        Prefrences.set(context, "KEY_HOMEPAGE_APP_FIRSTTIME", "true");
        HomeScreen home = open().get();
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) home.findViewById(R.id.sliding_layout);
        View toolBar = home.findViewById(R.id.toolBar);
        int[] at = new int[2];
        toolBar.getLocationInWindow(at);
        // The drag starts at the toolbar's vertical centre at x 100 and moves up 20 px per step
        // for ten steps, 200 px in all, before lifting.
        float y = at[1] + toolBar.getHeight() / 2f;
        View decor = home.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int dy = 20; dy <= 200; dy += 20) {
            decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y - dy, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, y - 200, 0));
        // Four settle rounds run before the panel state is read.
        for (int i = 0; i < 4; i++) {
            TestSupport.settle();
        }
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        // The toolbar's top plus its parent's top is its offset inside the grandparent, which is 0
        // once the panel is expanded.
        assertEquals(0, toolBar.getTop() + ((View) toolBar.getParent()).getTop());
        assertEquals(View.VISIBLE, home.findViewById(R.id.arrowLayout).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.menu_button).getVisibility());

        // Back while expanded collapses the panel and does not finish the activity.
        home.onBackPressed();
        for (int i = 0; i < 4; i++) {
            TestSupport.settle();
        }
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(View.GONE, home.findViewById(R.id.arrowLayout).getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void newPackTooltipUntilLogoOpensPackList() {
        HomeScreen home = open().get();
        // The latest popup window on the application is the tooltip, showing helpText.
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals(context.getString(R.string.helpText), ((TextView) tip.getContentView()).getText().toString());
        // On open, pk_alpha is already marked traversed while pk_bravo is still untraversed.
        HashMap<String, String> packs = Util.getPrevPacksFromSharedPref(context);
        assertEquals("traversed", packs.get("pk_alpha"));
        assertEquals("untraversed", packs.get("pk_bravo"));

        // The logo opens ActivePackListActivity, marks every pack traversed and dismisses the
        // tooltip.
        click(home, R.id.actionBarLogo);
        assertEquals(ActivePackListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Util.getPrevPacksFromSharedPref(context).containsValue("untraversed"));
        assertFalse(tip.isShowing());
    }

    @Test
    public void usageAccessDialogOkOpensSettings() {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Setting the usage-stats op to MODE_IGNORED for this uid and package makes HomeScreen
        // show the usage-access dialog on open.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        HomeScreen home = open().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK starts ACTION_USAGE_ACCESS_SETTINGS and closes the dialog.
        dialog.findViewById(R.id.textViewOK).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }
}
