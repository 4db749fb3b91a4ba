/*
 * Drives HomeScreen under Robolectric through unlocking a locked sticker pack: the lock icon on a
 * page's first sticker, the Get Pack button, the billing answer and the group's type in the local
 * database. Each test launches HomeScreen through TestSupport and first empties the queue of
 * activities it started for result. A purchase is answered by building BuyActivity from the intent
 * HomeScreen started and handing its result code and data back through receiveResult. Whether that
 * answer is a cancel or a sale depends only on which SKUs BillingService has recorded as bought.
 */
package com.welvario.android.swyftapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.BuyActivity;
import com.welvario.android.swyftapi.activities.HomeScreen;
import com.welvario.android.swyftapi.db.DbUtil;
import com.welvario.android.swyftapi.db.SwyftDBManager;
import com.welvario.android.swyftapi.fragments.StickerFragment;
import com.welvario.android.swyftapi.model.dbmodels.Group;
import com.welvario.android.swyftapi.util.GlobalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    private Context context;
    private HomeScreen home;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        context = RuntimeEnvironment.getApplication();
        TestSupport.start();
        home = TestSupport.launch(HomeScreen.class, new Intent(context, HomeScreen.class)).get();
        // Later assertNull checks on this queue, and answerPurchaseScreen's read of it, must see
        // only what the test's own tap started, so everything pending is drained here.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // drops the launcher's start of the tutorial
        }
    }

    private void showPage(int page) {
        home.getmPager().setCurrentItem(page);
        TestSupport.settle();
    }

    private GridView grid(int page) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // The manager can hold fragments of several pages, so the page_no argument, not the
            // list position, picks the grid; no match gives null, and lockOnPage would then throw.
            if (fragment instanceof StickerFragment && fragment.getArguments().getInt("page_no") == page) {
                return (GridView) fragment.getView();
            }
        }
        return null;
    }

    private int lockOnPage(int page) {
        // Only the first cell's lock is read; the tests take VISIBLE as locked and GONE as
        // unlocked.
        return grid(page).getChildAt(0).findViewById(R.id.earnLockImageView).getVisibility();
    }

    private String groupType(String groupId) throws Exception {
        // get(0) takes the first matching row, so an unknown group id fails here instead of giving
        // null.
        return DbUtil.getObjectListFromTable(SwyftDBManager.getInstance(context).getGroup(groupId), new Group()).get(0).getType();
    }

    private View getPackButton() {
        return home.findViewById(R.id.btn_getPack);
    }

    /** Taps Get Pack; billing answers on the main looper, then the pages lay out. */
    private void tapGetPack() {
        getPackButton().performClick();
        TestSupport.settle();
        TestSupport.settle();
    }

    /** Runs the purchase screen the tap started (the stand-in) and hands its answer back to HomeScreen. */
    private void answerPurchaseScreen() {
        // If the tap started no purchase screen, request is null and the next line throws, so call
        // this only after a tap that buys.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // setup() runs onCreate, where BuyActivity sets its result and finishes, so the code and
        // data can be read at once.
        BuyActivity store = Robolectric.buildActivity(BuyActivity.class, request.intent).setup().get();
        // receiveResult matches the intent to HomeScreen's pending request and calls its
        // onActivityResult with this code and data.
        shadowOf(home).receiveResult(request.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        TestSupport.settle();
    }

    @Test
    public void getPackFailsUnpaidThenUnlocksOnceBoughtAndStaysUnlockedAfterSync() throws Exception {
        assertEquals(View.GONE, getPackButton().getVisibility());
        showPage(1);
        assertEquals(View.VISIBLE, getPackButton().getVisibility());
        assertEquals(View.VISIBLE, lockOnPage(1));

        // With nothing recorded, BuyActivity answers RESULT_CANCELED with RESPONSE_USER_CANCELED,
        // because the SKU is in the catalogue; the app then shows the cancel dialog and leaves
        // grp_a2 Paid.
        tapGetPack();
        answerPurchaseScreen();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Purchase cancelled.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Paid", groupType("grp_a2"));
        assertEquals(View.VISIBLE, lockOnPage(1));
        // USD is the price_currency_code that every SKU in BillingService's catalogue reports.
        assertEquals("USD", GlobalUtil.getInstance().getmCurrencyCode());

        // Once recorded, the next buy answers RESULT_OK with the purchase JSON (productId,
        // purchaseState 0), so the same tap now unlocks page 1.
        BillingService.recordPurchaseForTest("ic3_pack_unlock_1");
        tapGetPack();
        answerPurchaseScreen();
        assertEquals("Free", groupType("grp_a2"));
        assertEquals(View.GONE, lockOnPage(1));
        assertEquals(View.GONE, getPackButton().getVisibility());

        // Starting again runs the step the test name calls a sync; grp_a2 must still read Free
        // afterwards.
        TestSupport.start();
        assertEquals("Free", groupType("grp_a2"));
    }

    @Test
    public void purchaseOwnedAtSetupUnlocksWithoutPurchaseScreen() throws Exception {
        // Recorded before the tap, the purchase is listed by getPurchases, so the app unlocks
        // without starting a purchase screen.
        BillingService.recordPurchaseForTest("ic3_pack_unlock_2");
        showPage(3);
        tapGetPack();
        assertEquals("Pack already owned", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals("Free_With_Ad", groupType("grp_b2"));
        assertEquals(View.GONE, lockOnPage(3));
    }

    @Test
    public void offlineTapOnLockedStickerOnlyToasts() throws Exception {
        showPage(1);
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Cleared first so that the final assertNull shows the tap did not set it.
        HomeScreen.customShareView = null;
        GridView grid = grid(1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        TestSupport.settle();
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertNull(HomeScreen.customShareView);
    }
}
