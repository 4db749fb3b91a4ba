/*
 * Switches a pack off and on again by clicking through the screens. HomeScreen is opened on
 * pk_bravo, its logo leads to ActivePackListActivity, and the edit button there leads to
 * AllPackListActivity. The checks cover the active list's names and highlight colours, the
 * KEY_DATASET_CHANGED and KEY_CLOSEBUTTON_CLICKED preferences, and the number of pages in
 * HomeScreen's pager. Robolectric only records the activities each screen starts, so each recorded
 * intent is launched by hand.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.welvario.android.swyftapi.activities.ActivePackListActivity;
import com.welvario.android.swyftapi.activities.AllPackListActivity;
import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.util.Prefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivePacksTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        TestSupport.start();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    private static TextView row(Activity activity, int i) {
        // getChildAt counts laid-out rows, so i is a position among the rows now on screen; here
        // those are all the packs.
        return (TextView) list(activity).getChildAt(i).findViewById(R.id.packName);
    }

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            names.add(row(activity, i).getText().toString());
        }
        return names;
    }

    private static ActivePackListActivity openList(HomeScreen home) {
        home.findViewById(R.id.actionBarLogo).performClick();
        // The intent the logo click recorded is launched by hand to finish the move to the active
        // list.
        return TestSupport.launch(ActivePackListActivity.class, shadowOf(home).getNextStartedActivity()).get();
    }

    /** Edit, tap the row in the full list, then leave it: back on a fresh active list. */
    private ActivePackListActivity switchPack(ActivePackListActivity active, int allRow) {
        active.findViewById(R.id.buttonEdit).performClick();
        AllPackListActivity all = TestSupport.launch(AllPackListActivity.class, shadowOf(active).getNextStartedActivity()).get();
        // Tapping a row in the full list toggles that pack and sets KEY_DATASET_CHANGED to true.
        list(all).getChildAt(allRow).performClick();
        assertEquals("true", Prefrences.get(app, "KEY_DATASET_CHANGED"));
        all.onBackPressed();
        // Leaving the full list starts a new active list, and the caller goes on with that new
        // instance.
        return TestSupport.launch(ActivePackListActivity.class, shadowOf(all).getNextStartedActivity()).get();
    }

    @Test
    public void switchingPackOffAndOnChangesListsAndHomePages() {
        ActivityController<HomeScreen> home = TestSupport.launch(HomeScreen.class, new Intent(app, HomeScreen.class));
        // The pack id arrives as a new intent, the same way the other screens deliver it, so
        // HomeScreen shows bravo.
        home.newIntent(new Intent(app, HomeScreen.class).putExtra("clickedPackId", "pk_bravo"));
        TestSupport.settle();
        ViewPager pager = (ViewPager) home.get().findViewById(R.id.pager);
        // This is the page count with every pack on, and later counts are compared against it.
        int pages = pager.getAdapter().getCount();

        ActivePackListActivity active = openList(home.get());
        assertEquals(Arrays.asList("ALPHA PACK", "BRAVO PACK", "SAY IT", "SAY IT ANIMATED", "MAKE YOUR OWN"), names(active));
        int shown = ContextCompat.getColor(app, R.color.theme_secondary_color);
        // The row of the pack being shown uses the theme colour and the other rows are grey; row 1
        // is bravo.
        assertEquals(shown, row(active, 1).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app, R.color.grey), row(active, 0).getCurrentTextColor());

        // Bravo (shown, two groups) off: the list drops it and the first pack becomes the one shown.
        active = switchPack(active, 1);
        // Row 1 of the full list is bravo.
        assertEquals(Arrays.asList("ALPHA PACK", "SAY IT", "SAY IT ANIMATED", "MAKE YOUR OWN"), names(active));
        assertEquals(shown, row(active, 0).getCurrentTextColor());
        active.findViewById(R.id.buttonClose).performClick();
        Intent close = shadowOf(active).getNextStartedActivity();
        // The close button starts HomeScreen with isCloseButtonPressed set and stores
        // KEY_CLOSEBUTTON_CLICKED as true.
        assertTrue(close.getBooleanExtra("isCloseButtonPressed", false));
        assertEquals("true", Prefrences.get(app, "KEY_CLOSEBUTTON_CLICKED"));
        home.newIntent(close);
        TestSupport.settle();
        // There are two pages fewer, one for each of bravo's groups.
        assertEquals(pages - 2, pager.getAdapter().getCount());
        assertEquals("ALPHA PACK", ((TextView) home.get().findViewById(R.id.pagerTitle)).getText().toString());

        // Bravo on again, then its row opens HomeScreen on it.
        active = switchPack(openList(home.get()), 1);
        // Switched back on, bravo returns to its earlier place at row 1.
        assertEquals("BRAVO PACK", row(active, 1).getText().toString());
        // Tapping an active row starts HomeScreen with that pack's id as clickedPackId.
        list(active).getChildAt(1).performClick();
        Intent picked = shadowOf(active).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), picked.getComponent().getClassName());
        assertEquals("pk_bravo", picked.getStringExtra("clickedPackId"));
        home.newIntent(picked);
        TestSupport.settle();
        // All pages are back, and the title names the chosen pack.
        assertEquals(pages, pager.getAdapter().getCount());
        assertEquals("BRAVO PACK", ((TextView) home.get().findViewById(R.id.pagerTitle)).getText().toString());
    }
}
